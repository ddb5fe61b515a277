package tv.accedo.nbcu.loud.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.models.ScreenMetrics;

/**
 * Device class and screen sizes, read from the application context. Tablet detection uses the
 * smallest screen width of the current configuration, not the R.bool.isTablet resource.
 */
public class DeviceUtils {

    /**
     * Tablet classes by smallest screen width. Phones have none: getTabletType returns null.
     */
    public enum TabletType {
        sw600dp, sw720dp
    }

    public static boolean isTablet() {
        return getSmallestWidthDp() >= 600;
    }

    /**
     * sw720dp from 720 dp up, sw600dp from 600 dp up, null below that (phones).
     */
    public static TabletType getTabletType() {
        int smallestWidthDp = getSmallestWidthDp();
        if (smallestWidthDp >= 720) {
            return TabletType.sw720dp;
        } else if (smallestWidthDp >= 600) {
            return TabletType.sw600dp;
        }
        return null;
    }

    /**
     * The size of the app window in the current orientation, without the system bars.
     */
    public static ScreenMetrics getScreenSize() {
        Point size = new Point();
        getDisplay().getSize(size);
        return new ScreenMetrics(size.x, size.y);
    }

    /**
     * The full size of the display in the current orientation, system bars included.
     */
    public static ScreenMetrics getAbsoluteScreenDimension() {
        Point size = new Point();
        getDisplay().getRealSize(size);
        return new ScreenMetrics(size.x, size.y);
    }

    /**
     * The window size as a portrait phone sees it: the shorter side is the width.
     */
    public static ScreenMetrics getMobileScreenDimension() {
        ScreenMetrics size = getScreenSize();
        return new ScreenMetrics(Math.min(size.getWidth(), size.getHeight()), Math.max(size.getWidth(), size.getHeight()));
    }

    /**
     * The theme's action bar height in pixels, or 0 when the theme defines none.
     */
    public static int getActionBarHeight() {
        Context context = NBCULoudApp.getContext();
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * The system navigation bar height for the given Configuration orientation, or 0 when the
     * system defines none.
     */
    public static int getNavigationBarHeight(Context context, int orientation) {
        Resources resources = context.getResources();
        String name = orientation == Configuration.ORIENTATION_PORTRAIT ? "navigation_bar_height" : "navigation_bar_height_landscape";
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    private static int getSmallestWidthDp() {
        return NBCULoudApp.getContext().getResources().getConfiguration().smallestScreenWidthDp;
    }

    private static Display getDisplay() {
        WindowManager windowManager = (WindowManager) NBCULoudApp.getContext().getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }
}
