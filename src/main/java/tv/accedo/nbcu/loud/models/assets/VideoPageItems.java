/*
 * Mutable state for one tab: its identifier, title, and whether it is selected or disabled,
 * changed through setters.
 */
package tv.accedo.nbcu.loud.models.assets;

public class VideoPageItems {

    public boolean isTabDisabled() {
        return isTabDisabled;
    }

    public void setIsTabDisabled(boolean tabDisabled) {
        isTabDisabled = tabDisabled;
    }

    /**
     * Both flags start false and are independent; nothing here stops a tab from being marked
     * selected and disabled at once.
     */
    private boolean isTabDisabled=false;

    public boolean isTabSelected() {
        return isTabSelected;
    }

    public void setIsTabSelected(boolean tabSelected) {
        isTabSelected = tabSelected;
    }

    private boolean isTabSelected=false;

    public void setTab_identifier(String tab_identifier) {
        this.tab_identifier = tab_identifier;
    }

    public void setTab_title(String tab_title) {
        this.tab_title = tab_title;
    }


    public String getTab_identifier() {
        return tab_identifier;
    }

    public String getTab_title() {
        return tab_title;
    }


    private String tab_identifier;

    private String tab_title;
}
