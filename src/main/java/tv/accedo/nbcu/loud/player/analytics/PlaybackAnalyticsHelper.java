/*
 * Turns periodic playback progress into analytics events for one episode, with a different event
 * set for each PlaybackMode. Each call to updatePlaybackProgress first reports the watched-minute
 * total when it has grown. It then fires milestone events for start, 5, 25, 50 and 75 percent, and
 * finished. Each milestone also goes to the acquisition analytics wrapper together with the
 * current user. Boolean flags record which milestones were sent, so repeated calls with the same
 * or lower progress do not resend them.
 */
package tv.accedo.nbcu.loud.player.analytics;

import android.util.Log;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.analytics.AcquisitionAnalyticsWrapper;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.player.exoplayerextensions.PlaybackMode;

public class PlaybackAnalyticsHelper {

    private final String TAG = "PlaybackAnalyticsHelper";

    /**
     * Guards the milestone flags; the watched-minute update runs outside it.
     */
    private Object lock = new Object();
    private EpisodeModel episodeModel;
    private PlaybackMode playbackMode;
    /**
     * Highest minute total reported so far; it starts at 0, so the first positive total is sent.
     */
    private int watchedMinutes;
    /**
     * Set once the completion event has gone out; nothing here resets it, so each instance reports
     * completion at most once.
     */
    private boolean sent100percent;
    private boolean sent75percent;
    private boolean sent50percent;
    private boolean sent25percent;
    private boolean sent5percent;
    /**
     * Set when progress first passes 1 and the content-play event has been logged.
     */
    private boolean startedWatching;

    /**
     * Starts with no minutes counted and no milestone sent; playbackMode selects which event
     * family each milestone uses.
     */
    public PlaybackAnalyticsHelper(PlaybackMode playbackMode, EpisodeModel episodeModel){
        this.playbackMode = playbackMode;
        this.episodeModel = episodeModel;
        watchedMinutes = 0;
        sent100percent = false;
        sent75percent = false;
        sent50percent = false;
        sent25percent = false;
        sent5percent = false;
        startedWatching = false;
    }

