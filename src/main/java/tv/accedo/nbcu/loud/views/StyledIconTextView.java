/*
 * IconTextView whose text color is set to the white color resource during construction, both when
 * layout attributes are given and when they are null; nothing is changed in the layout editor
 * preview.
 */
package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.joanzapata.iconify.widget.IconTextView;

import tv.accedo.nbcu.loud.R;

/**
 * Icon text view that is drawn in white.
 */
public class StyledIconTextView extends IconTextView {

    public StyledIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StyledIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StyledIconTextView(Context context) {
        super(context);
        // A null attribute set routes init to the branch that only sets the color.
        init(null);
    }

    private void init(AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        if (attrs != null) {
            TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.StyledIconTextView);
            styledAttributes.getString(0);
            setTextColor(getResources().getColor(R.color.white));
            // The typed array is recycled after use, as TypedArray requires.
            styledAttributes.recycle();
        } else {
            setTextColor(getResources().getColor(R.color.white));
        }
    }
}
