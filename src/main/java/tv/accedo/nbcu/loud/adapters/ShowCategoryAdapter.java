package tv.accedo.nbcu.loud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.models.assets.VideoPageItems;
import tv.accedo.nbcu.loud.views.StyledTextView;

/**
 * Custom Adapter for Show Season Category Tabs
 */
public class ShowCategoryAdapter extends BaseAdapter {

    private Context context;
    private List<VideoPageItems> category = new ArrayList<>();

    /**
     * The list may be null, and getCount then reports 0.
     */
    public ShowCategoryAdapter(Context context, List<VideoPageItems> list_category) {
        this.context = context;
        this.category = list_category;
    }

    public void updateItem(List<VideoPageItems> list_category) {
        this.category = list_category;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (category == null) {
            return 0;
        } else {
            return category.size();
        }

    }

    @Override
    public VideoPageItems getItem(int position) {
        // Called only for positions below getCount, so the list is non-null here.
        return category.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Every row has id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Inflated without a parent, so layout params on the item's root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.show_subcategory_item, null);
        }

        StyledTextView tv_season = convertView.findViewById(R.id.sub_category_title);
        View tabIndicator = convertView.findViewById(R.id.tab_indicator);
        tv_season.setText(category.get(position).getTab_title());

        // check if the following attribute exist on the current category and set tab color accordingly
        if (category.get(position).isTabDisabled()) {
            tv_season.setTextColor(context.getResources().getColor(R.color.beyu_light_gray1));// set tab text color to disabled
            tabIndicator.setVisibility(View.INVISIBLE);
        } else if (!category.get(position).isTabSelected()) {

            tv_season.setTextColor(context.getResources().getColor(R.color.beyu_clay_gray));// set tab text color to enabled
            tabIndicator.setVisibility(View.INVISIBLE);

        } else { //third condition for selected
            // The three states differ only by text color.
            tv_season.setTextColor(context.getResources().getColor(R.color.beyu_coral_pink));// set tab text color to selected
            // indicator stays invisible for the selected tab as well
            tabIndicator.setVisibility(View.INVISIBLE);

        }

        return convertView;
    }
}
