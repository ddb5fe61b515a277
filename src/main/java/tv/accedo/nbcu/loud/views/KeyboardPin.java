package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;

/**
 * A layout that arranges its children in a keypad grid, with 1-2-3 across the
 * top row, followed by the delete, 0 and submit keys in the last row.
 * <p>
 * The view uses an underlying {@link TableLayout}, and each key is
 * represented by a {@link Button}, or an {@link ImageButton} when a drawable
 * is set for the delete or submit key.
 */
public class KeyboardPin extends TableLayout {
    /**
     * Text size is in sp. Padding is in dp and is converted to pixels when read.
     */
    private static final float DEFAULT_TEXT_SIZE = 20;
    private static final int DEFAULT_PADDING = 10;
    private int mButtonBgColor = Color.BLACK;
    /**
     * A value of 0 means no alternate colour. Function keys then take the normal background
     * colour.
     */
    private int mButtonBgAltColor;
    private Button mBtnDelete;
    private Button mBtnSubmit;
    private ImageButton mImgDelete;
    private ImageButton mImgSubmit;
    /**
     * Every key view in row order, including the hidden image keys. All the styling setters
     * iterate this list.
     */
    private final List<View> mButtons = new ArrayList<View>();

    /**
     * A callback interface that notifies clients when keys are pressed.
     */
    public static interface OnKeyEventListener {
        /**
         * Callback method to be invoked when a key event has been triggered.
         *
         * @param keyCode
         *            the digit of a digit key, or {@link KeyEvent#KEYCODE_DEL}
         *            / {@link KeyEvent#KEYCODE_ENTER} for delete and submit.
         */
        void onKeyDown(int keyCode);
    }

    private OnKeyEventListener mListener;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context
     *            The application context
     */
    public KeyboardPin(Context context) {
        super(context);
        init(context);
    }

    /**
     * Simple constructor to use when creating a view from xml.
     *
     * @param context
     *            The application context
     * @param attrs
     *            The attribute set
     */
    public KeyboardPin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

