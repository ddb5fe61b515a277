/*
 * Re-applies the tint on every drawable state change, so pressed or selected states recolour the
 * image.
 */
package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose image is tinted with the colour that its tint list gives for its current state.
 */
public class TintableImageView extends ImageView {

    private ColorStateList mTint;

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTint(ColorStateList tint) {
        mTint = tint;
        applyTint();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        applyTint();
    }

    /**
     * States the list does not match fall back to its default colour; with no tint set, the
     * current colour filter is left unchanged.
     */
    private void applyTint() {
        if (mTint != null) {
            setColorFilter(mTint.getColorForState(getDrawableState(), mTint.getDefaultColor()));
        }
    }
}
