/*
 * Holds eight on/off flags for the home page modules, each starting true and each with its own
 * getter and setter. The class has only the implicit no-argument constructor, because both members
 * named after the class declare void and are therefore ordinary methods.
 */
package tv.accedo.nbcu.loud.models.visiblity;

public class HomePageVisiblityModel {

    /**
     * Each flag stays true until its setter or the eight-argument method assigns false.
     */
    private boolean homeMainModulVisiblity = true;
    private boolean homeWhereYouLeftOffVisiblity = true;
    private boolean homeLatestEpisodeVisiblity = true;
    private boolean homeInTheNewsVisiblity = true;
    private boolean homeSnippetsVisiblity = true;
    private boolean homeWhatsHotVisiblity = true;
    private boolean homeBoxSetsVisiblity = true;
    private boolean homeCollectionsVisiblity = true;

    /**
     * Declared void, so this is a method rather than a constructor; it must be called on an
     * existing instance and overwrites all eight flags at once. Each Boolean is unboxed on
     * assignment, so passing null throws NullPointerException.
     */
    public void HomePageVisiblityModel(Boolean homeMainModulVisiblity, Boolean homeWhereYouLeftOffVisiblity,
                                       Boolean homeLatestEpisodeVisiblity, Boolean homeInTheNewsVisiblity,
                                       Boolean homeSnippetsVisiblity,Boolean homeWhatsHotVisiblity,
                                       Boolean homeBoxSetsVisiblity,Boolean homeCollectionsVisiblity){

        // All eight parameters share the Boolean type, so swapping two arguments still compiles
        // and silently sets the wrong flags; the parameter order matches the field order.
        this.homeMainModulVisiblity = homeMainModulVisiblity;
        this.homeWhereYouLeftOffVisiblity = homeWhereYouLeftOffVisiblity;
        this.homeLatestEpisodeVisiblity = homeLatestEpisodeVisiblity;
        this.homeInTheNewsVisiblity = homeInTheNewsVisiblity;
        this.homeSnippetsVisiblity = homeSnippetsVisiblity;
        this.homeWhatsHotVisiblity  = homeWhatsHotVisiblity;
        this.homeBoxSetsVisiblity = homeBoxSetsVisiblity;
        this.homeCollectionsVisiblity = homeCollectionsVisiblity;

    }

    public boolean isHomeMainModulVisiblity() {
        return homeMainModulVisiblity;
    }
    public void setHomeMainModulVisiblity(boolean homeMainModulVisiblity) {
        this.homeMainModulVisiblity = homeMainModulVisiblity;
    }

    public boolean isHomeWhereYouLeftOffVisiblity() {
        return homeWhereYouLeftOffVisiblity;
    }
    public void setHomeWhereYouLeftOffVisiblity(boolean homeWhereYouLeftOffVisiblity) {
        this.homeWhereYouLeftOffVisiblity = homeWhereYouLeftOffVisiblity;
    }

    public boolean isHomeLatestEpisodeVisiblity() {
        return homeLatestEpisodeVisiblity;
    }
    public void setHomeLatestEpisodeVisiblity(boolean homeLatestEpisodeVisiblity) {
        this.homeLatestEpisodeVisiblity = homeLatestEpisodeVisiblity;
    }

    public boolean isHomeInTheNewsVisiblity() {
        return homeInTheNewsVisiblity;
    }
    public void setHomeInTheNewsVisiblity(boolean homeInTheNewsVisiblity) {
        this.homeInTheNewsVisiblity = homeInTheNewsVisiblity;
    }

    public boolean isHomeSnippetsVisiblity() {
        return homeSnippetsVisiblity;
    }
    public void setHomeSnippetsVisiblity(boolean homeSnippetsVisiblity) {
        this.homeSnippetsVisiblity = homeSnippetsVisiblity;
    }

    public boolean isHomeWhatsHotVisiblity() {
        return homeWhatsHotVisiblity;
    }
    public void setHomeWhatsHotVisiblity(boolean homeWhatsHotVisiblity) {
        this.homeWhatsHotVisiblity = homeWhatsHotVisiblity;
    }

    public boolean isHomeBoxSetsVisiblity() {
        return homeBoxSetsVisiblity;
    }
    public void setHomeBoxSetsVisiblity(boolean homeBoxSetsVisiblity) {
        this.homeBoxSetsVisiblity = homeBoxSetsVisiblity;
    }

    public boolean isHomeCollectionsVisiblity() {
        return homeCollectionsVisiblity;
    }
    public void setHomeCollectionsVisiblity(boolean homeCollectionsVisiblity) {
        this.homeCollectionsVisiblity = homeCollectionsVisiblity;
    }

    /**
     * An empty void method that changes no flag; despite its name it neither constructs nor resets
     * anything, so every flag keeps its current value.
     */
    public void HomePageVisiblityModel() {

    }
}
