package tv.accedo.nbcu.loud.utils;

import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.models.assets.Credits;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

/**
 * Text helpers of the app. Not android.text.TextUtils: files that need both name this one in full.
 */
public class TextUtils {

    /**
     * Separator of several ids in one MPX feed filter, as in "byId=1|2|3".
     */
    private static final String ID_SEPARATOR = "|";

    /**
     * First letter upper case, the rest as given: "episode" gives "Episode". Null and empty text
     * come back unchanged.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }

    /**
     * The part after the last "/": "http://host/data/Person/123" gives "123". Text without "/"
     * comes back whole; null stays null.
     */
    public static String getLastURLPath(String url) {
        if (url == null) {
            return null;
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * The season ids (their last URL path parts) joined for one feed request: "1|2|3".
     */
    public static String getAllAvailableId(List<String> seasonIds) {
        StringBuilder ids = new StringBuilder();
        for (String seasonId : seasonIds) {
            appendId(ids, getLastURLPath(seasonId));
        }
        return ids.toString();
    }

    /**
     * The credits' person ids (their last URL path parts) joined for one feed request: "7|8".
     */
    public static String getAllCreditId(List<Credits> credits) {
        StringBuilder ids = new StringBuilder();
        for (Credits credit : credits) {
            if (credit != null) {
                appendId(ids, getLastURLPath(credit.getPersonId()));
            }
        }
        return ids.toString();
    }

    /**
     * The EPISODE_MARKER translation with its "$$" placeholder replaced by the number.
     */
    public static String getEpisodeMarker(String episodeNumber) {
        return AppGridConfigModule.appGridConfig().getTranslation(R.string.EPISODE_MARKER).replace("$$", episodeNumber);
    }

    /**
     * A news date as the cards show it ("05 March 2019"). Text that is not an Atom date comes
     * back unchanged.
     */
    public static String getFormattedDate(String atomDate) {
        try {
            return DateUtils.formatterNews.format(DateUtils.parseAtomDate(atomDate));
        } catch (Exception e) {
            return atomDate;
        }
    }

    /**
     * Compares dotted version numbers part by part as numbers, a missing part counting as 0:
     * negative when version1 is older, 0 when equal, positive when newer. "1.10.0" is newer than
     * "1.6.0", and "1.6" equals "1.6.0". A part that is not a number throws.
     */
    public static Integer versionCompare(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            int part1 = i < parts1.length ? Integer.parseInt(parts1[i].trim()) : 0;
            int part2 = i < parts2.length ? Integer.parseInt(parts2[i].trim()) : 0;
            if (part1 != part2) {
                return Integer.signum(part1 - part2);
            }
        }
        return 0;
    }

    private static void appendId(StringBuilder ids, String id) {
        if (id == null || id.isEmpty()) {
            return;
        }
        if (ids.length() > 0) {
            ids.append(ID_SEPARATOR);
        }
        ids.append(id);
    }
}
