package tv.accedo.nbcu.loud.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Atom (ISO 8601) dates as the CMS and feeds send them, and the day arithmetic of the coming-soon
 * labels.
 */
public class DateUtils {

    /**
     * News dates as shown on the cards, for example "05 March 2019". Not thread-safe; use it on
     * the main thread.
     */
    public static final SimpleDateFormat formatterNews = new SimpleDateFormat("dd MMMM yyyy");

    private static final long DAY_MS = TimeUnit.DAYS.toMillis(1);

    /**
     * Parses an Atom date, reading a date without an offset as UTC.
     */
    public static Date parseAtomDate(String date) throws ParseException {
        return parseAtomDate(date, TimeZone.getTimeZone("UTC"));
    }

    /**
     * Accepts "2019-03-05", "2019-03-05T10:00:00", with fractional seconds, and with an offset
     * "Z", "+01:00" or "+0100". A date without an offset is read in the given zone.
     */
    public static Date parseAtomDate(String date, TimeZone timeZone) throws ParseException {
        if (date == null) {
            throw new ParseException("No date", 0);
        }
        String text = date.trim();
        if (text.length() == 10) {
            SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dayFormat.setTimeZone(timeZone);
            return dayFormat.parse(text);
        }
        String zone = null;
        if (text.endsWith("Z") || text.endsWith("z")) {
            zone = "+0000";
            text = text.substring(0, text.length() - 1);
        } else {
            int sign = Math.max(text.lastIndexOf('+'), text.lastIndexOf('-'));
            if (sign > text.indexOf('T')) {
                zone = text.substring(sign).replace(":", "");
                text = text.substring(0, sign);
            }
        }
        // Fractional seconds are dropped: only whole seconds are kept.
        int dot = text.indexOf('.');
        if (dot > 0) {
            text = text.substring(0, dot);
        }
        SimpleDateFormat format;
        if (zone != null) {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            text = text + zone;
        } else {
            format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            format.setTimeZone(timeZone);
        }
        return format.parse(text);
    }

    /**
     * The Atom form of a date in UTC, for example "2019-03-05T10:00:00Z".
     */
    public static String formatAtomDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Midnight at the start of today, in the device's zone.
     */
    public static Date getToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * True when the date falls on today's calendar day in the device's zone.
     */
    public static boolean isToday(Date date) {
        Calendar today = Calendar.getInstance();
        Calendar other = Calendar.getInstance();
        other.setTime(date);
        return today.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whole days from now until the date, rounded down: 30 hours ahead gives 1, 10 hours ahead 0,
     * and any time in the past a negative number.
     */
    public static long getRemainingDays(Date date) {
        long difference = date.getTime() - System.currentTimeMillis();
        return (long) Math.floor(difference / (double) DAY_MS);
    }

    /**
     * A coming-soon date in the given language, for example "Friday 8 March".
     */
    public static String getComingSoonFormattedDate(Date date, Locale locale) {
        return new SimpleDateFormat("EEEE d MMMM", locale).format(date);
    }
}
