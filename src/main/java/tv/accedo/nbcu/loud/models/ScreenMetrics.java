package tv.accedo.nbcu.loud.models;

/**
 * A width and height in pixels, such as the screen size or the space left for a list.
 */
public class ScreenMetrics {

    private final int width;
    private final int height;

    public ScreenMetrics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
