package tv.accedo.nbcu.loud.utils;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

/**
 * EventBus event asking the episode page to switch to the next item, for example when autoplay
 * moves on. onFullScreen tells whether the player was full screen at that moment.
 */
public class LoadNextEvent {

    public final EpisodeModel nextItem;
    public final boolean onFullScreen;

    public LoadNextEvent(EpisodeModel nextItem, boolean onFullScreen) {
        this.nextItem = nextItem;
        this.onFullScreen = onFullScreen;
    }
}
