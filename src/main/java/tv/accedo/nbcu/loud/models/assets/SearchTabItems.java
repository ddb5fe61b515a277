/*
 * Describes one search tab: whether it is enabled, its index, its title and its query parameter.
 * Unset fields read as false, 0 and null, and every member is a plain getter or setter.
 */
package tv.accedo.nbcu.loud.models.assets;

public class SearchTabItems {
    private boolean search_tab_enabled;
    /**
     * A plain int with no range check; nothing in this class orders tabs by it.
     */
    private int search_index;
    private String search_tab_title;
    /**
     * Returned as stored; nothing here encodes it or inserts it into a query.
     */
    private String search_query_param;

    public boolean isSearch_tab_enabled() {
        return search_tab_enabled;
    }

    public void setSearch_tab_enabled(boolean search_tab_enabled) {
        this.search_tab_enabled = search_tab_enabled;
    }

    public int getSearch_index() {
        return search_index;
    }

    public void setSearch_index(int search_index) {
        this.search_index = search_index;
    }

    public String getSearch_tab_title() {
        return search_tab_title;
    }

    public void setSearch_tab_title(String search_tab_title) {
        this.search_tab_title = search_tab_title;
    }

    public String getSearch_query_param() {
        return search_query_param;
    }

    public void setSearch_query_param(String search_query_param) {
        this.search_query_param = search_query_param;
    }
}
