/*
 * TextView that sets a typeface from FontHolder and, when its boolean attribute at index 0 is set,
 * shows text lowercased with a narrowed non-breaking space between characters, while getText still
 * returns the text as passed in. Once setVisibleMaxLines is called, it also caps max lines to what
 * fits its measured height.
 */
package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.utils.FontHolder;

/**
 * TextView that allows to apply custom fonts.
 */
public class StyledTextView extends TextView {

    private float letterSpacing = 0;
    private CharSequence originalText;
    private boolean enable_spacing = false;
    boolean doLineCheck=false;
    public StyledTextView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);

        if (isInEditMode()) {
            return;
        }

        // Index 1 holds the font string and index 0 the spacing flag, default false.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.StyledTextView);

        if (arr != null) {
            String fontName = arr.getString(1);
            enable_spacing = arr.getBoolean(0,false);
            if (fontName != null) {
                Typeface customFont = FontHolder.getTypefaceByPath(context, fontName);
                setTypeface(customFont);
            }

            arr.recycle();
        }

    }

    public StyledTextView(Context context) {
        this(context, null);
    }

    public StyledTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    @Override
    public void setText(CharSequence text, BufferType type) {
        // Stored first so applyLetterSpacing and getText see the unspaced text.
        this.originalText = text;
        if (enable_spacing)
            applyLetterSpacing();
        else
            super.setText(text, type);
    }

    @Override
    public CharSequence getText() {
        return originalText;
    }

    /**
     * Applies the spacing
     */
    private void applyLetterSpacing() {
        if (this.originalText == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Example: "Ab" becomes "a", a non-breaking space and "b", length 3; the loop below scales
        // only odd indices, which are exactly the inserted spaces.
        for (int i = 0; i < this.originalText.length(); i++) {
            builder.append(("" + this.originalText.charAt(i)).toLowerCase());
            if (i + 1 < this.originalText.length()) {
                builder.append("\u00A0");
            }
        }
        SpannableString finalText = new SpannableString(builder.toString());
        if (builder.toString().length() > 1) {
            for (int i = 1; i < builder.toString().length(); i += 2) {
                // With letterSpacing at 0 each space is scaled to a tenth of its width.
                finalText.setSpan(new ScaleXSpan((letterSpacing + 1) / 10), i, i + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(finalText, BufferType.SPANNABLE);
    }

    @Override
    public void onDraw(Canvas view) {
        if(doLineCheck){
            float lineHeight = getLineHeight();
            // Whole lines that fit, truncated: 100 pixels at 30 per line gives 3.
            int lineCount = (int) (getMeasuredHeight() / lineHeight);
            // Compared first so max lines is only reset when it differs, since setting it requests
            // a new layout.
            if(getMaxLines() != lineCount){
                setMaxLines(lineCount);
            }
        }
        super.onDraw(view);
    }

    public void setVisibleMaxLines() {
        this.doLineCheck=true;
    }
}
