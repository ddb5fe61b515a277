package tv.accedo.nbcu.loud.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Ages of social posts.
 */
public class TimeUtils {

    private static final long[] UNIT_MS = {
            TimeUnit.DAYS.toMillis(365), TimeUnit.DAYS.toMillis(30), TimeUnit.DAYS.toMillis(1),
            TimeUnit.HOURS.toMillis(1), TimeUnit.MINUTES.toMillis(1), TimeUnit.SECONDS.toMillis(1)};
    private static final String[] UNIT_NAMES = {"year", "month", "day", "hour", "minute", "second"};
    private static final String[] UNIT_SHORT_NAMES = {"y", "mo", "d", "h", "m", "s"};

    /**
     * Epoch milliseconds of a Twitter created_at date such as "Wed Aug 27 13:08:45 +0000 2008".
     */
    public static long getTimeStampFromDate(String date) throws ParseException {
        return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).parse(date).getTime();
    }

    /**
     * An age in its largest whole unit: "3 hours ago", "1 day ago"; under a second is "just now".
     */
    public static String toDuration(long durationMs) {
        return toDuration(durationMs, false);
    }

    /**
     * As toDuration(long), but the short form gives "3h", "1d", "now".
     */
    public static String toDuration(long durationMs, boolean shortForm) {
        for (int i = 0; i < UNIT_MS.length; i++) {
            long count = durationMs / UNIT_MS[i];
            if (count > 0) {
                if (shortForm) {
                    return count + UNIT_SHORT_NAMES[i];
                }
                return count + " " + UNIT_NAMES[i] + (count > 1 ? "s" : "") + " ago";
            }
        }
        return shortForm ? "now" : "just now";
    }
}
