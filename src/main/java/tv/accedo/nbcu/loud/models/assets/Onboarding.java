/*
 * Holds onboarding data: separate background strings for phone and tablet, an id, and the list of
 * pages. All members are plain getters and setters, and fields stay null until set. getPages
 * returns the stored list itself, so edits to it change this object.
 */
package tv.accedo.nbcu.loud.models.assets;

import java.util.ArrayList;

public class Onboarding {
    private String backgroundPhone, backgroundTablet;
    private String id;
    private ArrayList<OnboardingPage> pages;

    public String getBackgroundPhone() {
        return backgroundPhone;
    }

    public void setBackgroundPhone(String backgroundPhone) {
        this.backgroundPhone = backgroundPhone;
    }

    public String getBackgroundTablet() {
        return backgroundTablet;
    }

    public void setBackgroundTablet(String backgroundTablet) {
        this.backgroundTablet = backgroundTablet;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<OnboardingPage> getPages() {
        return pages;
    }

    public void setPages(ArrayList<OnboardingPage> pages) {
        this.pages = pages;
    }
}
