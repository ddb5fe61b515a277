/*
 * Turns a numeric password field into a four-slot PIN pad: init sets the input type, a length
 * limit, the done action and two listeners, and onDraw replaces the text rendering with slot
 * underlines and one dot per typed character. onDraw reads only the text length, so any setText,
 * including clearText, redraws the dots. The listener is read at callback time, so it can be set
 * after construction.
 */
package tv.accedo.nbcu.loud.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Entry field for the 4-digit parental PIN. It draws one slot per digit, a dot for each digit
 * typed and a line under each slot, instead of the text. The listener hears the PIN when the
 * fourth digit is typed, and also when the keyboard's done key is pressed, with whatever was typed
 * so far; callers check the length.
 */
public class PinEntryView extends AppCompatEditText {

    /**
     * The slot count, the length limit and the length that fires the listener all come from this
     * one value.
     */
    private static final int DIGITS = 4;

    private OnPinEnteredListener mOnPinEnteredListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnPinEnteredListener {
        void onPinEntered(String pin);
    }

    public PinEntryView(Context context) {
        super(context);
        init();
    }

    public PinEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(DIGITS)});
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setCursorVisible(false);
        setLongClickable(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on each change that leaves exactly four digits: typing the fourth digit,
                // or deleting back to three and typing again.
                if (s.length() == DIGITS && mOnPinEnteredListener != null) {
                    mOnPinEnteredListener.onPinEntered(s.toString());
                }
            }
        });
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the done action; any other action, or no listener set,
                // returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE && mOnPinEnteredListener != null) {
                    mOnPinEnteredListener.onPinEntered(getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        mOnPinEnteredListener = listener;
    }

    /**
     * Empties the field, for a new attempt.
     */
    public void clearText() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: 400 px of content width gives 100 px slots and a 20 px gap, so slot 0 is
        // underlined from left+10 to left+90 and its dot is centred at left+50.
        float slotWidth = width / (float) DIGITS;
        float gap = slotWidth / 5f;
        // The underline sits one dp above the bottom padding edge, so the lower half of the 2 dp
        // stroke set below ends at that edge.
        float bottom = getPaddingTop() + height - getResources().getDisplayMetrics().density;
        float centreY = getPaddingTop() + height / 2f;
        int typed = getText() != null ? getText().length() : 0;
        mPaint.setColor(getCurrentTextColor());
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < DIGITS; i++) {
            float slotLeft = left + i * slotWidth + gap / 2f;
            float slotRight = slotLeft + slotWidth - gap;
            canvas.drawLine(slotLeft, bottom, slotRight, bottom, mPaint);
            if (i < typed) {
                // The dot radius is an eighth of the smaller of slot width and content height,
                // e.g. min(100, 60) / 8 = 7.5 px.
                canvas.drawCircle((slotLeft + slotRight) / 2f, centreY, Math.min(slotWidth, height) / 8f, mPaint);
            }
        }
    }
}
