/*
 * Backs a list of more-options rows, each with a title and a checkbox. Rows are recycled through a
 * view holder, and each checkbox change is reported to EventSelectionInterface with that row's
 * position.
 */
package tv.accedo.nbcu.loud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.models.assets.MoreOptionListItem;
import tv.accedo.nbcu.loud.models.assets.WatchLaterItems;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class BrowseMoreOptionAdapter extends BaseAdapter {
	private Context context;
      /**
       * The constructor replaces this empty list with the caller's list reference, so
       * removeFromList also changes the caller's list.
       */
      List<MoreOptionListItem> moreOptionList = new ArrayList<>();
      private AppGridConfig gridConfig;
    private final LayoutInflater mInflater;

    private EventSelectionInterface mInterface;

    private static final class ViewHolder {
        private StyledTextView mTitle;
        private CheckBox mCheckbox;
    }

    public interface EventSelectionInterface {

        void onEventChecked(int id, boolean checked);
    }

    public BrowseMoreOptionAdapter(Context context, List<MoreOptionListItem> moreOptionList, EventSelectionInterface event) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.moreOptionList = moreOptionList;
        this.mInterface = event;
    }

    @Override
    public int getCount() {
        return moreOptionList.size();
    }

    @Override
    public MoreOptionListItem getItem(int position) {
        return moreOptionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.browse_more_option_list_item, parent, false);
            holder = new ViewHolder();
            holder.mTitle = (StyledTextView) convertView.findViewById(R.id.more_option_list_title);
            holder.mCheckbox = (CheckBox) convertView.findViewById(R.id.more_option_list_checkbox);
            // The listener is attached once per inflated view and reads the position from the
            // checkbox tag. A recycled row therefore reports the position it is currently bound
            // to.
            holder.mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The tag is the position as a string, e.g. "3" parses to 3.
                    mInterface.onEventChecked(Integer.parseInt("" + buttonView.getTag()), isChecked);
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (moreOptionList != null && getItem(position).getTitle() != null) {
            holder.mTitle.setText(getItem(position).getTitle());
        }

        // The tag is set before setChecked because setChecked fires the listener when the state
        // changes, and that event must carry this row's position.
        holder.mCheckbox.setTag("" + position);
        holder.mCheckbox.setChecked(getItem(position).isChecked());
        return convertView;
    }

    public void removeFromList(List<WatchLaterItems> watchLaterItemsList) {
        // removeAll compares elements with equals, so only options equal to some watch-later item
        // are dropped before the list is redrawn.
        moreOptionList.removeAll(watchLaterItemsList);
        notifyDataSetChanged();
    }


}
