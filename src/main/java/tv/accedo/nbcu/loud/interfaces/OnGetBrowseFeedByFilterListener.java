package tv.accedo.nbcu.loud.interfaces;

/**
 * BrowsePageInfoPresenter keeps a field of this type but never calls it.
 */
public interface OnGetBrowseFeedByFilterListener {
}
