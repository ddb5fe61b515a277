package tv.accedo.nbcu.loud.utils;

/**
 * Aspect-ratio measuring helper for views. Only views.ColorProgressBar names it, as a field it
 * never sets, so it carries no members yet.
 */
public class ViewAspectRatioMeasurer {
}
