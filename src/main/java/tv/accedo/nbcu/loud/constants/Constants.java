/*
 * Shared string constants: scheme names, an image resize URL template and two favourite-action
 * names.
 */
package tv.accedo.nbcu.loud.constants;

public class Constants {

	public static final String LABEL_SCHEME = "label";
	public static final String TAG_SCHEME = "tag";
	public static final String FREQUENCY_SCHEME = "frequency";
	/**
	 * The template holds the tokens {$} and {@} in place of the width and height values.
	 */
	public static final String IMAGE_RESIZE = "http://res.cloudinary.com/examplecloud/image/fetch/c_scale,w_{$},h_{@},f_auto/";

	public static final String ADD_TO_FAVOURITE_RECEIVER = "ADD_TO_FAV";
	public static final String ADD_TO_FAVOURITE_EPISODE_RECEIVER = "ADD_TO_FAV_IN_EPISODE";
}
