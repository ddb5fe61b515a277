/*
 * Draws the image through a circular clip centred in the view, then strokes an optional ring on
 * the circle's edge.
 */
package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView clipped to the largest circle that fits it, with an optional ring around it.
 */
public class RoundImageView extends ImageView {

    private final Path mClip = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(0);
    }

    public void setBorderWidth(int borderWidth) {
        mBorderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        mBorderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Radius is half the shorter side: a 200 by 100 view gets a radius of 50 centred at 100,
        // 50.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClip.reset();
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
        // Width 0, the default, draws no ring. The ring is drawn after restore, outside the clip,
        // and its radius is pulled in by half the stroke so it ends on the circle: width 4 gives
        // radius 48, covering 46 to 50.
        if (mBorderPaint.getStrokeWidth() > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - mBorderPaint.getStrokeWidth() / 2f, mBorderPaint);
        }
    }
}
