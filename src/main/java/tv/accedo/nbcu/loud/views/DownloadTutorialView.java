/*
 * Shows an overlay that places a copy of the download icon exactly over a real download button
 * elsewhere in the window, with a marker above it and a title above the marker. The constructors
 * inflate the layout and wire the clicks. The caller then passes the target's window coordinates
 * to setParentIconLocation, which positions the views on the next global layout.
 * setParentDownloadButton supplies the view whose click the icon forwards. Tapping anywhere hides
 * the overlay.
 */
package tv.accedo.nbcu.loud.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;

/**
 * An overlay layout for Download Tutorial Mode
 *
 */
public class DownloadTutorialView extends FrameLayout {

    public static final String DOWNLOAD_TUTORIAL_DISPLAYED = "download_tutorial_displayed";
    private View rootView;
    private TextView textViewTitle;
    private ImageView marker;
    private ImageView downloadIcon;
    private View parentDownloadButton;
    /**
     * Becomes true once the layout listener has placed the views. From then on
     * setParentIconLocation does nothing.
     */
    public boolean locationSet;

    public void setParentDownloadButton(View btnView) {
        this.parentDownloadButton = btnView;
    }


    /**
     * Expects the target icon's window coordinates as {x, y}. Positioning waits for the next
     * global layout because the overlay's views have no window location or size before then.
     * Returns this so calls can be chained.
     */
    public DownloadTutorialView setParentIconLocation(final int[] downloadIconLocationInWindow) {
        if (!locationSet) {
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int[] iLoc = new int[2];
                    downloadIcon.getLocationInWindow(iLoc);

                    FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) downloadIcon
                            .getLayoutParams();
                    // The offset is the target position minus where the icon currently sits. This
                    // holds while the icon's margins are still zero, as on this single pass. For
                    // example, target (300, 900) with the icon at (0, 100) gives margins 300 and
                    // 800.
                    iconLayoutParams.leftMargin = downloadIconLocationInWindow[0] - iLoc[0];
                    iconLayoutParams.topMargin = downloadIconLocationInWindow[1] - iLoc[1];
                    downloadIcon.setLayoutParams(iconLayoutParams);

                    FrameLayout.LayoutParams markerLayoutParams = (FrameLayout.LayoutParams) marker
                            .getLayoutParams();
                    // Centres the marker over the icon, so a 48 px icon and a 20 px marker add 14
                    // px. Vertically the marker sits its own height plus a 4 dp gap above the
                    // icon.
                    markerLayoutParams.leftMargin = iconLayoutParams.leftMargin
                            + (downloadIcon.getWidth() - marker.getWidth()) / 2;
                    markerLayoutParams.topMargin = iconLayoutParams.topMargin - marker.getHeight()
                            - (int) UIUtils.convertDpToPixel(4f, getContext());
                    marker.setLayoutParams(markerLayoutParams);

                    FrameLayout.LayoutParams textTitleLayoutParams = (FrameLayout.LayoutParams) textViewTitle
                            .getLayoutParams();
                    // This is the height measured before the phone padding change below. The new
                    // padding is not measured until the next layout, so the height is corrected by
                    // hand.
                    int titleHeight = textViewTitle.getHeight();
                    if (DeviceUtils.isTablet()) {
                        textTitleLayoutParams.leftMargin = iconLayoutParams.leftMargin;
                    } else {
                        int padding = getResources().getDimensionPixelSize(R.dimen.medium_margin_padding);
                        // For example, new padding 16 with old padding 4 top and 4 bottom grows
                        // the height by 32 - 8 = 24.
                        titleHeight += 2 * padding - textViewTitle.getPaddingTop() - textViewTitle.getPaddingBottom();
                        textViewTitle.setPadding(padding, padding, padding, padding);
                        textTitleLayoutParams.leftMargin = iconLayoutParams.leftMargin;
                        // On phones the right margin copies the left one, so the title keeps the
                        // same inset on both sides.
                        textTitleLayoutParams.rightMargin = iconLayoutParams.leftMargin;
                    }
                    // Puts the title's bottom edge at the marker's top.
                    textTitleLayoutParams.topMargin = markerLayoutParams.topMargin - titleHeight;
                    textViewTitle.setLayoutParams(textTitleLayoutParams);

                    locationSet = true;

                    // The listener removes itself so the positioning runs once and later layouts
                    // keep these margins.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
        return this;
    }

    public boolean isLocationSet() {
        return locationSet;
    }

    public DownloadTutorialView(Context context) {
        super(context);
        // Skips inflation in the layout editor.
        if (!isInEditMode()) {
            init(context, null);
        }
    }

    public DownloadTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    public DownloadTutorialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            init(context, attrs);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DownloadTutorialView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {

        LayoutInflater inflater = LayoutInflater.from(context);

        // The inflate call uses this view as the parent for layout params but does not attach.
        // addView then makes the layout's root a child of this frame.
        rootView = inflater.inflate(R.layout.view_download_tutorial, this, false);
        addView(rootView);

        textViewTitle = (TextView) rootView.findViewById(R.id.textViewTitle);
        marker = (ImageView) rootView.findViewById(R.id.marker);
        downloadIcon = (ImageView) rootView.findViewById(R.id.downloadIcon);

        downloadIcon.setImageResource(DeviceUtils.isTablet() ? R.drawable.ic_video_download : R.drawable.ic_video_download_mob);


        // A tap on any part of the overlay hides it.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
            }
        });

        // The icon hides the overlay first, then forwards the tap to the real download button if
        // one was given.
        downloadIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
                if (DownloadTutorialView.this.parentDownloadButton != null) {
                    DownloadTutorialView.this.parentDownloadButton.callOnClick();
                }
            }
        });
    }


}
