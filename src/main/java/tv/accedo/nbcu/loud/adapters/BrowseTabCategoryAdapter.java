/*
 * Backs the browse tab strip and colours each tab title by state: light gray if disabled, clay
 * gray if unselected, coral pink if selected. The disabled state is recomputed from the login
 * status during each bind and written back into the item.
 */
package tv.accedo.nbcu.loud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.models.assets.BrowseTabItems;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class BrowseTabCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<BrowseTabItems> mBrowseTabList = new ArrayList<>();

    public BrowseTabCategoryAdapter(Context context, List<BrowseTabItems> browseItemsList) {
        this.context = context;
        mBrowseTabList = browseItemsList;
    }

    public void updateItem(List<BrowseTabItems> browseItemsList) {
        // A null list is allowed here and makes getCount return 0.
        mBrowseTabList = browseItemsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mBrowseTabList == null) {
            return 0;
        }
        return mBrowseTabList.size();
    }

    @Override
    public BrowseTabItems getItem(int position) {
        return mBrowseTabList.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Every item reports the same id, 0.
      return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null parent means the layout root's own layout parameters are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.browse_tab_item, null);
        }

        convertView.setBackgroundColor(Color.TRANSPARENT);
        StyledTextView tabTitle = (StyledTextView) convertView.findViewById(R.id.browse_tab_title);
        View tabIndicator = convertView.findViewById(R.id.tab_indicator);
        tabTitle.setText(mBrowseTabList.get(position).getTab_title());
        String tabIdentifier = mBrowseTabList.get(position).getTab_identifier();
        // favourites and watch-later tabs are only available to logged-in users
        if ("rc_favourites".equals(tabIdentifier) || "rc_watch_later".equals(tabIdentifier)) {
            // The disabled flag is stored on the item during binding, so other readers of
            // isTabDisabled see the value from that tab's last draw.
            mBrowseTabList.get(position).setIsTabDisabled(!(GigyaHelper.isLoggedIn()));
        } else {
            mBrowseTabList.get(position).setIsTabDisabled(false);
        }
        // Disabled takes precedence over selection when choosing the colour.
        if (mBrowseTabList.get(position).isTabDisabled()) {
            tabTitle.setTextColor(context.getResources().getColor(R.color.beyu_light_gray1));
            tabIndicator.setVisibility(View.INVISIBLE);
        } else if (!mBrowseTabList.get(position).isTabSelected()) {
            tabTitle.setTextColor(context.getResources().getColor(R.color.beyu_clay_gray));
            tabIndicator.setVisibility(View.INVISIBLE);
        } else {
            tabTitle.setTextColor(context.getResources().getColor(R.color.beyu_coral_pink));
            tabIndicator.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
