/*
 * Holds the latest prediction list given by setFeeds and renders each entry as a plain TextView
 * built in code. The filter passes that list through unchanged and only triggers a redraw, so the
 * rows shown are always the last list set.
 */
package tv.accedo.nbcu.loud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.models.assets.SnippetPrediction;

/**
 * Drop-down of the snippet search box: one row per prediction, showing its secondary title. The
 * predictions already answer the typed query, so the filter keeps them all.
 */
public class SnippetPredictionAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    /**
     * Id given to each row's text view.
     */
    private final int mTextViewId;
    private List<SnippetPrediction> mFeeds = new ArrayList<>();

    public SnippetPredictionAdapter(Context context, int textViewId) {
        mContext = context;
        mTextViewId = textViewId;
    }

    /**
     * Replaces the list; callers notify when the adapter is already attached.
     */
    public void setFeeds(List<SnippetPrediction> feeds) {
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        mFeeds = feeds != null ? feeds : new ArrayList<SnippetPrediction>();
    }

    @Override
    public int getCount() {
        return mFeeds.size();
    }

    @Override
    public SnippetPrediction getItem(int position) {
        return mFeeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are only ever created here as bare TextViews, so a recycled convertView can be cast
        // directly; new ones get the row id and padding once.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            int padding = (int) mContext.getResources().getDimension(R.dimen.padding_green_light);
            textView = new TextView(mContext);
            textView.setId(mTextViewId);
            textView.setPadding(padding, padding, padding, padding);
        }
        textView.setText(getItem(position).getSecondaryTitle());
        return textView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Runs on the filter's worker thread and hands back the current list as it is,
                // whatever the constraint.
                results.values = mFeeds;
                results.count = mFeeds.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The results are not read; the redraw uses mFeeds directly.
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                String title = ((SnippetPrediction) resultValue).getSecondaryTitle();
                // This text goes into the box when a row is picked; a missing secondary title
                // gives an empty string.
                return title != null ? title : "";
            }
        };
    }
}
