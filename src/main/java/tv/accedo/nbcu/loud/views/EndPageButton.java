/*
 * Builds a compound button from an image and a styled text label, inflated into this
 * RelativeLayout. Every constructor inflates the layout, and the setters write straight to the two
 * child views.
 */
package tv.accedo.nbcu.loud.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tv.accedo.nbcu.loud.R;

public class EndPageButton extends RelativeLayout{

	private ImageView btn_image;
	private StyledTextView btn_label;
	private Drawable icon;
	private String label;
	
	public EndPageButton(Context context) {
		super(context);
		init(context);
	}

	public EndPageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	
	public EndPageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);

	}


	private void init(Context context) {
		// Inflate the custom layout
		View view = LayoutInflater.from(context).inflate(R.layout.square_img_btn, this, true);
		// Both lookups return null if the layout lacks the id, and the setters below skip a null
		// view.
		btn_image = (ImageView) view.findViewById(R.id.btn_image);
		btn_label = (StyledTextView) view.findViewById(R.id.btn_label);
	}

	public void setLabel(String label) {
		if (btn_label != null) {
			btn_label.setText(label);
		}
	}

	public void setIcon(Drawable icon) {
		if (btn_image != null) {
			btn_image.setImageDrawable(icon);
		}
	}

	/**
	 * Only requests a new layout pass and changes no content.
	 */
	public void set() {
		requestLayout();
	}
}
