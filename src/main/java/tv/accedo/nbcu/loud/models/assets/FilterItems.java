package tv.accedo.nbcu.loud.models.assets;

public class FilterItems {
    private String id;

    /**
     * Stores the arguments as given, with no null checks, so any of them may be null.
     */
    public FilterItems(String id, String title, MediaType type) {
        this.id = id;
        this.Title = title;
        this.Type = type;
    }

    private String Title;

    private MediaType Type;

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Gets title.
     *
     * @return the title
     */
    public String getTitle() {
        return Title;
    }

    /**
     * Sets title.
     *
     * @param title the title
     */
    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public MediaType getType() {
        return Type;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(MediaType type) {
        Type = type;
    }

    /**
     * Each constant carries its lower-case name as a string, for example SNIPPET.getType() returns
     * "snippet".
     */
    public enum MediaType {

        EPISODE("episode"),
        SNIPPET("snippet");

        String type;

        /**
         * The parameter is named episode, but it receives each constant's own string, "snippet"
         * included.
         */
        MediaType(String episode) {
            this.type = episode;
        }

        public String getType() {
            return type;
        }
    }
}
