package tv.accedo.nbcu.loud.models.assets;

/**
 * Element type of BrowseCoreSubAdapter's unused list.
 */
public class BrowseItems {
}
