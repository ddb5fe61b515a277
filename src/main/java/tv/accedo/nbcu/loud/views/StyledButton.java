/*
 * Button whose typeface comes from a FontHolder lookup keyed by a string attribute on the
 * StyledTextView styleable; with no such attribute the button keeps its default typeface.
 */
package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.utils.FontHolder;

/**
 * Button that allows to apply custom fonts.
 */
public class StyledButton extends Button {

    public StyledButton(Context context) {
        this(context, null);
    }

    public StyledButton(Context context, AttributeSet attrs) {
        // Passing the platform buttonStyle keeps the standard button look for views built without
        // an explicit style.
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public StyledButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Skips the attribute read and the FontHolder lookup in the layout editor preview.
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

            arr.recycle();
        }
    }

}
