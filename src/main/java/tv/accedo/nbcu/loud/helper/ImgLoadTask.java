package tv.accedo.nbcu.loud.helper;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import java.io.File;

import tv.accedo.nbcu.loud.R;

/**
 * Loads images into ImageViews with Glide. Loads are tied to the application, not to the screen,
 * and a new load into a view replaces the one it had.
 */
public class ImgLoadTask {

    private static final int PLACEHOLDER = R.drawable.nbcu_placeholder_square;
    private static final int USER_PLACEHOLDER = R.drawable.icon_user_logged_in;

    private static ImgLoadTask sInstance;

    public static synchronized ImgLoadTask getInstance() {
        if (sInstance == null) {
            sInstance = new ImgLoadTask();
        }
        return sInstance;
    }

    /**
     * Loads the image at the URL, showing the square placeholder until it arrives and if it fails.
     */
    public void load(String url, ImageView imageView) {
        request(imageView, url).placeholder(PLACEHOLDER).error(PLACEHOLDER).into(imageView);
    }

    /**
     * Loads the image at the URL and leaves the view as it is until it arrives.
     */
    public void loadNoPlaceHolder(String url, ImageView imageView) {
        request(imageView, url).into(imageView);
    }

    /**
     * Loads a person's picture with the user placeholder and without the cross-fade, which
     * rounded views do not draw.
     */
    public void loadUserThumbnail(String url, ImageView imageView) {
        request(imageView, url).placeholder(USER_PLACEHOLDER).error(USER_PLACEHOLDER).dontAnimate().into(imageView);
    }

    /**
     * Loads an image file from the device, such as a download's thumbnail.
     */
    public void loadFromLocalFile(String path, ImageView imageView) {
        Glide.with(imageView.getContext().getApplicationContext())
                .load(path != null ? new File(path) : null)
                .placeholder(PLACEHOLDER)
                .error(PLACEHOLDER)
                .into(imageView);
    }

    /**
     * Cancels the view's pending load, so a recycled view does not get an earlier row's image.
     */
    public void cancelForView(ImageView imageView) {
        Glide.clear(imageView);
    }

    /**
     * Loads the image at the URL with no placeholder, cross-fading it in.
     */
    public static void loadImage(String url, ImageView imageView) {
        loadImage(url, imageView, 0, true);
    }

    /**
     * Loads the image at the URL with the given placeholder (0 for none), cross-faded in or,
     * without animate, shown at once.
     */
    public static void loadImage(String url, ImageView imageView, int placeholderResId, boolean animate) {
        DrawableRequestBuilder<String> builder = getInstance().request(imageView, url);
        if (placeholderResId != 0) {
            builder = builder.placeholder(placeholderResId).error(placeholderResId);
        }
        if (!animate) {
            builder = builder.dontAnimate();
        }
        builder.into(imageView);
    }

    private DrawableRequestBuilder<String> request(ImageView imageView, String url) {
        return Glide.with(imageView.getContext().getApplicationContext()).load(url);
    }
}
