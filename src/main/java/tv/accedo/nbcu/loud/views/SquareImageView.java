/*
 * Makes the image square when only its width is fixed: an exact width with a non-exact height
 * gives a height equal to the width, capped by an AT_MOST bound. Any other pair of modes falls
 * back to ImageView's own measuring.
 */
package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = View.MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = View.MeasureSpec.getMode(heightMeasureSpec);
        if (modeWidth == View.MeasureSpec.EXACTLY && modeHeight != View.MeasureSpec.EXACTLY) {
            int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
            // For example, an exact width of 200 with AT_MOST 150 measures 200 by 150, while an
            // exact 200 with UNSPECIFIED measures 200 by 200.
            int heightSize = modeHeight == View.MeasureSpec.AT_MOST ? Math.min(widthSize, View.MeasureSpec.getSize(heightMeasureSpec)) : widthSize;
            setMeasuredDimension(widthSize, heightSize);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
