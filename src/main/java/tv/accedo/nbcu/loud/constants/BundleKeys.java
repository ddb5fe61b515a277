/*
 * Plain string constants; KEY_TYPE_MEDIA (media) and KEY_MEDIA (media_items) are different
 * strings, as are KEY_TYPE_NEWS and KEY_NEWS.
 */
package tv.accedo.nbcu.loud.constants;

public class BundleKeys {
	public static final String KEY_TYPE_MEDIA = "media";
	public static final String KEY_TYPE_NEWS = "news";

	public static final String KEY_TYPE = "type";
	public static final String KEY_MEDIA = "media_items";
	public static final String KEY_NEWS = "media_news";
	public static final String KEY_VIEW_TYPE = "viewtype";
}
