/*
 * Abstract clickable span that only changes drawing by turning the underline off; subclasses
 * supply onClick.
 */
package tv.accedo.nbcu.loud.views.component;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.UpdateAppearance;

public abstract class NonUnderlineSpan extends ClickableSpan implements UpdateAppearance {
    public NonUnderlineSpan() {
        super();
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Skips super, so ClickableSpan's link colour and underline are not applied and the text
        // keeps its normal colour.
        tp.setUnderlineText(false);
    }
}
