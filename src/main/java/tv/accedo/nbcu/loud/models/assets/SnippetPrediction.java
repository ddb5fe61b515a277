/*
 * Holds a secondary title together with lists of credited person names and of tags, each tag
 * carrying a scheme and a title. No constructor is declared in any of the three classes, so
 * instances start with every field null and are filled through the setters, which store the given
 * lists as they are.
 */
package tv.accedo.nbcu.loud.models.assets;

import java.util.List;

public class SnippetPrediction {
    private String secondaryTitle;

    private List<CreditsEntity> credits;

    private List<TagsEntity> tags;

    public void setSecondaryTitle(String secondaryTitle) {
        this.secondaryTitle = secondaryTitle;
    }

    public void setCredits(List<CreditsEntity> credits) {
        this.credits = credits;
    }

    public void setTags(List<TagsEntity> tags) {
        this.tags = tags;
    }

    public String getSecondaryTitle() {
        return secondaryTitle;
    }

    public List<CreditsEntity> getCredits() {
        return credits;
    }

    public List<TagsEntity> getTags() {
        return tags;
    }

    public static class CreditsEntity {
        private String personName;

        public void setPersonName(String personName) {
            this.personName = personName;
        }

        public String getPersonName() {
            return personName;
        }
    }

    /**
     * Plain pair of strings; neither setter checks for null or empty values.
     */
    public static class TagsEntity {
        private String scheme;
        private String title;

        public void setScheme(String scheme) {
            this.scheme = scheme;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getScheme() {
            return scheme;
        }

        public String getTitle() {
            return title;
        }
    }
}
