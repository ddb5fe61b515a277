/*
 * Fakes letter spacing by putting a no-break space between every pair of characters and stretching
 * those spaces horizontally. setText stores the caller's text and rebuilds the shown spannable.
 * getText returns the stored text rather than the shown one, so callers never see the inserted
 * spaces.
 */
package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class LetterSpacingTextView extends TextView {
    private float spacing = Spacing.NORMAL;

    private CharSequence originalText;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public float getSpacing() {
        return this.spacing;
    }

    /**
     * Set the spacing between letters.
     *
     * @param spacing The spacing value.
     */
    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        originalText = text;
        applySpacing();
    }

    @Override
    public CharSequence getText() {
        return originalText;
    }

    private void applySpacing() {
        // Nothing is rebuilt until text has been stored.
        if (this.originalText == null) return;

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < originalText.length(); i++) {
            builder.append(originalText.charAt(i));

            if (i + 1 < originalText.length()) {
                // No-break spaces keep a line from wrapping between two letters.
                builder.append("\u00A0");
            }
        }

        SpannableString finalText = new SpannableString(builder.toString());

        if (builder.toString().length() > 1) {
            // The odd indices are exactly the inserted spaces. For example, "ab" becomes a, space,
            // b, and only index 1 is scaled.
            for (int i = 1; i < builder.toString().length(); i += 2) {
                // The scale is (spacing + 1) / 10. Spacing 0 shrinks each gap to a tenth of a
                // space, and spacing 9 leaves it at full width.
                finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Calls the superclass directly, because calling this class's setText would overwrite
        // originalText with the spaced text.
        super.setText(finalText, BufferType.SPANNABLE);
    }

    public class Spacing {
        public static final float NORMAL = 0;
    }
}
