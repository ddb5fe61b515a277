/*
 * Holds one menu entry's values behind plain getters and setters, with no logic. String fields
 * start null, the two ints start at 0 and the flag starts false, so an unset item reads as index
 * 0, section 0, disabled.
 */
package tv.accedo.nbcu.loud.models.assets;

public class MenuItem {

    private String menu_device_type;
    private String menu_resource_key;
    private String menu_title;
    private String menu_action;
    /**
     * An unset index reads as 0, the same as one explicitly set to 0, so the two cases cannot be
     * told apart from this object.
     */
    private int menu_index;
    private String menu_action_id;
    /**
     * Stays false until setMenu_enabled(true) is called.
     */
    private boolean menu_enabled;
    private int menu_section ;

    public void setMenu_resource_key(String menu_resource_key) {
        this.menu_resource_key = menu_resource_key;
    }

    public void setMenu_title(String menu_title) {
        this.menu_title = menu_title;
    }

    public void setMenu_action(String menu_action) {
        this.menu_action = menu_action;
    }

    public void setMenu_index(int menu_index) {
        this.menu_index = menu_index;
    }

    public void setMenu_action_id(String menu_action_id) {
        this.menu_action_id = menu_action_id;
    }

    public void setMenu_enabled(boolean menu_enabled) {
        this.menu_enabled = menu_enabled;
    }

    public void setMenu_section(int menu_section) {
        this.menu_section = menu_section;
    }

    public String getMenu_resource_key() {
        return menu_resource_key;
    }

    public String getMenu_title() {
        return menu_title;
    }

    public String getMenu_action() {
        return menu_action;
    }

    public int getMenu_index() {
        return menu_index;
    }

    public String getMenu_action_id() {
        return menu_action_id;
    }

    /**
     * The boolean getter uses the is prefix where the others use get. Every accessor keeps the
     * underscore field name after its prefix.
     */
    public boolean isMenu_enabled() {
        return menu_enabled;
    }

    public int getMenu_section() {
        return menu_section;
    }

    public String getMenu_device_type() {
        return menu_device_type;
    }

    public void setMenu_device_type(String menu_device_type) {
        this.menu_device_type = menu_device_type;
    }
}
