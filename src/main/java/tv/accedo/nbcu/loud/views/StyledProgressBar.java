/*
 * Draws a horizontal bar along the bottom edge whose filled length is progress percent of the
 * width, colored by whether progress has reached the goal, with the rest in an unfilled color.
 * Sizes and colors come from attributes at construction and can be reset by the setters, each of
 * which schedules a redraw. When showProgressText is set, a box with a percentage label is drawn
 * around the goal position. Progress and goal survive state save and restore in a Bundle.
 */
package tv.accedo.nbcu.loud.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import tv.accedo.nbcu.loud.R;

public class StyledProgressBar extends View {

    /**
     * Bundle keys; the super state is nested under STATE_SUPER so restore can unwrap it.
     */
    private static final String STATE_PROGRESS = "progress";
    private static final String STATE_GOAL = "goal";
    private static final String STATE_SUPER = "superState";
    public boolean showProgressText = false;
    private float goalIndicatorHeight;
    private float styledIndicatorThickness;
    private int styledReachedColor;
    private int styledNotReachedColor;
    private int unfilledSectionColor;
    private int barThickness;
    private Paint progressPaint;
    private Paint textPaint;
    /**
     * Both are percentages of the width: 0 draws nothing filled and 100 fills the whole bar.
     */
    private int progress;
    private int goal;
    private ValueAnimator barAnimator;

    public StyledProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        textPaint = new Paint();

        // Indices are positions in the StyledProgressBar styleable; missing attributes fall back
        // to 10 and 5 pixels, blue, black, red and 4 pixels, and the array is recycled in finally
        // even if a read throws.
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs, R.styleable.StyledProgressBar, 0, 0);

        try {
            setGoalIndicatorHeight(a.getDimensionPixelSize(1, 10));
            setGoalIndicatorThickness(a.getDimensionPixelSize(4, 5));
            setGoalReachedColor(a.getColor(3, Color.BLUE));
            setGoalNotReachedColor(a.getColor(2, Color.BLACK));
            setUnfilledSectionColor(a.getColor(5, Color.RED));
            setBarThickness(a.getDimensionPixelOffset(0, 4));
        } finally {
            a.recycle();
        }
    }

    public void setGoalIndicatorHeight(float height) {
        goalIndicatorHeight = height;
        // postInvalidate rather than invalidate, so the setters may be called off the UI thread.
        this.postInvalidate();
    }

    public void setGoalIndicatorThickness(float thickness) {
        styledIndicatorThickness = thickness;
        this.postInvalidate();
    }

    public void setGoalReachedColor(int color) {
        styledReachedColor = color;
        this.postInvalidate();
    }

    public void setGoalNotReachedColor(int color) {
        styledNotReachedColor = color;
        this.postInvalidate();
    }

    public void setUnfilledSectionColor(int color) {
        unfilledSectionColor = color;
        this.postInvalidate();
    }

    public void setBarThickness(int thickness) {
        barThickness = thickness;
        this.postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The full view height, so both bar lines run along the bottom edge.
        int lineY = getHeight();

        // For example, a 300 pixel width at progress 40 fills from 0 to 120.
        int width = (int) (getWidth() * progress / 100f);
        progressPaint.setStrokeWidth(barThickness);
        // Progress equal to the goal counts as reached.
        int color = progress >= goal ? styledReachedColor : styledNotReachedColor;
        progressPaint.setColor(color);

        canvas.drawLine(0, lineY, width, lineY, progressPaint);

        progressPaint.setColor(unfilledSectionColor);
        canvas.drawLine(width, lineY, getWidth(), lineY, progressPaint);

        // X position of the goal; the label box below is painted in the reached color at the
        // indicator thickness.
        float progressWidth = getWidth() * goal / 100f;
        progressPaint.setColor(styledReachedColor);
        progressPaint.setStrokeWidth(styledIndicatorThickness);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(getResources().getDimension(R.dimen.styled_progress_text_size));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.sharp_sans_bold)));

        if (showProgressText) {
            // Below 15 percent the box runs from the goal position right to the filled end plus
            // padding, with the label half a padding right of the goal; otherwise it runs from a
            // padding left of the goal to the filled end, with the label half a padding left. The
            // baseline sits half a bar thickness above the bottom.
            if (progress < 15) {
                canvas.drawRect(progressWidth, 0, width + getResources().getDimension(R.dimen.styled_progress_indicator_padding), getHeight(), progressPaint);
                canvas.drawText(String.valueOf(progress) + "%", progressWidth + getResources().getDimension(R.dimen.styled_progress_indicator_padding) /2 ,
                        getHeight() - barThickness/2, textPaint);
            } else {
                canvas.drawRect(progressWidth - getResources().getDimension(R.dimen.styled_progress_indicator_padding), 0, width, getHeight(), progressPaint);
                canvas.drawText(String.valueOf(progress) + "%", progressWidth - getResources().getDimension(R.dimen.styled_progress_indicator_padding) /2,
                        getHeight() - barThickness/2, textPaint);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putInt(STATE_PROGRESS, progress);
        bundle.putInt(STATE_GOAL, goal);
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());

        return bundle;
    }

    /**
     * setProgress here also moves the goal, so setGoal must follow it to put back the saved goal;
     * any state that is not a Bundle goes to super as is.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            setProgress(bundle.getInt(STATE_PROGRESS));
            setGoal(bundle.getInt(STATE_GOAL));

            state = bundle.getParcelable(STATE_SUPER);
        }

        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken as the given size whatever its mode.
        int desiredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = View.MeasureSpec.getSize(heightMeasureSpec);

        int heightMeasureSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);

        int height = desiredHeight;
        if (heightMeasureSpecMode == View.MeasureSpec.AT_MOST) {
            // Under AT_MOST the height shrinks to the goal indicator height, so 10 within a 50
            // pixel bound gives 10.
            height = (int) Math.min(goalIndicatorHeight, desiredHeight);
        }

        setMeasuredDimension(desiredWidth, height);
    }

    public void setProgress(int progress) {
        // Moves the goal with the progress, so the bar draws in the reached color.
        setProgress(progress, false);
        setGoal(progress);
    }

    public void setProgress(final int progress, boolean animate) {
        // Runs 0 to 1 over 700 ms with deceleration, each frame setting progress to that fraction
        // of the target, truncated: a target of 80 at 0.5 gives 40. The goal is left unchanged.
        if (animate) {
            barAnimator = ValueAnimator.ofFloat(0, 1);
            barAnimator.setDuration(700);
            // Starts the bar from empty before the first frame.
            setProgress(0, false);

            barAnimator.setInterpolator(new DecelerateInterpolator());
            barAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    setProgress((int) (value * progress), false);
                }
            });

            if (!barAnimator.isStarted()) {
                barAnimator.start();
            }
        } else {
            this.progress = progress;
            postInvalidate();
        }
    }

    /**
     * Only reachable through setProgress(int) and state restore.
     */
    private void setGoal(int goal) {
        this.goal = goal;
        postInvalidate();
    }
}
