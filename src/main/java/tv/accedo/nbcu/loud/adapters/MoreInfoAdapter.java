/*
 * Lists InfoMenuItem titles as a menu and reports taps to an OnInfoMenuClicked callback. getView
 * builds or recycles a row and stores the row's current position in its ViewHolder. One shared
 * click listener reads that position back to find the item, update selectedPosition and notify the
 * callback. On tablets, a flag captured once at construction, arrows are tinted white, the first
 * row's separator is hidden and the selected row gets a highlight colour. The privacy policy item,
 * matched case-insensitively by its identifier, shows no arrow and never becomes the selected row.
 */
package tv.accedo.nbcu.loud.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.models.assets.InfoMenuItem;
import tv.accedo.nbcu.loud.utils.DeviceUtils;

public class MoreInfoAdapter extends BaseAdapter {

    private Context context;
    private List<InfoMenuItem> infoMenuItems = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row on tablets; it starts at the first row.
     */
    private int selectedPosition = 0;
    private boolean isTablet;

    private OnInfoMenuClicked onInfoMenuClicked;

    @Override
    public int getCount() {
        return infoMenuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public MoreInfoAdapter(Context context, List<InfoMenuItem> infoMenuItems, OnInfoMenuClicked onInfoMenuClicked) {
        this.context = context;
        this.infoMenuItems = infoMenuItems;
        this.onInfoMenuClicked = onInfoMenuClicked;
        inflater = LayoutInflater.from(context);
        isTablet = DeviceUtils.isTablet();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.more_info_item, parent, false);
            holder.textViewTitle = (TextView) convertView.findViewById(R.id.info_item_name);
            holder.imageViewArrow = (ImageView) convertView.findViewById(R.id.more_info_item_arrow);
            holder.separator = convertView.findViewById(R.id.more_info_item_separator);
            convertView.setTag(holder);
            // The listener is attached once per inflated row, and because rows are recycled it
            // finds the item through viewHolderPosition rather than a captured position.
            convertView.setOnClickListener(onInfoClickListener);

            if(isTablet){
                // Any failure while tinting is printed, and the arrow keeps its original colour.
                try {
                    if(holder.imageViewArrow.getDrawable() != null){
                        DrawableCompat.setTint(holder.imageViewArrow.getDrawable(), Color.WHITE);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InfoMenuItem infoMenuItem = infoMenuItems.get(position);
        boolean isPrivacyPolicyItem = "info_privacypolicy".equalsIgnoreCase(infoMenuItem.getInfo_identifier());
        // This is refreshed on every bind, so a recycled row reports its new position when tapped.
        holder.viewHolderPosition = position;
        holder.textViewTitle.setText(infoMenuItem.getInfo_title());
        // INVISIBLE rather than GONE keeps the arrow's space in the layout for the privacy row.
        holder.imageViewArrow.setVisibility(isPrivacyPolicyItem ? View.INVISIBLE : View.VISIBLE);

        if (isTablet) {
            holder.separator.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

            // Both branches set a background because a recycled row may carry the previous row's
            // colour; for example, with selectedPosition 2 only row 2 gets the highlight and every
            // other row gets beyu_coral.
            if (position == selectedPosition) {
                convertView.setBackgroundResource(R.color.menu_selected_item_highlight);
            } else {
                convertView.setBackgroundResource(R.color.beyu_coral);
            }
        }

        return convertView;
    }

    private View.OnClickListener onInfoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            ViewHolder vh = ((ViewHolder)v.getTag());
            int position = vh.viewHolderPosition;
            InfoMenuItem infoMenuItem = infoMenuItems.get(position);

            // Tapping the privacy policy item leaves the previous selection highlighted, but the
            // callback below still fires.
            if (!("info_privacypolicy".equalsIgnoreCase(infoMenuItem.getInfo_identifier()))) {
                selectedPosition = position;
            }

            // The rows are redrawn so the highlight moves before the callback runs.
            notifyDataSetChanged();
            onInfoMenuClicked.onInfoMenuItem(infoMenuItem);
        }
    };

    public static class ViewHolder {
        TextView textViewTitle;
        ImageView imageViewArrow;
        View separator;
        int viewHolderPosition;
    }

    public interface OnInfoMenuClicked {
        public void onInfoMenuItem(InfoMenuItem infoMenuItem);
    }
}
