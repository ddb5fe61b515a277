package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.interfaces.feedmanager.BaseFeedListener;
import tv.accedo.nbcu.loud.models.assets.AppGridResource;

/**
 * Fixes T to AppGridResource, so FeedManager can answer it from its feed cache.
 */
public interface OnAppGridResourceFetchListener extends BaseFeedListener<AppGridResource> {
}
