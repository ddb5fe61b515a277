/*
 * Holds one navigation menu entry as plain mutable fields. The six-argument constructor fills an
 * action entry in one step, while the empty constructor and the setters build an entry field by
 * field. Values are stored as given, with no checks, so absent text stays null and the section
 * stays 0.
 */
package tv.accedo.nbcu.loud.models.assets;

/**
 * An entry of the navigation menu. Menu actions carry the activity class to open; info entries
 * carry their page URL and content instead.
 */
public class SideMenuItem {

    private String name;
    /**
     * Stays 0 unless it is set through the constructor or setMenu_section.
     */
    private int menu_section;
    /**
     * The asset key of the icon.
     */
    private String icon;
    /**
     * Kept as text, not as a Class, so this holder does not load or check the named activity.
     */
    private String className;
    private String infoUrl;
    private String actionId;
    private String info_identifier;
    private String content_title;
    private String content_subtitle;
    private String content_description;

    /**
     * Leaves every text field null and the section 0, so the caller must fill the entry through
     * the setters.
     */
    public SideMenuItem() {

    }

    /**
     * Fills the six fields of an action entry. The info identifier and the three content fields
     * stay null until their own setters run.
     */
    public SideMenuItem(String name, int menu_section, String icon, String className, String infoUrl, String actionId) {
        this.name = name;
        this.menu_section = menu_section;
        this.icon = icon;
        this.className = className;
        this.infoUrl = infoUrl;
        this.actionId = actionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMenu_section() {
        return menu_section;
    }

    public void setMenu_section(int menu_section) {
        this.menu_section = menu_section;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Assigned only here and in the six-argument constructor, which takes it as its fifth
     * argument.
     */
    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    /**
     * The identifier and the three content setters below are the only ways to fill these fields,
     * because neither constructor sets them.
     */
    public void setInfo_identifier(String info_identifier) {
        this.info_identifier = info_identifier;
    }

    public void setContent_title(String content_title) {
        this.content_title = content_title;
    }

    public void setContent_subtitle(String content_subtitle) {
        this.content_subtitle = content_subtitle;
    }

    public void setContent_description(String content_description) {
        this.content_description = content_description;
    }
}
