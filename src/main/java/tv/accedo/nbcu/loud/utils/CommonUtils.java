package tv.accedo.nbcu.loud.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.assets.ShareItem;

/**
 * Helpers shared by the screens: durations and progress on cards, raw resources, the subtitle
 * preference and the system share sheet.
 */
public class CommonUtils {

    private static final String TAG = "CommonUtils";
    private static final String PREF_SUBTITLES_ENABLED = "settings_subtitles_enabled";

    /**
     * A runtime in seconds as the cards show it, rounded to whole minutes: 2700 gives "45 min".
     */
    public static String convertSeconds2MinutesOnEpisodeCards(double seconds) {
        return Math.round(seconds / 60d) + " min";
    }

    /**
     * How far playback got, as a percentage from 0 to 100, for a position in milliseconds and a
     * duration in seconds. 0 when the duration is unknown.
     */
    public static int getVideoLeftProgress(long timeCodeMs, double durationSeconds) {
        if (durationSeconds <= 0 || timeCodeMs <= 0) {
            return 0;
        }
        int progress = (int) (timeCodeMs / (durationSeconds * 10d));
        return Math.min(progress, 100);
    }

    /**
     * The text of a raw resource read through the application context, or null when it cannot be
     * read.
     */
    public static String readRawFile(int rawResId) {
        InputStream inputStream = null;
        try {
            inputStream = NBCULoudApp.getContext().getResources().openRawResource(rawResId);
            return IOUtils.toString(inputStream, "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "readRawFile failed", e);
            return null;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Whether the player shows subtitles; off until the user turns them on.
     */
    public static boolean isSubtitledEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SUBTITLES_ENABLED, false);
    }

    public static void saveSubtitlesEnabled(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SUBTITLES_ENABLED, enabled).apply();
    }

    /**
     * Shares a news article's title and link through the system share sheet.
     */
    public static void shareContent(NewsItem newsItem, Context context) {
        share(context, newsItem.getTitle(), newsItem.getLink());
    }

    /**
     * Shares an episode's title and the link the middleware made for it through the system share
     * sheet.
     */
    public static void shareContent(ShareItem shareItem, Context context) {
        share(context, shareItem.getTitle(), shareItem.getLink());
    }

    private static void share(Context context, String title, String link) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        if (title != null) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, title != null && !title.isEmpty() ? title + "\n" + link : link);
        Intent chooser = Intent.createChooser(sendIntent, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