        // Parse the given attributes (indices into R.styleable.KeyboardPin)
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Attributes are read by position in R.styleable.KeyboardPin. Reordering the declared
        // attributes changes which value each index reads.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.KeyboardPin, 0, 0);
        // Attribute 1 is applied as a drawable when one resolves, otherwise as a colour.
        if (array.hasValue(1)) {
            Drawable d = array.getDrawable(1);
            if (d == null) {
                setButtonBackgroundColor(array.getColor(1, Color.BLACK));
            } else {
                setButtonBackground(d);
            }
        }
        // Applied after the base background so the function keys end up with the alternate colour.
        // The default of 0 leaves them as they are.
        setAlternateButtonBackgroundColor(array.getColor(0, 0));
        setButtonTextSize(array.getFloat(4, DEFAULT_TEXT_SIZE));
        // The 10dp default becomes 20px on a screen with density 2.0.
        setButtonPadding(array.getDimensionPixelSize(2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_PADDING, dm)));
        setButtonTextColor(array.getColor(3, Color.WHITE));
        // Must run after init, because it edits the params of rows already added.
        setCellSpacing(array.getDimensionPixelSize(5, 0));
        if (array.hasValue(6)) {
            setDeleteDrawable(array.getDrawable(6));
        }
        if (array.hasValue(7)) {
            setSubmitDrawable(array.getDrawable(7));
        }
        array.recycle();
    }

    /**
     * Initialize the keypad by adding the buttons.
     *
     * @param context
     *            The application context
     */
    private void init(Context context) {
        mButtons.clear();
        addRow(context, makeButton(context, "1", 1), makeButton(context, "2", 2), makeButton(context, "3", 3));
        addRow(context, makeButton(context, "4", 4), makeButton(context, "5", 5), makeButton(context, "6", 6));
        addRow(context, makeButton(context, "7", 7), makeButton(context, "8", 8), makeButton(context, "9", 9));
        final Button btn0 = makeButton(context, "0", 0);
        // Digit keys report 0–9, which never collide with KEYCODE_DEL (67) or KEYCODE_ENTER (66).
        mBtnDelete = makeButton(context, "Delete", KeyEvent.KEYCODE_DEL);
        mBtnSubmit = makeButton(context, "OK", KeyEvent.KEYCODE_ENTER);
        mImgDelete = makeButton(context, KeyEvent.KEYCODE_DEL);
        mImgSubmit = makeButton(context, KeyEvent.KEYCODE_ENTER);
        // Text and image variants of delete and submit share this row, and only one of each pair
        // is visible. Gone views take no space, so three cells show.
        addRow(context, mBtnDelete, mImgDelete, btn0, mBtnSubmit, mImgSubmit);
    }

    /**
     * Creates a text key that reports the given key code when clicked.
     *
     * @param context
     *            The application context
     * @param label
     *            The key label
     * @param keyCode
     *            The key code passed to the listener
     * @return The new button
     */
    private Button makeButton(Context context, final String label, final int keyCode) {
        Button button = new Button(context);
        button.setText(label);
        button.setGravity(Gravity.CENTER);
        // Clears the default button look so only the colours and drawables set here apply.
        button.setBackgroundDrawable(null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onKeyDown(keyCode);
                }
            }
        });
        return button;
    }

    /**
     * Creates a hidden image key that reports the given key code when clicked.
     *
     * @param context
     *            The application context
     * @param keyCode
     *            The key code passed to the listener
     * @return The new image button
     */
    private ImageButton makeButton(Context context, final int keyCode) {
        ImageButton button = new ImageButton(context);
        // Image keys start hidden. setDeleteDrawable and setSubmitDrawable swap them with the text
        // keys.
        button.setVisibility(View.GONE);
        button.setBackgroundDrawable(null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onKeyDown(keyCode);
                }
            }
        });
        return button;
    }

    /**
     * Adds a new row to the table.
     *
     * @param context
     *            The application context
     * @param views
     *            The buttons to add
     */
    private void addRow(Context context, View... views) {
        // Rows are 0 high with weight 1, so they share the table height equally. Cells are 0 wide
        // with weight 1, so they split each row's width equally.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        TableRow row = new TableRow(context);
        for (View v : views) {
            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(0, LayoutParams.MATCH_PARENT);
            rowParams.weight = 1;
            rowParams.gravity = Gravity.CENTER;
            row.addView(v, rowParams);
            mButtons.add(v);
        }
        addView(row, params);
    }

    /**
     * Method used to set the background color for each button in the keypad.
     *
     * @param color
     *            The color to give the buttons
     */
    public void setButtonBackgroundColor(int color) {
        mButtonBgColor = color;
        setButtonBackground(null);
    }

    /**
     * Sets the button background drawable.
     *
     * @param drawable The new button drawable
     */
    public void setButtonBackground(Drawable drawable) {
        for (View v : mButtons) {
            if (drawable != null) {
                // Each key gets its own instance built from the constant state, so keys do not
                // share bounds and pressed state. The drawable must have a non-null constant
                // state.
                v.setBackgroundDrawable(drawable.getConstantState().newDrawable());
            } else if (!shouldUseAltBg(v)) {
                v.setBackgroundColor(mButtonBgColor);
            }
        }
    }

    /**
     * Determines whether the view should use a different background color.
     *
     * @param v
     *            The view to check
     * @return Boolean value indicating whether the view uses alternate colors
     */
    private boolean shouldUseAltBg(View v) {
        boolean isFunctionButton = v.equals(mBtnDelete) || v.equals(mBtnSubmit) || v.equals(mImgDelete) || v.equals(mImgSubmit);
        // The alternate colour applies only to the four function keys, and only when it is
        // non-zero. Fully transparent black (0) therefore cannot be used as an alternate colour.
        return mButtonBgAltColor != 0 && isFunctionButton;
    }

    /**
     * Method used to set the background color for the function buttons (OK
     * and Delete).
     *
     * @param color
     *            The color to give the function buttons
     */
    public void setAlternateButtonBackgroundColor(int color) {
        mButtonBgAltColor = color;
        // A value of 0 leaves the current function key backgrounds untouched.
        if (mButtonBgAltColor != 0) {
            mBtnDelete.setBackgroundColor(mButtonBgAltColor);
            mBtnSubmit.setBackgroundColor(mButtonBgAltColor);
            mImgDelete.setBackgroundColor(mButtonBgAltColor);
            mImgSubmit.setBackgroundColor(mButtonBgAltColor);
        }
    }

    /**
     * Used to set the size of the button labels.
     *
     * @param sp
     *            size for the text, in scale-independent pixels (sp)
     */
    public void setButtonTextSize(float sp) {
        for (View v : mButtons) {
            // ImageButton is not a Button, so image keys are skipped here.
            if (v instanceof Button) {
                ((Button) v).setTextSize(sp);
            }
        }
    }

    /**
     * Used to set the padding from the side of the view to where the button
     * content is displayed.
     *
     * @param padding
     *            the new padding for the buttons
     */
    public void setButtonPadding(int padding) {
        for (View v : mButtons) {
            if (v instanceof Button) {
                v.setPadding(padding, padding, padding, padding);
            }
        }
    }

    /**
     * Used to set the color of the button labels.
     *
     * @param color
     *            the new text color
     */
    public void setButtonTextColor(int color) {
        for (View v : mButtons) {
            if (v instanceof Button) {
                ((Button) v).setTextColor(color);
            }
        }
    }

    /**
     * Shows the {@link Drawable} instead of a text label for the delete
     * button.
     *
     * @param drawable The drawable to display
     */
    public void setDeleteDrawable(Drawable drawable) {
        // Null brings back the text key and hides the image key.
        if (drawable == null) {
            mBtnDelete.setVisibility(VISIBLE);
            mImgDelete.setVisibility(GONE);
        } else {
            mBtnDelete.setVisibility(GONE);
            mImgDelete.setVisibility(VISIBLE);
            mImgDelete.setImageDrawable(drawable);
        }
    }

    /**
     * Shows the {@link Drawable} instead of a text label for the submit
     * button.
     *
     * @param drawable The drawable to display
     */
    public void setSubmitDrawable(Drawable drawable) {
        if (drawable == null) {
            mBtnSubmit.setVisibility(VISIBLE);
            mImgSubmit.setVisibility(GONE);
        } else {
            mBtnSubmit.setVisibility(GONE);
            mImgSubmit.setVisibility(VISIBLE);
            mImgSubmit.setImageDrawable(drawable);
        }
    }

    /**
     * Used to set the spacing between the cells of the key grid.
     *
     * @param spacing space between cells
     */
    public void setCellSpacing(int spacing) {
        final int tableCount = getChildCount();
        for (int i = 0; i < tableCount; i++) {
            TableRow row = (TableRow) getChildAt(i);
            // Every row except the last gets a bottom margin, so no gap is left below the grid.
            if (i < tableCount - 1) {
                LayoutParams p = (LayoutParams) row.getLayoutParams();
                p.bottomMargin = spacing;
            }
            // Skips the last cell of each row so there is no trailing gap. The text submit key is
            // also skipped, because either submit key may be the visible last cell.
            int rowCount = row.getChildCount() - 1;
            for (int j = 0; j < rowCount; j++) {
                View v = row.getChildAt(j);
                if (!mBtnSubmit.equals(v)) {
                    TableRow.LayoutParams p = (TableRow.LayoutParams) v.getLayoutParams();
                    p.rightMargin = spacing;
                }
            }
        }
    }

    /**
     * Register a callback to be invoked when a key event is triggered.
     *
     * @param listener
     *            The callback that will run
     */
    public void setOnKeyEventListener(OnKeyEventListener listener) {
        mListener = listener;
    }

}
