/*
 * Maps each menu label to the fully qualified name of the activity class that opens for it, so a
 * menu entry given as text can be turned into a class name without a switch. A static map is
 * filled from values() once, when the enum is initialised, keyed by the label that getCode
 * returns, and getClassByName looks a label up there.
 */
package tv.accedo.nbcu.loud.constants;

import java.util.HashMap;
import java.util.Map;

public enum ClassType {
	/**
	 * Class names are plain strings, so renaming or moving an activity does not break the build
	 * here; the string has to be updated by hand.
	 */
	MENU_HOME("Home","tv.accedo.nbcu.loud.activities.HomeActivity"),
	MENU_SEARCH("Search","tv.accedo.nbcu.loud.activities.SearchActivity"),
	MENU_BROWSE("Browse","tv.accedo.nbcu.loud.activities.BrowseActivity"),
	MENU_TRENDING("Trending","tv.accedo.nbcu.loud.activities.TrendingActivity"),
	MENU_SNIPPETS("Snippets","tv.accedo.nbcu.loud.activities.SnippetsActivity"),
	MENU_MYVOD("My Beyu","tv.accedo.nbcu.loud.activities.MyVODActivity"),
	MENU_NEWS("News","tv.accedo.nbcu.loud.activities.NewsFeedActivity"),
	MENU_PROFILE("Profile","tv.accedo.nbcu.loud.activities.UserManagerActivity"),
	MENU_MORE("More","tv.accedo.nbcu.loud.activities.InfoActivity"),
	MENU_DOWNLOADS("Downloads", "tv.accedo.nbcu.loud.activities.DownloadsActivity");

	private final String name;
	private final String classType;

	private static final Map<String, String> MAP;
	static {
		MAP = new HashMap<>();
		for (ClassType type : ClassType.values()) {
			MAP.put(type.name, type.classType);
		}
	}

	ClassType(String name, String classType) {
		this.name = name;
		this.classType = classType;
	}

	public String getCode() {
		return this.name;
	}

	public String getClassName() {
		return this.classType;
	}

	/**
	 * Exact, case-sensitive match on the label: "Home" gives the HomeActivity class name, while
	 * "home", null or an unknown label gives null.
	 */
	public static String getClassByName(String closeName) {
		return MAP.get(closeName);
	}
}
