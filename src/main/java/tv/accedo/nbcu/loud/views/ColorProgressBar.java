/*
 * Tints a ProgressBar with the app's coral pink colour as soon as it is constructed. Every
 * constructor passes its attributes to init, which decides from the XML indeterminate flag which
 * drawable gets the colour filter. The tint is applied only from the constructors.
 */
package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.utils.ViewAspectRatioMeasurer;

public class ColorProgressBar extends ProgressBar {

    ViewAspectRatioMeasurer mVarm;
    float mAspectRatio;

    public ColorProgressBar(Context context) {
        // Bars created from code pass null, so they always take the indeterminate branch.
        super(context);
        init(null);
    }

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ColorProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Without attributes the bar is treated as indeterminate, the same default as the XML lookup
        boolean indeterminate = attrs == null || attrs.getAttributeBooleanValue(
                "http://schemas.android.com/apk/res/android", "indeterminate", true);
        if (indeterminate) {
            Drawable progressDrawable = getIndeterminateDrawable();
            // MULTIPLY scales each pixel's channels by the coral colour, so white areas turn coral
            // and dark areas stay dark.
            progressDrawable.setColorFilter(getResources().getColor(R.color.beyu_coral_pink),
                    PorterDuff.Mode.MULTIPLY);
        } else {
            // The cast requires the determinate drawable to be a layer list with an
            // android.R.id.progress layer. Only that layer is tinted, so the track and any other
            // layers keep their own colours.
            LayerDrawable progressDrawable = (LayerDrawable) getProgressDrawable();
            Drawable progress = progressDrawable.findDrawableByLayerId(android.R.id.progress);
            progress.setColorFilter(getContext().getResources().getColor(R.color.beyu_coral_pink),
                    PorterDuff.Mode.MULTIPLY);
        }
    }
}
