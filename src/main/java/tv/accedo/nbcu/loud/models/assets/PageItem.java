/*
 * Describes a page configuration: a page id plus a list of module entries, each with an index,
 * value, enabled flag, row and column counts, type and title. An enum maps known page constants to
 * their id strings. @Keep tells code shrinking not to remove these classes, because their fields
 * are only set and read through accessors.
 */
package tv.accedo.nbcu.loud.models.assets;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class PageItem {
        /**
         * Null until setModule_items is called; the getter returns the stored list itself, not a
         * copy.
         */
        private List<ModuleItems> module_items;
        private String page_id;
    public void setModule_items(List<ModuleItems> module_items) {
        this.module_items = module_items;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public List<ModuleItems> getModule_items() {
        return module_items;
    }

    public String getPage_id() {
        return page_id;
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing PageItem and is
     * created through one (page.new ModuleItems()).
     */
    @Keep
    public class ModuleItems {

        /**
         * Defaults to 0 when unset, and nothing in this class sorts modules by it.
         */
        private int module_index;
        private String module_value;
        private boolean module_enabled;
        /**
         * Rows and columns default to 0 when unset, and nothing here checks that they are
         * positive.
         */
        private int module_rows;
        private int module_columns;
        private String module_type;
        private String module_title;

        public void setModule_index(int module_index) {
            this.module_index = module_index;
        }

        public void setModule_value(String module_value) {
            this.module_value = module_value;
        }

        /**
         * module_enabled defaults to false, so an entry that is never set reads as disabled.
         */
        public void setModule_enabled(boolean module_enabled) {
            this.module_enabled = module_enabled;
        }

        public void setModule_rows(int module_rows) {
            this.module_rows = module_rows;
        }

        public void setModule_columns(int module_columns) {
            this.module_columns = module_columns;
        }

        public void setModule_type(String module_type) {
            this.module_type = module_type;
        }

        public void setModule_title(String module_title) {
            this.module_title = module_title;
        }

        public int getModule_index() {
            return module_index;
        }

        public String getModule_value() {
            return module_value;
        }

        public boolean isModule_enabled() {
            return module_enabled;
        }

        public int getModule_rows() {
            return module_rows;
        }

        public int getModule_columns() {
            return module_columns;
        }

        public String getModule_type() {
            return module_type;
        }

        public String getModule_title() {
            return module_title;
        }
    }

    @Keep
    public enum Id {
        /**
         * Each constant carries its own id string, and lookups must use that string rather than
         * the constant name; for example, MYHAYU maps to "mybeyu".
         */
        HOME("homepage"), SHOW("showpage"), SHOW_LITE("showpagelite"),
        EPISODE("episodepage"), EPISODE_LITE("episodepagelite"),COLLECTIONS("collectionpage"),TRENDING("trending"),MYHAYU("mybeyu");

        private String id;

        Id(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Enum constants are single shared instances, so this changes the id for that constant
         * everywhere for the rest of the process, and every later getId returns the new value.
         */
        public void setId(String id) {
            this.id = id;
        }
    }

}
