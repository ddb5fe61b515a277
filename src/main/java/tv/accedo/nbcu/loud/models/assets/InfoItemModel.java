/*
 * Holds a titled navigation entry whose section_items are a list of SectionItemsEntity. Each entry
 * carries text fields and can hold its own info_content list of the same type, so the data forms a
 * tree of any depth. Every field is set and read only through plain setters and getters, with no
 * logic between them.
 */
package tv.accedo.nbcu.loud.models.assets;

import java.util.List;

/**
 * The model class which holds navigation details
 */
public class InfoItemModel {

    //variables with response key names
    private String title;
    /**
     * Stays null until setSection_items runs; nothing here fills in an empty list.
     */
    private List<SectionItemsEntity> section_items;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSection_items(List<SectionItemsEntity> section_items) {
        this.section_items = section_items;
    }

    public String getTitle() {
        return title;
    }

    public List<SectionItemsEntity> getSection_items() {
        return section_items;
    }

    /**
     * A tree node: info_content has the same type, so each node can contain child nodes, and a
     * leaf has a null or empty list.
     */
    public static class SectionItemsEntity {
        /**
         * Walking this list recursively reaches nested entries; code that does so has to stop at
         * null.
         */
        private List<SectionItemsEntity> info_content;
        private String info_contentDescription;
        private String info_contentTitle;
        private String info_identifier;
        private String info_title;
        private String info_url;

        public List<SectionItemsEntity> getInfo_content() {
            return info_content;
        }

        public void setInfo_content(List<SectionItemsEntity> info_content) {
            this.info_content = info_content;
        }

        public String getInfo_contentTitle() {
            return info_contentTitle;
        }

        public void setInfo_contentTitle(String info_contentTitle) {
            this.info_contentTitle = info_contentTitle;
        }

        public String getInfo_contentDescription() {
            return info_contentDescription;
        }

        public void setInfo_contentDescription(String info_contentDescription) {
            this.info_contentDescription = info_contentDescription;
        }

        public void setInfo_title(String info_title) {
            this.info_title = info_title;
        }

        public void setInfo_identifier(String info_identifier) {
            this.info_identifier = info_identifier;
        }

        public void setInfo_url(String info_url) {
            this.info_url = info_url;
        }

        public String getInfo_title() {
            return info_title;
        }

        public String getInfo_identifier() {
            return info_identifier;
        }

        public String getInfo_url() {
            return info_url;
        }


    }

}
