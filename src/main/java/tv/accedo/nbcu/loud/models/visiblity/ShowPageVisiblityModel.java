/*
 * Holds eight on/off flags for the show page modules, each defaulting to true with its own getter
 * and setter. Only the implicit no-argument constructor exists, because the member named after the
 * class declares void.
 */
package tv.accedo.nbcu.loud.models.visiblity;

public class  ShowPageVisiblityModel {

    /**
     * Every flag starts true and changes only through its setter or the eight-argument method.
     */
    private boolean showMainModulVisiblity = true;
    private boolean showEpisodesVisiblity = true;
    private boolean showNewsVisiblity = true;
    private boolean showCastVisiblity = true;

    private boolean showSnippetsVisiblity = true;
    private boolean showExtraVisiblity = true;
    private boolean showMostViewedVisiblity = true;
    private boolean showCollectionsVisiblity = true;

    /**
     * A void method, not a constructor, that overwrites all eight flags on an existing instance.
     * Each Boolean argument is unboxed, so null throws NullPointerException, and because all eight
     * share one type, arguments given in the wrong order still compile.
     */
    public void ShowPageVisiblityModel(Boolean showMainModulVisiblity, Boolean showEpisodesVisiblity,
                                       Boolean showNewsVisiblity, Boolean showCastVisiblity,
                                       Boolean showSnippetsVisiblity,Boolean showExtraVisiblity,
                                       Boolean showMostViewedVisiblity,Boolean showCollectionsVisiblity){

        // Assignment follows parameter order: main module, episodes, news, cast, snippets, extra,
        // most viewed, collections.
        this.showMainModulVisiblity = showMainModulVisiblity;
        this.showEpisodesVisiblity = showEpisodesVisiblity;
        this.showNewsVisiblity = showNewsVisiblity;
        this.showCastVisiblity = showCastVisiblity;
        this.showSnippetsVisiblity = showSnippetsVisiblity;
         this.showExtraVisiblity  = showExtraVisiblity;
        this.showMostViewedVisiblity = showMostViewedVisiblity;
        this.showCollectionsVisiblity = showCollectionsVisiblity;
    }

    public boolean isShowMainModulVisiblity() {
        return showMainModulVisiblity;
    }
    public void setShowMainModulVisiblity(boolean showMainModulVisiblity) {
        this.showMainModulVisiblity = showMainModulVisiblity;
    }

    public boolean isShowEpisodesVisiblity() {
        return showEpisodesVisiblity;
    }
    public void setShowEpisodesVisiblity(boolean showEpisodesVisiblity) {
        this.showEpisodesVisiblity = showEpisodesVisiblity;
    }

    public boolean isShowNewsVisiblity() {
        return showNewsVisiblity;
    }
    public void setShowNewsVisiblity(boolean showNewsVisiblity) {
        this.showNewsVisiblity = showNewsVisiblity;
    }

    public boolean isShowCastVisiblity() {
        return showCastVisiblity;
    }
    public void setShowCastVisiblity(boolean showCastVisiblity) {
        this.showCastVisiblity = showCastVisiblity;
    }

    public boolean isShowSnippetsVisiblity() {
        return showSnippetsVisiblity;
    }
    public void setShowSnippetsVisiblity(boolean showSnippetsVisiblity) {
        this.showSnippetsVisiblity = showSnippetsVisiblity;
    }

    public boolean isShowExtraVisiblity() {
        return showExtraVisiblity;
    }
    public void setShowExtraVisiblity(boolean showExtraVisiblity) {
        this.showExtraVisiblity = showExtraVisiblity;
    }

    public boolean isShowMostViewedVisiblity() {
        return showMostViewedVisiblity;
    }
    public void setShowMostViewedVisiblity(boolean showMostViewedVisiblity) {
        this.showMostViewedVisiblity = showMostViewedVisiblity;
    }

    public boolean isShowCollectionsVisiblity() {
        return showCollectionsVisiblity;
    }
    public void setShowCollectionsVisiblity(boolean showCollectionsVisiblity) {
        this.showCollectionsVisiblity = showCollectionsVisiblity;
    }

    /**
     * An empty method that leaves every flag unchanged; its lowercase name differs from the class
     * name, so it has no part in construction.
     */
    public void showPageVisiblityModel() {

    }
}
