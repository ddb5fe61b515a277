/*
 * Text resource holding display title, title, body text and privacy policy strings plus a
 * MetaEntity with an id and a typeId. All members are plain accessors, and every field stays null
 * until its setter runs.
 */
package tv.accedo.nbcu.loud.models.assets;

public class AppGridResource {
    private String displayTitle;
    private String bodyText;
    /**
     * Its accessors keep the underscore, as set_meta and get_meta.
     */
    private MetaEntity _meta;
    private String title;
    private String privacyPolicy;


    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public void set_meta(MetaEntity _meta) {
        this._meta = _meta;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public String getBodyText() {
        return bodyText;
    }

    public MetaEntity get_meta() {
        return _meta;
    }

    public String getTitle() {
        return title;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    /**
     * Static nested class, so a MetaEntity can be built and set on its own before being attached
     * with set_meta.
     */
    public static class MetaEntity {

        private String id;
        private String typeId;

        public void setId(String id) {
            this.id = id;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getId() {
            return id;
        }

        public String getTypeId() {
            return typeId;
        }
    }
}
