/*
 * Holds one search suggestion's title, set once by the constructor and only read afterwards.
 */
package tv.accedo.nbcu.loud.models.assets;

/**
 * A search suggestion.
 */
public class Prediction {

    private String title;

    public Prediction(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
