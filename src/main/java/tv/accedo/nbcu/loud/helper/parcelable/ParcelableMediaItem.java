/*
 * Serializable holder that carries an ArrayList of EpisodeModel items as a single object and hands
 * the same list back.
 */
package tv.accedo.nbcu.loud.helper.parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public class ParcelableMediaItem implements Serializable {

    private ArrayList<EpisodeModel> mediaItems = new ArrayList<>();

    /**
     * The given list replaces the default empty one, so passing null makes getMediaItems return
     * null.
     */
    public ParcelableMediaItem(ArrayList<EpisodeModel> mediaItems) {
        this.mediaItems = mediaItems;
    }

    public ArrayList<EpisodeModel> getMediaItems() {
        return mediaItems;
    }
}
