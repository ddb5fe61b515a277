package tv.accedo.nbcu.loud.models.assets;

/**
 * Size of one grid cell, in pixels: the whole cell and the image inside it.
 */
public class CellModel {

    private int cell_width;
    private int cell_height;
    private int img_height;

    public int getCell_width() {
        return cell_width;
    }

    public void setCell_width(int cell_width) {
        this.cell_width = cell_width;
    }

    public int getCell_height() {
        return cell_height;
    }

    public void setCell_height(int cell_height) {
        this.cell_height = cell_height;
    }

    public int getImg_height() {
        return img_height;
    }

    public void setImg_height(int img_height) {
        this.img_height = img_height;
    }
}
