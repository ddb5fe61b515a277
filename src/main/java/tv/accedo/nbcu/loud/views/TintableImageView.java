package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of a side menu icon: white, and tinted when its menu row is activated or pressed.
 */
public class TintableImageView extends ImageView {

    private static final int TINT_ACTIVE = Color.parseColor("#E5007E");

    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isActivated() || isPressed()) {
            setColorFilter(TINT_ACTIVE);
        } else {
            setColorFilter(Color.WHITE);
        }
    }
}
