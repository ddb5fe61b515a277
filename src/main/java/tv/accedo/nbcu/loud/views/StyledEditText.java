/*
 * EditText that takes its typeface from a FontHolder lookup keyed by the string at index 1 of the
 * StyledTextView styleable, read once during construction.
 */
package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.utils.FontHolder;

public class StyledEditText extends EditText {

    public StyledEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public StyledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public StyledEditText(Context context) {
        // Does not call init, so a view built from code alone keeps the default typeface.
        super(context);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor preview no attributes or fonts are read.
        if (isInEditMode()) {
            return;
        }
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.StyledTextView);
        if (arr != null) {
            String fontName = arr.getString(1);
            if (fontName != null) {
                Typeface customFont = FontHolder.getTypefaceByPath(context, fontName);
                setTypeface(customFont);
            }
            // Recycled even when no font name was set.
            arr.recycle();
        }
    }
}
