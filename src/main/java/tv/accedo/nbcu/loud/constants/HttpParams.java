/*
 * HTTP header names and values for building requests: user agent, content type and cache control
 * header names, plus values to pair with them.
 */
package tv.accedo.nbcu.loud.constants;

public class HttpParams {
	public static final String PARAM_UTF8 = "utf-8";
	public static final String PARAM_USER_AGENT = "User-Agent";
	public static final String PARAM_CONTENT_TYPE = "Content-Type";
	public static final String PARAM_CACHE_CONTROL = "Cache-Control";
	/**
	 * Cache-Control values: public caching for 120 or 300 seconds, no caching or storing at all,
	 * or max-age=0, which lets a copy be stored but makes it stale at once.
	 */
	public static final String PARAM_MAX_AGE_120_KEY = "public,max-age=120";
	public static final String PARAM_MAX_AGE_300_KEY = "public,max-age=300";
	public static final String PARAM_NO_CACHE_KEY = "no-cache, no-store";
	public static final String PARAM_MAX_AGE_DEFAULT_KEY = "max-age=0";
	public static final String PARAM_APP = "app";
	public static final String PARAM_XCLIENT = "x-client";
	public static final String PARAM_APPLICATION_URL_ENCODING = "application/x-www-form-urlencoded";
	public static final String PARAM_APPLICATION_JSON = "application/json";
}
