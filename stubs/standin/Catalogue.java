/* Stand-in backend (see BackendServer): the catalogue read from data/catalogue.json and the app's bundled fallbacks
 * (res/raw static_boot, static_metadata, static_assets, res/values strings.xml), turned into the answers of the MPX
 * feeds, the news feeds and the DASH files. "{base}" in the data stands for the address the request came in on
 * ("http://host:port"), "{host}" for its host and port. */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads data/catalogue.json and the app's bundled resource files once, at construction, and
 * answers feed, news, manifest and media requests from those maps; start times recorded through
 * played raise an item's score in the views ordering of select, and every date is counted from the
 * moment the catalogue was built, so availability moves along with each restart.
 */
final class Catalogue {

    /** Entries are identified the way the MPX data service does it; only the last path part is ever looked up. */
    static final String PROGRAM_IDS = "http://data.entertainment.tv.theplatform.eu/entertainment/data/ProgramAvailability/";
    private static final String SEASON_IDS = "http://data.entertainment.tv.theplatform.eu/entertainment/data/TvSeason/";
    private static final String PERSON_IDS = "http://data.entertainment.tv.theplatform.eu/entertainment/data/Person/";
    static final long DAY = 24L * 3600 * 1000;
    /** Video and audio representations of every manifest: id and bandwidth. */
    static final String[][] REPRESENTATIONS = {{"v1", "800000", "360"}, {"v2", "1800000", "540"}, {"v3", "2500000", "720"}, {"a1", "128000", "0"}};

    final Map<String, Object> config;
    final Map<String, Object> boot;
    final Map<String, Object> metadata;
    final Map<String, Object> assets;
    final Map<String, Object> appGrid;
    final Map<String, Object> pages;
    final Map<String, Object> dictionary;
    final List<Map<String, Object>> programs;
    final List<Map<String, Object>> seasons;
    final List<Map<String, Object>> people;
    final List<Map<String, Object>> news;
    private final long mNow = System.currentTimeMillis();
    /** Start times of the streams handed out, per program key, for trending. */
    private final Map<String, List<Long>> mPlays = new LinkedHashMap<String, List<Long>>();

