/*
 * Plain holder for a tab's numeric id, page id and title, filled through setters.
 */
package tv.accedo.nbcu.loud.models.assets;

public class TabItem {
    /**
     * Reads as 0 until setTab_id is called, while both string fields read as null.
     */
    private int tab_id;


    private String tab_page_id;

    private String tab_title;


    public void setTab_id(int tab_id) {
        this.tab_id = tab_id;
    }

    public void setTab_page_id(String tab_page_id) {
        this.tab_page_id = tab_page_id;
    }

    public void setTab_title(String tab_title) {
        this.tab_title = tab_title;
    }


    public int getTab_id() {
        return tab_id;
    }

    public String getTab_page_id() {
        return tab_page_id;
    }

    public String getTab_title() {
        return tab_title;
    }


}
