/*
 * Fills itself with a translucent black backdrop and centres a vertical pair of buttons, stream
 * then downloaded, whose labels come from the app configuration's translations. Each button
 * forwards its click to the one listener, which may be set at any time and is checked on every
 * click.
 */
package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

/**
 * Shown over the episode's video frame when the episode is also downloaded: the user picks
 * between streaming it and playing the downloaded copy.
 */
public class VideoStreamOrDownloadedView extends FrameLayout {

    /**
     * Optional; while it is null the buttons do nothing.
     */
    private OnStreamOrDownloadedSelectedListener mOnStreamOrDownloadedSelectedListener;

    public interface OnStreamOrDownloadedSelectedListener {
        void onStreamSelected();

        void onDownloadedSelected();
    }

    /**
     * Each constructor runs init, so the buttons exist whichever way the view is created.
     */
    public VideoStreamOrDownloadedView(Context context) {
        super(context);
        init();
    }

    public VideoStreamOrDownloadedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoStreamOrDownloadedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnStreamOrDownloadedSelectedListener(OnStreamOrDownloadedSelectedListener listener) {
        mOnStreamOrDownloadedSelectedListener = listener;
    }

    private void init() {
        // Black with partial alpha, so whatever lies beneath shows through dimly.
        setBackgroundColor(0xCC000000);
        // Taps outside the buttons must not reach the play button underneath.
        setClickable(true);

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.VERTICAL);
        addView(buttons, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // In the layout editor the view stops after the empty container, before the configuration
        // is read, so the preview shows only the backdrop.
        if (isInEditMode()) {
            return;
        }

        Button stream = new Button(getContext());
        // The label comes from getTranslation with a string resource id rather than from the
        // resources directly.
        stream.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.STREAM_OR_DOWNLOADED_STREAM));
        stream.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnStreamOrDownloadedSelectedListener != null) {
                    mOnStreamOrDownloadedSelectedListener.onStreamSelected();
                }
            }
        });
        buttons.addView(stream);

        Button downloaded = new Button(getContext());
        downloaded.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.STREAM_OR_DOWNLOADED_DOWNLOADED));
        downloaded.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnStreamOrDownloadedSelectedListener != null) {
                    mOnStreamOrDownloadedSelectedListener.onDownloadedSelected();
                }
            }
        });
        buttons.addView(downloaded);
    }
}
