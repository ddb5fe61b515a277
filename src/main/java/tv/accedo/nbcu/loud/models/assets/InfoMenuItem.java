package tv.accedo.nbcu.loud.models.assets;

import java.util.List;

/**
 * One entry of the "info_items" metadata (help, privacy policy, about, terms), mapped by Gson, so
 * the field names are the JSON keys.
 */
public class InfoMenuItem {

    private String info_title;
    private String info_url;
    private String info_identifier;
    /**
     * "both", "tablet" or "mobile".
     */
    private String info_device_type;
    private List<InfoContent> info_content;

    public String getInfo_title() {
        return info_title;
    }

    public String getInfo_url() {
        return info_url;
    }

    public String getInfo_identifier() {
        return info_identifier;
    }

    public String getInfo_device_type() {
        return info_device_type;
    }

    public List<InfoContent> getInfo_content() {
        return info_content;
    }

    public static class InfoContent {
        private String content_title;
        private String content_subtitle;
        private String content_description;

        public String getContent_title() {
            return content_title;
        }

        public String getContent_subtitle() {
            return content_subtitle;
        }

        public String getContent_description() {
            return content_description;
        }
    }
}
