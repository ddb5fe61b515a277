/* Small working replacement for the HtmlTextView library (not served by any registry): a TextView that
 * shows an HTML string rendered by Html.fromHtml, with clickable links; RemoteImageGetter fetches the
 * <img> sources over HTTP in the background and shows each image once it has arrived. */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class HtmlTextView extends TextView {

    private static final String TAG = "HtmlTextView";

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHtmlFromString(String html, RemoteImageGetter imageGetter) {
        imageGetter.mView = this;
        setText(Html.fromHtml(html, imageGetter, null));
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Hands Html.fromHtml an empty drawable for each image and fills it from the network; the text is
     * laid out again when an image arrives.
     */
    public static class RemoteImageGetter implements Html.ImageGetter {

        private TextView mView;

        @Override
        public Drawable getDrawable(String source) {
            UrlDrawable drawable = new UrlDrawable();
            new ImageTask(mView, drawable).execute(source);
            return drawable;
        }
    }

    private static class UrlDrawable extends BitmapDrawable {

        private Drawable mDrawable;

        @Override
        public void draw(Canvas canvas) {
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
        }
    }

    private static class ImageTask extends AsyncTask<String, Void, Bitmap> {

        private final TextView mView;
        private final UrlDrawable mDrawable;

        ImageTask(TextView view, UrlDrawable drawable) {
            mView = view;
            mDrawable = drawable;
        }

        @Override
        protected Bitmap doInBackground(String... sources) {
            try {
                InputStream in = new URL(sources[0]).openStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Log.w(TAG, "Cannot load image " + sources[0] + ": " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap == null || mView == null) {
                return;
            }
            Drawable drawable = new BitmapDrawable(mView.getResources(), bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mDrawable.mDrawable = drawable;
            mDrawable.setBounds(drawable.getBounds());
            mView.setText(mView.getText());
        }
    }
}
