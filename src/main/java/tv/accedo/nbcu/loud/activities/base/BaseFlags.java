package tv.accedo.nbcu.loud.activities.base;

/**
 * Static mutable flags shared by every screen in the process. Values persist until code resets
 * them or the process ends.
 */
public class BaseFlags {

  /**
   * Flag for browsing latest content
   */
  public static boolean isBrowseLatest = false;

  /**
   * Flag for browsing popular content
   */
  public static boolean isBrowsePopular = false;

  /**
   * Flag for browsing snippets
   */
  public static boolean isBrowseSnippet = false;
}
