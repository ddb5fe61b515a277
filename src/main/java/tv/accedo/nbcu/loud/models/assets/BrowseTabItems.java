/*
 * One browse tab's title and identifier with selected and disabled flags. Both flags start false
 * and are set independently, so nothing here stops a tab from being selected and disabled at once.
 */
package tv.accedo.nbcu.loud.models.assets;

public class BrowseTabItems{

    private String tab_title;
    private String tab_identifier;
    private boolean isTabSelected = false;
    private boolean isTabDisabled = false;

    public BrowseTabItems(String tab_title, String tab_identifier) {
        this.tab_title = tab_title;
        this.tab_identifier = tab_identifier;
        isTabSelected = false;
        isTabDisabled = false;
    }

    public boolean isTabSelected() {
        return isTabSelected;
    }

    /**
     * Changes only this tab's flag; no other BrowseTabItems is touched, so clearing the previous
     * selection is up to the caller.
     */
    public void setIsTabSelected(boolean isEpisodeSelected) {
        this.isTabSelected = isEpisodeSelected;
    }

    public boolean isTabDisabled() {
        return isTabDisabled;
    }

    public void setIsTabDisabled(boolean tabDisabled) {
        isTabDisabled = tabDisabled;
    }
    public String getTab_title() {
        return tab_title;
    }

    public void setTab_title(String tab_title) {
        this.tab_title = tab_title;
    }

    public String getTab_identifier() {
        return tab_identifier;
    }

    public void setTab_identifier(String tab_identifier) {
        this.tab_identifier = tab_identifier;
    }

}
