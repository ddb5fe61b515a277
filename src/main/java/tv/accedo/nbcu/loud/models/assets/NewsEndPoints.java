/*
 * Holds three endpoint strings named Home, Other and Search, each with a plain getter and setter.
 * Any that is never set stays null, and nothing here validates or combines them.
 */
package tv.accedo.nbcu.loud.models.assets;

public class NewsEndPoints {

    private String Home;
    private String Other;

    private String Search;

    public void setHome(String Home) {
        this.Home = Home;
    }

    public void setOther(String Other) {
        this.Other = Other;
    }

    public String getHome() {
        return Home;
    }

    public String getOther() {
        return Other;
    }

    public String getSearch() {
        return Search;
    }

    public void setSearch(String Search) {
        this.Search = Search;
    }

}
