package tv.accedo.nbcu.loud.models.assets;

/**
 * Names the entries of a removal list in the watch-later and more-option adapters. Nothing in the
 * app creates one.
 */
public class WatchLaterItems {
}
