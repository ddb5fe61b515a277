/*
 * Sets up Mux playback analytics for one ExoPlayer session and later releases it. createMuxSession
 * gathers player data: the environment key from app config, the player name and version, and the
 * signed-in user's account id or "Anonymous". It also gathers video data from the episode. It then
 * builds a MuxStatsExoPlayer bound to the player and to the view's video surface, and keeps it in
 * a static field. deinitClient releases that stored instance, so it only has something to release
 * after a createMuxSession call.
 */
package tv.accedo.nbcu.loud.player.analytics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.Util;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer;

import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.player.ui.PlayerView;
import tv.accedo.nbcu.loud.utils.TextUtils;

public class MuxSessionManager {

    /**
     * The tracker kept between createMuxSession and deinitClient; each create call overwrites it.
     */
    private static MuxStatsExoPlayer muxStatsExoPlayer;



    /**
     * Private constructor: the class is used only through its static methods.
     */
    private MuxSessionManager() {

    }



    /**
     * Creates new Mux session with specific parameters
     *
     * @param simpleExoPlayer Exoplayer object
     * @param playerView PlayerView object
     * @param itemData Video data
     */
    public static void createMuxSession(Context context, SimpleExoPlayer simpleExoPlayer, PlayerView playerView, EpisodeModel itemData, String videoSourceUrl) {

        // A null user from GigyaHelper makes the viewer id "Anonymous".
        User user = GigyaHelper.getUser(context);

        String playerName = "NBCU Hayu Android Lite";
        String playerVersion = " (48)";
        String viewerUserId = user == null ? "Anonymous" : user.getAccountUID();
        String envKey = AppGridConfigModule.appGridConfig().getMuxEnvironmentKey();


        CustomerPlayerData customerPlayerData = new CustomerPlayerData();
        customerPlayerData.setEnvironmentKey(envKey);
        customerPlayerData.setPlayerVersion(playerVersion);
        customerPlayerData.setViewerUserId(viewerUserId);


        CustomerVideoData customerVideoData = new CustomerVideoData();

        customerVideoData.setVideoTitle(itemData.getTitle());

        // video id is the last path segment of the item id
        String videoID = itemData.getId().substring(itemData.getId().lastIndexOf('/') + 1);
        // For an id such as "a/b/123" this yields "123"; with no slash, lastIndexOf returns -1 and
        // the whole id is kept.
        customerVideoData.setVideoId(videoID);

        customerVideoData.setVideoSeries(itemData.getSecondaryTitle());
        // The season number becomes the variant name and the episode number the variant id, both
        // converted to strings.
        customerVideoData.setVideoVariantName(String.valueOf(itemData.getTvSeasonNumber()));
        customerVideoData.setVideoVariantId(String.valueOf(itemData.getTvSeasonEpisodeNumber()));
        customerVideoData.setVideoEncodingVariant("MPEG-DASH");
        customerVideoData.setVideoCdn("AKAMAI");

        // check if programType equalsIgnoreCase clip

        if (itemData.getProgramType().equalsIgnoreCase("clip"))
            customerVideoData.setVideoContentType("snippet");
        else
            customerVideoData.setVideoContentType(TextUtils.capitalize(itemData.getProgramType()));

        customerVideoData.setVideoStreamType("on-demand");
        customerVideoData.setVideoIsLive(false);
        customerVideoData.setVideoSourceUrl(videoSourceUrl);

        double duration = itemData.getRuntime();

        // Math.round on the double runtime rounds to the nearest whole value; for example, 1799.6
        // becomes 1800.
        customerVideoData.setVideoDuration(Math.round(duration));

        customerPlayerData.setPlayerName(playerName);


        // The player name set on the player data is also passed to the constructor.
        muxStatsExoPlayer = new MuxStatsExoPlayer(context, simpleExoPlayer, playerName,
                customerPlayerData, customerVideoData);


        // Screen size is read from the default display, so context must be an Activity; any other
        // Context fails the cast with ClassCastException.
        Point screenSize = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getSize(screenSize);

        muxStatsExoPlayer.setScreenSize(screenSize.x, screenSize.y);
        muxStatsExoPlayer.setPlayerView(playerView.getVideoSurfaceView());
        // ExoPlayer's Util.inferContentType derives the stream type from the source URL.
        muxStatsExoPlayer.setStreamType(Util.inferContentType(videoSourceUrl));
        muxStatsExoPlayer.setAutomaticErrorTracking(true);

        // This listener only logs loading changes and sends nothing to Mux.
        simpleExoPlayer.addListener(new Player.EventListener() {

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d("Player", "onLoadingChanged() " + isLoading);
            }

        });


    }

    /**
     * Deinitializes mux client
     */
    public static void deinitClient() {
        // Any exception is swallowed, including the NullPointerException when no session exists.
        // If release throws, the field is not cleared.
        try {
            muxStatsExoPlayer.release();
            muxStatsExoPlayer = null;
        }
        catch (Exception e) {
        }
    }
}
