/*
 * Lists search predictions and colours each place where the current query appears in a title.
 * swapItems stores the query and the items together and refreshes the list. clear drops both and
 * refreshes only if something was set. getView reuses the row view, which is itself the text view,
 * and sets its text to the result of highlight.
 */
package tv.accedo.nbcu.loud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.text.Normalizer;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.models.assets.Prediction;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class SuggestionsAdapter extends BaseAdapter {


	private final LayoutInflater inflater;
	private final Context context;
	private String queryString;
	private List<Prediction> items;


	public SuggestionsAdapter(Context context) {

		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.search_item, parent, false);
		}

		// The search_item layout's root must be a StyledTextView for this cast to work.
		StyledTextView textView = (StyledTextView) view;

		String item = getItem(position).getTitle();


		CharSequence result = highlight(queryString, item);
		textView.setText(result);
		
		return view;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Prediction getItem(int position) {
		// Returns null when no items are set; getCount is 0 in that case, so the list never asks
		// for a row.
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		// Skips the refresh when the adapter is already empty.
		if (items != null || queryString != null) {
			items = null;
			queryString = null;
			notifyDataSetChanged();
		}
	}

	public void swapItems(String queryString, List<Prediction> items) {

		this.items = items;
		this.queryString = queryString;
		notifyDataSetChanged();
	}

	public String getQuery() {
		return queryString;
	}

	/**
	 * Matches are found in an accent-stripped, lowercased copy of the text, and the spans are
	 * placed at the same offsets in the original. For example, query "cafe" on "Café Noir"
	 * normalizes the text to "cafe noir", matches at 0 and colours "Café".
	 */
	public static CharSequence highlight(String search, String originalText) {
		// ignore case and accents
		// the same thing should have been done for the search text
		String normalizedText = Normalizer.normalize(originalText, Normalizer.Form.NFD)
				.replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();

		int start = normalizedText.indexOf(search);
		// An empty query would match at every index without advancing the loop, so it returns the
		// plain text instead.
		if (start < 0 || search.isEmpty()) {
			// not found, nothing to do
			return originalText;
		} else {
			// highlight each appearance in the original text
			// while searching in normalized text
			Spannable highlighted = new SpannableString(originalText);
			while (start >= 0) {
				// Offsets are clamped because the normalized text's length can differ from the
				// original's.
				int spanStart = Math.min(start, originalText.length());
				int spanEnd = Math.min(start + search.length(), originalText.length());

				// Matches are coloured white; other characters keep the view's own text colour.
				highlighted.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), spanStart, spanEnd,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// The next search starts at the end of this match, so highlights never overlap.
				start = normalizedText.indexOf(search, start + search.length());
			}

			return highlighted;
		}
	}
}
