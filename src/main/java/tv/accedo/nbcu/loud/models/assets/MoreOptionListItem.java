package tv.accedo.nbcu.loud.models.assets;

/**
 * A checkable row of the browse "more options" list.
 */
public class MoreOptionListItem {

    private String title;
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return checked;
    }
}
