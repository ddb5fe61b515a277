/*
 * Shows previous search strings in a list, one per row. getView inflates search_history_list_item
 * once per row view, caches its title view in a ViewHolder tag, and on each bind sets the string
 * at that position. The list is held by reference, so the row count follows the caller's list.
 */
package tv.accedo.nbcu.loud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class PreviousSearchAdapter extends BaseAdapter {

    private Context context;
    private List<String> mPreviousSearchItems=new ArrayList<>();
    private final LayoutInflater mInflater;

    /**
     * Search previous constructor
     */
    public PreviousSearchAdapter(Context mContext, List<String> mList) {
        this.context = mContext;
        // Stored without copying, so the caller's later changes to this list show after
        // notifyDataSetChanged.
        this.mPreviousSearchItems = mList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mPreviousSearchItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row reuses the holder from its tag instead of searching the layout again.
        if (convertView == null){
            convertView=mInflater.inflate(R.layout.search_history_list_item, parent, false);

            holder = new ViewHolder();
            holder.previousSearchTitle = (StyledTextView) convertView.findViewById(R.id.previous_search_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry is not written, so the row's text is left as it was.
        if(mPreviousSearchItems != null && mPreviousSearchItems.get(position) != null){
            holder.previousSearchTitle.setText(mPreviousSearchItems.get(position));
        }

        return convertView;
    }

    private static final class ViewHolder {
        private StyledTextView previousSearchTitle;
    }
}
