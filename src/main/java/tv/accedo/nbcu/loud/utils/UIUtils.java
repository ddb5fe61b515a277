package tv.accedo.nbcu.loud.utils;

import android.content.Context;

/**
 * Pixel and aspect-ratio arithmetic for the adapters. The ratio helpers truncate, so a 16:9
 * width for a 100 px height is 177, not 178.
 */
public class UIUtils {

    /**
     * dp to px at the context's density: 20 dp at density 3 is 60 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * px to dp at the context's density: 60 px at density 3 is 20 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Width of a 16:9 frame of the given height.
     */
    public static int calculateWidth_16_9(int height) {
        return height * 16 / 9;
    }

    /**
     * Height of a 16:9 frame of the given width.
     */
    public static int calculateWidth_16_9_height(int width) {
        return width * 9 / 16;
    }

    /**
     * Height of a 16:9 frame of the given width, the same value as calculateWidth_16_9_height.
     */
    public static int calculateHeight_16_9(int width) {
        return width * 9 / 16;
    }

    /**
     * Width of a 16:10 frame of the given height.
     */
    public static int calculateWidth_16_10(int height) {
        return height * 16 / 10;
    }

    /**
     * Height of a 16:10 frame of the given width.
     */
    public static int calculateHeight_16_10(int width) {
        return width * 10 / 16;
    }

    /**
     * Width of a 16:12 (4:3) frame of the given height.
     */
    public static int calculateWidth_16_12(int height) {
        return height * 16 / 12;
    }
}