    Catalogue(File data, File res) throws IOException {
        Map<String, Object> catalogue = Json.object(read(new File(data, "catalogue.json")));
        config = map(catalogue.get("config"));
        boot = merge(Json.object(read(new File(res, "raw/static_boot.json"))), map(catalogue.get("boot")));
        metadata = merge(Json.object(read(new File(res, "raw/static_metadata.json"))), map(catalogue.get("metadata")));
        assets = Json.object(read(new File(res, "raw/static_assets.json")));
        appGrid = map(catalogue.get("appgrid"));
        pages = map(catalogue.get("pages"));
        programs = list(catalogue.get("programs"));
        seasons = list(catalogue.get("seasons"));
        people = list(catalogue.get("people"));
        news = list(catalogue.get("news"));
        dictionary = new LinkedHashMap<String, Object>();
        StringBuilder strings = new StringBuilder(read(new File(res, "values/strings.xml")));
        for (File file : new File(res, "values").listFiles()) {
            // the areas' own string files (strings_<area>.xml) are part of the dictionary too
            strings.append(file.getName().startsWith("strings_") ? read(file) : "");
        }
        Matcher m = Pattern.compile("<string name=\"([^\"]+)\"[^>/]*>(.*?)</string>", Pattern.DOTALL)
                .matcher(strings);
        while (m.find()) {
            dictionary.put(m.group(1), m.group(2).replace("\\'", "'").replace("\\\"", "\"").replace("\\n", "\n")
                    .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&"));
        }
    }

    // region data helpers

    static String read(File file) throws IOException {
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object value) {
        return value instanceof List ? (List<Map<String, Object>>) value : new ArrayList<Map<String, Object>>();
    }

    static String str(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? null : String.valueOf(value);
    }

    static long num(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    static boolean flag(Map<String, Object> map, String key) {
        return Boolean.TRUE.equals(map.get(key));
    }

    /** The second map's values over the first's, objects merged key by key. */
    static Map<String, Object> merge(Map<String, Object> base, Map<String, Object> over) {
        Map<String, Object> result = new LinkedHashMap<String, Object>(base);
        for (Map.Entry<String, Object> entry : over.entrySet()) {
            Object old = result.get(entry.getKey());
            result.put(entry.getKey(), old instanceof Map && entry.getValue() instanceof Map
                    ? merge(map(old), map(entry.getValue())) : entry.getValue());
        }
        return result;
    }

    /** A copy with "{base}" replaced by the server address ("{host}" by its host and port) in every text. */
    static Object withBase(Object value, String base) {
        if (value instanceof String) {
            return ((String) value).replace("{base}", base).replace("{host}", base.substring(base.indexOf("//") + 2));
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<String, Object>();
            for (Map.Entry<String, Object> entry : map(value).entrySet()) {
                copy.put(entry.getKey(), withBase(entry.getValue(), base));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<Object>();
            for (Object item : (List<?>) value) {
                copy.add(withBase(item, base));
            }
            return copy;
        }
        return value;
    }

    /** The keys in a list of ids or keys ("a,b", "1|2", full URLs). */
    static Set<String> keys(String ids) {
        Set<String> keys = new HashSet<String>();
        for (String id : ids == null ? new String[0] : ids.split("[,|]")) {
            if (id.trim().length() > 0) {
                keys.add(id.substring(id.lastIndexOf('/') + 1).trim());
            }
        }
        return keys;
    }

    static Map<String, Object> find(List<Map<String, Object>> items, String id) {
        String key = id == null ? "" : id.substring(id.lastIndexOf('/') + 1);
        for (Map<String, Object> item : items) {
            if (key.equals(item.get("key"))) {
                return item;
            }
        }
        return null;
    }

    Map<String, Object> program(String id) {
        return find(programs, id);
    }

    static String date(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    // endregion

    // region programs

    long added(Map<String, Object> item) {
        return mNow - num(item, "daysAgo") * DAY + num(item, "daysAhead") * DAY;
    }

    boolean comingSoon(Map<String, Object> item) {
        return num(item, "daysAhead") > 0;
    }

    List<String> tags(Map<String, Object> item) {
        List<String> tags = new ArrayList<String>();
        for (Object tag : item.get("tags") instanceof List ? (List<?>) item.get("tags") : Collections.emptyList()) {
            tags.add(String.valueOf(tag));
        }
        return tags;
    }

    synchronized void played(String key) {
        List<Long> plays = mPlays.get(key);
        if (plays == null) {
            mPlays.put(key, plays = new ArrayList<Long>());
        }
        plays.add(System.currentTimeMillis());
    }

    /** Popularity over the last days: streams started then, ahead of the catalogue's own view count. */
    synchronized long score(Map<String, Object> item, long days) {
        long score = num(item, "views");
        List<Long> plays = mPlays.get(str(item, "key"));
        for (long time : plays == null ? Collections.<Long>emptyList() : plays) {
            score += time > System.currentTimeMillis() - days * DAY ? 1000 : 0;
        }
        return score;
    }

    /** The feed entry of a catalogue item, as the MPX feeds give it. */
    Map<String, Object> entry(Map<String, Object> item, String base) {
        String key = str(item, "key");
        String type = str(item, "type");
        String country = str(config, "country");
        Map<String, Object> show = "series".equals(type) ? item : program(str(item, "show"));
        Map<String, Object> season = find(seasons, str(item, "season"));
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("id", PROGRAM_IDS + key);
        e.put("guid", key);
        e.put("title", item.get("title"));
        e.put("sortTitle", str(item, "title").toLowerCase(Locale.US));
        e.put("programType", type);
        e.put("description", item.get("description"));
        e.put("longTitle", item.get("description"));
        e.put("added", added(item));
        e.put("updated", added(item));
        e.put("year", item.containsKey("year") ? item.get("year") : Integer.valueOf(date(added(item)).substring(0, 4)));
        e.put("nbculoudprogram$availabilityStart" + country, added(item));
        e.put("nbculoudprogram$availabilityEnd" + country, added(item) + 90 * DAY);
        if (show != null) {
            e.put("secondaryTitle", show.get("title"));
            e.put("seriesId", PROGRAM_IDS + show.get("key"));
        }
        if (season != null) {
            e.put("tvSeasonId", SEASON_IDS + season.get("key"));
            e.put("tvSeasonNumber", season.get("number"));
        }
        if (item.containsKey("number")) {
            e.put("tvSeasonEpisodeNumber", item.get("number"));
        }
        e.put("tags", Arrays.asList(object("scheme", "contentClass", "title", flag(item, "premium") ? "premium" : "free")));
        e.put("ratings", Arrays.asList(object("scheme", metadata.get("cfg_RatingScheme"), "rating", item.containsKey("rating") ? item.get("rating") : "12")));
        e.put("thumbnails", object("Default-1920x1080", object("url", base + "/img/" + key + "-16x9.png", "width", 1920, "height", 1080, "title", key + "-16x9.jpg"),
                "Default-1000x1000", object("url", base + "/img/" + key + "-1x1.png", "width", 1000, "height", 1000, "title", key + "-1x1.jpg")));
        List<Object> credits = new ArrayList<Object>();
        for (Object person : list(item.containsKey("people") || show == null ? item.get("people") : show.get("people"))) {
            Map<String, Object> p = find(people, String.valueOf(person));
            credits.add(object("personId", PERSON_IDS + person, "personName", p == null ? null : p.get("name"), "creditType", "actor"));
        }
        e.put("credits", credits);
        if ("series".equals(type)) {
            List<Object> seasonIds = new ArrayList<Object>();
            for (Map<String, Object> s : seasons) {
                if (key.equals(s.get("show"))) {
                    seasonIds.add(SEASON_IDS + s.get("key"));
                }
            }
            e.put("availableTvSeasonIds", seasonIds);
            e.put("nbculoudprogram$newsFeed", base + "/news/show/" + key);
            e.put("nbculoudprogram$promotionalText", item.get("promo"));
            e.put("mediaCount", select("episodes", object("byShow", key), true).size());
        } else if ("collection".equals(type)) {
            e.put("nbculoudprogram$mpxFeed", base + "/mpx/feed/programs?byCollection=" + key);
            e.put("listingCount", list(item.get("members")).size());
        } else {
            e.put("media", Arrays.asList(object("publicUrl", base + "/mpx/release/" + key, "availabilityTags", tags(item),
                    "availabilityState", comingSoon(item) ? "notYetAvailable" : "available",
                    "defaultThumbnailUrl", base + "/img/" + key + "-16x9.png", "content", Arrays.asList(object("duration", num(item, "duration"))))));
        }
        return e;
    }

    static Map<String, Object> object(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * The items of a feed: kind is the feed name (shows, episodes, clips, extras, previews, collections, featured,
     * programs), narrowed by the query (byId, byGuid, byShow, bySeason, byCollection, byMediaAvailabilityTags, q,
     * titles, letters, comingSoon, boxset) and ordered by sort (title, views, tvSeasonEpisodeNumber|asc|desc; the
     * newest first by default, shows and collections by title).
     */
    List<Map<String, Object>> select(String kind, Map<String, ?> q, boolean any) {
        String type = kind.equals("shows") ? "series" : kind.equals("clips") ? "clip" : kind.replaceAll("s$", "");
        Set<String> ids = keys(q.get("byId") != null ? String.valueOf(q.get("byId")) : (String) q.get("byGuid"));
        Set<String> seasonKeys = keys((String) q.get("bySeason"));
        Map<String, Object> collection = program((String) q.get("byCollection"));
        String tag = (String) q.get("byMediaAvailabilityTags");
        String letters = (String) q.get("letters");
        String words = q.get("q") != null ? (String) q.get("q") : (String) q.get("titles");
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> item : programs) {
            String t = str(item, "type");
            String title = str(item, "title").toLowerCase(Locale.US);
            boolean ok = kind.equals("programs") || kind.equals("featured") ? flag(item, "featured") || !kind.equals("featured") : t.equals(type);
            ok &= ids.isEmpty() || ids.contains(item.get("key"));
            ok &= q.get("byShow") == null || keys((String) q.get("byShow")).contains(item.get("show"));
            ok &= seasonKeys.isEmpty() || seasonKeys.contains(item.get("season"));
            ok &= collection == null || list(collection.get("members")).contains(item.get("key"));
            ok &= tag == null || "series".equals(t) || "collection".equals(t) || tags(item).contains(tag);
            ok &= !"true".equals(q.get("boxset")) || flag(item, "boxset");
            ok &= any || !ids.isEmpty() || comingSoon(item) == "true".equals(q.get("comingSoon"));
            ok &= letters == null || title.length() > 0 && (letters.equals("0-9") ? Character.isDigit(title.charAt(0))
                    : title.charAt(0) >= letters.charAt(0) && title.charAt(0) <= letters.charAt(letters.length() - 1));
            ok &= words == null || matches(item, words, q.get("titles") != null);
            if (ok) {
                result.add(item);
            }
        }
        final String sort = q.get("sort") != null ? (String) q.get("sort") : type.equals("series") || type.equals("collection") ? "title" : "";
        Collections.sort(result, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                if (sort.equals("title")) {
                    return str(a, "title").compareToIgnoreCase(str(b, "title"));
                }
                if (sort.equals("views")) {
                    return Long.compare(score(b, 365), score(a, 365));
                }
                if (sort.startsWith("tvSeasonEpisodeNumber")) {
                    long order = num(find(seasons, str(a, "season")), "number") * 1000 + num(a, "number")
                            - num(find(seasons, str(b, "season")), "number") * 1000 - num(b, "number");
                    return (int) (sort.endsWith("desc") ? -order : order);
                }
                return Long.compare(added(b), added(a));
            }
        });
        return result;
    }

    /** Whether every word of the search text is in the title (or, unless titlesOnly, in the show, description or cast). */
    boolean matches(Map<String, Object> item, String words, boolean titlesOnly) {
        List<Object> texts = new ArrayList<Object>(Arrays.asList(item.get("title")));
        if (!titlesOnly) {
            Map<String, Object> show = program(str(item, "show"));
            texts.addAll(Arrays.asList(show == null ? null : show.get("title"), item.get("description"), item.get("summary")));
            for (Object person : list(item.containsKey("people") || show == null ? item.get("people") : show.get("people"))) {
                Map<String, Object> p = find(people, String.valueOf(person));
                texts.add(p == null ? null : p.get("name"));
            }
        }
        StringBuilder haystack = new StringBuilder();
        for (Object text : texts) {
            haystack.append(' ').append(text == null ? "" : text);
        }
        String all = haystack.toString().toLowerCase(Locale.US);
        int found = 0;
        for (String word : words.toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() > 0 && !word.equals("and") && !word.equals("or")) {
                if (!all.contains(word)) {
                    return false;
                }
                found++;
            }
        }
        return found > 0;
    }

    /** The part of a list that range "a-b" (from 0, both included) or "-n" (the last n) asks for. */
    static <T> List<T> range(List<T> items, String range) {
        if (range == null || !range.matches("\\d*-\\d+")) {
            return items;
        }
        String[] ends = range.split("-");
        int from = ends[0].isEmpty() ? Math.max(0, items.size() - Integer.parseInt(ends[1])) : Integer.parseInt(ends[0]);
        int to = ends[0].isEmpty() ? items.size() : Integer.parseInt(ends[1]) + 1;
        return items.subList(Math.min(from, items.size()), Math.max(Math.min(from, items.size()), Math.min(to, items.size())));
    }

    static Map<String, Object> entries(List<?> entries, int total, int start) {
        return object("startIndex", start + 1, "itemsPerPage", entries.size(), "entryCount", entries.size(), "totalResults", total, "entries", entries);
    }

    // endregion

    // region seasons, people, news, DASH

    List<Object> seasonEntries(Map<String, ?> q) {
        Set<String> ids = keys((String) q.get("byId"));
        List<Object> result = new ArrayList<Object>();
        for (Map<String, Object> s : seasons) {
            if (ids.contains(s.get("key")) || keys((String) q.get("byShow")).contains(s.get("show"))) {
                result.add(object("id", SEASON_IDS + s.get("key"), "guid", s.get("key"), "seriesId", PROGRAM_IDS + s.get("show"),
                        "tvSeasonNumber", s.get("number"), "title", "Season " + s.get("number")));
            }
        }
        return result;
    }

    List<Object> personEntries(Map<String, ?> q, String base) {
        Set<String> ids = keys((String) q.get("byId"));
        List<Object> result = new ArrayList<Object>();
        for (Map<String, Object> p : people) {
            if (ids.contains(p.get("key"))) {
                result.add(object("id", PERSON_IDS + p.get("key"), "guid", p.get("key"), "birthName", p.get("name"),
                        "thumbnails", object("Default-300x300", object("url", base + "/img/" + p.get("key") + ".png", "width", 300, "height", 300))));
            }
        }
        return result;
    }

    /** A news feed: feed is home (featured), other, search or show/{key}; ten articles a page, newest first. */
    Map<String, Object> news(String feed, Map<String, ?> q, String base) {
        List<Object> articles = new ArrayList<Object>();
        for (Map<String, Object> article : news) {
            boolean ok = feed.equals("home") ? flag(article, "featured") : feed.equals("other") ? !flag(article, "featured")
                    : feed.equals("search") ? q.get("q") != null && matches(article, (String) q.get("q"), false)
                    : feed.equals("show/" + article.get("show"));
            if (ok) {
                articles.add(object("article", object("nid", article.get("key"), "title", article.get("title"), "summary", article.get("summary"),
                        "link", base + "/web/news/" + article.get("key"), "image_large", object("src", base + "/img/" + article.get("key") + ".png"),
                        "publisher", article.get("publisher"), "published_at", date(added(article)))));
            }
        }
        int page = q.get("page") != null && ((String) q.get("page")).matches("\\d+") ? Integer.parseInt((String) q.get("page")) : 0;
        return object("page", page, "total", articles.size(), "articles", range(articles, page * 10 + "-" + (page * 10 + 9)));
    }

    String manifest(Map<String, Object> item, String base) {
        String key = str(item, "key");
        StringBuilder mpd = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\""
                + " profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\" minBufferTime=\"PT2S\" mediaPresentationDuration=\"PT" + num(item, "duration") + "S\">\n"
                + "<Period id=\"0\" start=\"PT0S\">\n");
        for (String kind : new String[]{"video", "audio"}) {
            mpd.append("<AdaptationSet contentType=\"").append(kind).append("\" mimeType=\"").append(kind).append("/mp4\"")
                    .append(kind.equals("audio") ? " lang=\"en\">\n" : ">\n")
                    // premium video is Widevine-encrypted; free video is in the clear
                    .append(kind.equals("video") && flag(item, "premium") ? "<ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\"/>\n" : "");
            for (String[] r : REPRESENTATIONS) {
                if (r[0].charAt(0) == kind.charAt(0)) {
                    int height = Integer.parseInt(r[2]);
                    mpd.append("<Representation id=\"").append(r[0]).append("\" bandwidth=\"").append(r[1]).append("\" mimeType=\"").append(kind).append("/mp4\"")
                            .append(kind.equals("video") ? " codecs=\"avc1.4d401f\" width=\"" + height * 16 / 9 + "\" height=\"" + height + "\"" : " codecs=\"mp4a.40.2\" audioSamplingRate=\"48000\"")
                            .append("><BaseURL>").append(base).append("/dash/").append(key).append('/').append(r[0]).append(".mp4</BaseURL></Representation>\n");
                }
            }
            mpd.append("</AdaptationSet>\n");
        }
        return mpd.append("</Period>\n</MPD>\n").toString();
    }

    /** The bytes of a representation's file: a few kilobytes a representation, the same on every request. */
    static byte[] media(String key, String representation) {
        // Each file has a hundredth of its bandwidth in bytes (v1 at 800000 gives 8000), filled
        // from a number sequence seeded by key and representation id, so the same request always
        // gives the same bytes; these bytes are not MP4 boxes, so a file served under this .mp4
        // name holds nothing a player can decode.
        for (String[] r : REPRESENTATIONS) {
            if (r[0].equals(representation)) {
                byte[] bytes = new byte[Integer.parseInt(r[1]) / 100];
                long seed = (key + representation).hashCode();
                for (int i = 0; i < bytes.length; i++) {
                    seed = seed * 6364136223846793005L + 1442695040888963407L;
                    bytes[i] = (byte) (seed >>> 56);
                }
                return bytes;
            }
        }
        return null;
    }

    // endregion
}
