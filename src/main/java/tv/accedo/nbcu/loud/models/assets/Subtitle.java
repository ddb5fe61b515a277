/*
 * Immutable, serializable description of one subtitle track: its location, language and format.
 */
package tv.accedo.nbcu.loud.models.assets;

import java.io.Serializable;

public final class Subtitle implements Serializable {

    private final String url;
    private final String language;
    private final String format;

    public Subtitle(String url, String language, String format) {
        this.url = url;
        this.language = language;
        // A format such as "APPLICATION/SMPTETT+XML" matches ignoring case and is stored as
        // "application/ttml+xml"; any other value, including null, is kept unchanged.
        this.format = "application/smptett+xml".equalsIgnoreCase(format) ?
                "application/ttml+xml" : format;
    }

    public String getUrl() {
        return url;
    }

    public String getLanguage() {
        return language;
    }

    public String getFormat() {
        return format;
    }
}
