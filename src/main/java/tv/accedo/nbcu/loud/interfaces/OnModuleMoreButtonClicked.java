package tv.accedo.nbcu.loud.interfaces;

/**
 * Interface to pass info from module template to controlling view for more button on module title
 */

public interface OnModuleMoreButtonClicked {
    /**
     * title is final only in this declaration, so implementations need not mark it final.
     */
    void onMoreButtonClicked(String link,
                             final String title);
}
