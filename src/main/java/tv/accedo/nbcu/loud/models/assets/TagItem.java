package tv.accedo.nbcu.loud.models.assets;

import java.io.Serializable;

/**
 * A feed tag: its scheme (for example "tag", "label" or "contentClass") and its title.
 */
public class TagItem implements Serializable {

    private String scheme;
    private String title;

    public TagItem(String scheme, String title) {
        this.scheme = scheme;
        this.title = title;
    }

    public String getScheme() {
        return scheme;
    }

    public String getTitle() {
        return title;
    }
}
