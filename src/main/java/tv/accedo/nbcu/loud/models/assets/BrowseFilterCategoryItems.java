package tv.accedo.nbcu.loud.models.assets;

import java.util.List;

/**
 * One letter group of the A-Z browse filter: its heading ("A", "#" ...) and its items.
 */
public class BrowseFilterCategoryItems {

    private String title;
    private List<EpisodeModel> list;

    public BrowseFilterCategoryItems(String title, List<EpisodeModel> list) {
        this.title = title;
        this.list = list;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The list itself, not a copy; the grid adapter pads it in place.
     */
    public List<EpisodeModel> getList() {
        return list;
    }
}
