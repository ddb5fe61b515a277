/*
 * Holds a filter tab's title and identifier as two mutable strings. The constructor sets both, and
 * each getter/setter pair reads or replaces one field on its own, with no validation or null
 * checks.
 */
package tv.accedo.nbcu.loud.models.assets.search;

public class BrowseFilterTabItems {

    private String tab_title;
    private String tab_identifier;

    public BrowseFilterTabItems(String tab_title, String tab_identifier) {
        this.tab_title = tab_title;
        this.tab_identifier = tab_identifier;
    }

    public String getTab_identifier() {
        return tab_identifier;
    }

    public void setTab_identifier(String tab_identifier) {
        this.tab_identifier = tab_identifier;
    }

    public String getTab_title() {
        return tab_title;
    }

    public void setTab_title(String tab_title) {
        this.tab_title = tab_title;
    }
}
