/*
 * Scales requested image dimensions by screen density and heap limit, then, for URLs containing a
 * marker substring, replaces the query with resize, crop and WebP parameters built from
 * NBC_IMAGE_RESIZE; other URLs come back unchanged.
 */
package tv.accedo.nbcu.loud.constants;

import tv.accedo.nbcu.loud.NBCULoudApp;

public class ImageResize {
    public static final String HEIGHT_WILDCARD = "{height}";
    public static final String WIDTH_WILDCARD = "{width}";
    public static final String NBC_IMAGE_RESIZE = "?resize={width}px:*&crop={width}:{height};0,0&output-format=webp&output-quality=75";

    public static String getResizeUrl(String input, int imageWidth, int imageHeight) {
        // Decide the proper resize ratio based on screen density
        boolean hasHighDensity = NBCULoudApp.getScreenDensity() >= 1.5f;
        int targetWidth;
        int targetHeight;
        if (hasHighDensity) {
            targetWidth = (int) (0.60 * imageWidth);
            targetHeight = (int) (0.60 * imageHeight);
        } else {
            targetWidth = imageWidth;
            targetHeight = imageHeight;
        }

        // Get memory
        long maxSize = Runtime.getRuntime().maxMemory();

        // A second 0.8 cut applies only on high-density screens whose heap limit is under
        // 536870912 bytes (512 MiB); e.g. 1000x500 at density 2 becomes 600x300, then 480x240.
        if (hasHighDensity && (maxSize < 536870912)) {
            targetWidth = (int) (0.80 * targetWidth);
            targetHeight = (int) (0.80 * targetHeight);
        }

        if (input.contains("akamai")) {
            String updateString = NBC_IMAGE_RESIZE.replace(WIDTH_WILDCARD, "" + targetWidth).replace(HEIGHT_WILDCARD, "" + targetHeight);
            if (maxSize < 536870912)
                updateString = updateString.replace("output-quality=75", "output-quality=60");
            // Only the part after the last '?' is dropped; e.g. path/img.jpg?x=1 becomes
            // path/img.jpg followed by the resize query, and a URL without '?' simply gets the
            // query appended.
            int question = input.lastIndexOf('?');
            return (question != -1 ? input.substring(0, question) : input) + updateString;
        }
        return input;
    }
}
