/*
 * Extends ExoPlayer's EventLogger so that player, DRM session and load errors are still logged by
 * the superclass and are also reported to analytics. Each handler sends the error's message and
 * hash code, with the current episode, to MergedAnalyticsHelper. It picks setEvent13 for STREAMING
 * and setEvent49 for FILE_ONLINE, then logs a Crashlytics Answers "Playback Error" custom event
 * tagged with the kind of error. The episode can be swapped after construction, while the playback
 * mode stays fixed for the logger's life.
 */
package tv.accedo.nbcu.loud.player.exoplayerextensions;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.util.EventLogger;

import java.io.IOException;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public class CustomEventLogger extends EventLogger {

    private EpisodeModel episodeModel;
    /**
     * Set once in the constructor; it decides which analytics event an error is reported as, if
     * any.
     */
    private PlaybackMode playbackMode;

    public CustomEventLogger(MappingTrackSelector trackSelector, EpisodeModel episode, PlaybackMode currentPlaybackMode) {
        super(trackSelector);
        episodeModel = episode;
        playbackMode = currentPlaybackMode;
    }

    /**
     * Replaces the episode sent with later error reports; errors already reported keep the earlier
     * episode.
     */
    public void setEpisodeModel(EpisodeModel em) {
        episodeModel = em;
    }

    @Override public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException e) {
        super.onPlayerError(eventTime, e);
        // FILE_OFFLINE has no case, so offline playback errors skip MergedAnalyticsHelper and only
        // reach the superclass log and the Answers event below.
        switch (playbackMode) {
            case STREAMING: {
                MergedAnalyticsHelper.getInstance().setEvent13(NBCULoudApp.getContext(), e.getMessage(), e.hashCode(), episodeModel);
                break;
            }
            case FILE_ONLINE: {
                MergedAnalyticsHelper.getInstance().setEvent49(NBCULoudApp.getContext(), e.getMessage(), e.hashCode(), episodeModel);
                break;
            }
        }
        // Runs for every mode, including FILE_OFFLINE, after any mode-specific report.
        Answers.getInstance().logCustom(new CustomEvent("Playback Error").putCustomAttribute("Error Type", "Play error"));
    }

    @Override public void onDrmSessionManagerError(AnalyticsListener.EventTime eventTime, Exception e) {
        super.onDrmSessionManagerError(eventTime, e);
        switch (playbackMode) {
            case STREAMING: {
                MergedAnalyticsHelper.getInstance().setEvent13(NBCULoudApp.getContext(), e.getMessage(), e.hashCode(), episodeModel);
                break;
            }
            case FILE_ONLINE: {
                MergedAnalyticsHelper.getInstance().setEvent49(NBCULoudApp.getContext(), e.getMessage(), e.hashCode(), episodeModel);
                break;
            }
        }
        Answers.getInstance().logCustom(new CustomEvent("Playback Error").putCustomAttribute("Error Type", "DRM Session Manager Error"));
    }

    /**
     * Receives the IOException from a failed media load; wasCanceled goes only to the superclass
     * and does not change what is reported.
     */
    @Override public void onLoadError(AnalyticsListener.EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo, MediaSourceEventListener.MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
        switch (playbackMode) {
            case STREAMING: {
                MergedAnalyticsHelper.getInstance().setEvent13(NBCULoudApp.getContext(), error.getMessage(), error.hashCode(), episodeModel);
                break;
            }
            case FILE_ONLINE: {
                MergedAnalyticsHelper.getInstance().setEvent49(NBCULoudApp.getContext(), error.getMessage(), error.hashCode(), episodeModel);
                break;
            }
        }
        Answers.getInstance().logCustom(new CustomEvent("Playback Error").putCustomAttribute("Error Type", "Load error"));
    }
}