    public void updatePlaybackProgress(int totalMinutesWatched, final int progress) {
        try {
            // Only a larger total is reported, so equal or smaller values (after seeking back)
            // send nothing. Minute events exist for STREAMING and FILE_ONLINE only; FILE_OFFLINE
            // updates the counter without sending an event.
            if (watchedMinutes < totalMinutesWatched) {
                switch (playbackMode) {
                    case STREAMING:
                        MergedAnalyticsHelper.getInstance().setEvent32(NBCULoudApp.getContext(), totalMinutesWatched, episodeModel);
                        break;
                    case FILE_ONLINE:
                        MergedAnalyticsHelper.getInstance().setEvent50(NBCULoudApp.getContext(), totalMinutesWatched, episodeModel);
                        break;
                }

                watchedMinutes = totalMinutesWatched;
                Log.d(TAG, "Playback minutes: " + totalMinutesWatched);
            }

            synchronized (lock) {
                // Progress is compared as a percentage; the start event needs a value above 1.
                if (!startedWatching && progress > 1) {
                    startedWatching = true;
                    AcquisitionAnalyticsWrapper.getInstance().logContentPlay(episodeModel, GigyaHelper.getUser(NBCULoudApp.getContext()));

                    Log.d(TAG, "started");
                }

                // Milestones are checked in ascending order, so one call can fire several of them.
                // For example, a first call with progress 60 sends start, 5, 25 and 50 but not 75.
                // Each threshold must be strictly exceeded, so progress of exactly 25 does not
                // send the 25 percent event.
                if (progress > 5 && !sent5percent) {
                    switch (playbackMode) {
                        case STREAMING:
                            MergedAnalyticsHelper.getInstance().setEvent31(NBCULoudApp.getContext(), episodeModel);
                            break;
                        case FILE_ONLINE:
                            MergedAnalyticsHelper.getInstance().setEvent44(NBCULoudApp.getContext(), episodeModel);
                            break;
                        case FILE_OFFLINE:
                            MergedAnalyticsHelper.getInstance().setEvent201(NBCULoudApp.getContext(), episodeModel);
                            break;

                    }

                    // Acquisition analytics receives the milestone as a number, with the user
                    // looked up again from GigyaHelper.
                    AcquisitionAnalyticsWrapper.getInstance().logContentPlayPercent(episodeModel, 5, GigyaHelper.getUser(NBCULoudApp.getContext()));

                    sent5percent = true;
                    Log.d(TAG, "Playback progress: " + 5 + "%");
                }

                if (progress > 25 && !sent25percent) {
                    switch (playbackMode) {
                        case STREAMING:
                            MergedAnalyticsHelper.getInstance().setEvent8(NBCULoudApp.getContext(), episodeModel);
                            break;
                        case FILE_ONLINE:
                            MergedAnalyticsHelper.getInstance().setEvent45(NBCULoudApp.getContext(), episodeModel);
                            break;
                        case FILE_OFFLINE:
                            MergedAnalyticsHelper.getInstance().setEvent202(NBCULoudApp.getContext(), episodeModel);
                            break;
                    }

                    AcquisitionAnalyticsWrapper.getInstance().logContentPlayPercent(episodeModel, 25, GigyaHelper.getUser(NBCULoudApp.getContext()));
                    sent25percent = true;
                    Log.d(TAG, "Playback progress: " + 25 + "%");
                }

                if (progress > 50 && !sent50percent) {
                    switch (playbackMode) {
                        case STREAMING:
                            MergedAnalyticsHelper.getInstance().setEvent9(NBCULoudApp.getContext(), episodeModel);
                            break;
                        case FILE_ONLINE:
                            MergedAnalyticsHelper.getInstance().setEvent46(NBCULoudApp.getContext(), episodeModel);
                            break;
                        case FILE_OFFLINE:
                            MergedAnalyticsHelper.getInstance().setEvent203(NBCULoudApp.getContext(), episodeModel);
                            break;
                    }

                    AcquisitionAnalyticsWrapper.getInstance().logContentPlayPercent(episodeModel, 50, GigyaHelper.getUser(NBCULoudApp.getContext()));
                    sent50percent = true;
                    Log.d(TAG, "Playback progress: " + 50 + "%");
                }

                if (progress > 75 && !sent75percent) {
                    switch (playbackMode) {
                        case STREAMING:
                            MergedAnalyticsHelper.getInstance().setEvent10(NBCULoudApp.getContext(), episodeModel);
                            break;
                        case FILE_ONLINE:
                            MergedAnalyticsHelper.getInstance().setEvent47(NBCULoudApp.getContext(), episodeModel);
                            break;
                        case FILE_OFFLINE:
                            MergedAnalyticsHelper.getInstance().setEvent204(NBCULoudApp.getContext(), episodeModel);
                            break;
                    }

                    AcquisitionAnalyticsWrapper.getInstance().logContentPlayPercent(episodeModel, 75, GigyaHelper.getUser(NBCULoudApp.getContext()));
                    sent75percent = true;
                    Log.d(TAG, "Playback progress: " + 75 + "%");
                }

                // The finish threshold is the configured ratio scaled to a percentage; for
                // example, 0.9 gives 90.0. Unlike the other milestones it fires on equality, and
                // it does not depend on the 75 percent flag.
                if (progress >= AppGridConfigModule.appGridConfig().getVideoFinishedRatio() * 100.0 && !sent100percent) {
                    switch (playbackMode) {
                        case STREAMING:
                            MergedAnalyticsHelper.getInstance().setEvent11(NBCULoudApp.getContext(), episodeModel);
                            break;
                        case FILE_ONLINE:
                            MergedAnalyticsHelper.getInstance().setEvent48(NBCULoudApp.getContext(), episodeModel);
                            break;
                        case FILE_OFFLINE:
                            MergedAnalyticsHelper.getInstance().setEvent205(NBCULoudApp.getContext(), episodeModel);
                            break;
                    }

                    AcquisitionAnalyticsWrapper.getInstance().logContentPlayPercent(episodeModel, 100, GigyaHelper.getUser(NBCULoudApp.getContext()));
                    // Acquisition analytics is told 100 even though the real threshold is the
                    // configured ratio.
                    sent100percent = true;
                    Log.d(TAG, "Playback progress: " + 100 + "%");
                }
            }
        } catch(Exception e){
            // Any exception from the analytics calls is logged here rather than thrown to the
            // caller. A milestone whose call threw before its flag was set is tried again on the
            // next update.
            Log.d(TAG, String.valueOf(e.getMessage()), e);
        }


    }


}
