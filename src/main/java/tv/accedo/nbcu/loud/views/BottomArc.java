/*
 * The paint is set up once in the constructor, and onDraw refits the oval to the current size on
 * every draw, so the arc follows any resize.
 */
package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the lower half of a circle outline that frames a round portrait.
 */
public class BottomArc extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public BottomArc(Context context) {
        this(context, null);
    }

    public BottomArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(Color.parseColor("#E5007E"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by 2 px, half the 4 px stroke, keeps the stroke inside the view's bounds.
        mOval.set(2, 2, getWidth() - 2, getHeight() - 2);
        // Sweeping 180 degrees clockwise from 0, the right end, runs through the bottom to the
        // left end.
        canvas.drawArc(mOval, 0, 180, false, mPaint);
    }
}
