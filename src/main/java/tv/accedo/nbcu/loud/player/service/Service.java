/*
 * Holds the concurrency service contract: start timed lock updates for an episode, stop them with
 * an optional listener, and receive each request's success flag.
 */
package tv.accedo.nbcu.loud.player.service;

import android.content.Context;

import tv.accedo.nbcu.loud.models.assets.EpisodeModel;

public class Service {
    public interface IConcurrencyService {
        void stopConcurrencyUpdate(Context context, OnConcurrencyRequestListener concurrencyRequestListener);

        void initTimedIntervalConcurrencyUpdate(Context context, EpisodeModel episodeModel);

        interface OnConcurrencyRequestListener {
            void concurrencyRequestFinished(Boolean response);
        }
    }
}
