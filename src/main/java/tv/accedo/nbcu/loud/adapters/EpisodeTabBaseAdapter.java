/*
 * Works out, once in the constructor, the size and margins of the cards in episode-detail tabs. It
 * uses the screen height and width, the tablet width class and the card Type, and keeps the
 * results in protected fields for subclasses. The adapter methods return empty results: a count of
 * 0, null items and views, and id 0.
 */
package tv.accedo.nbcu.loud.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;

public class EpisodeTabBaseAdapter extends BaseAdapter {

    protected Type type;
    /*
     * Layout specifications
     */
    protected int w, h;
    /**
     * Read once from DeviceUtils.getScreenSize(). The w and h above are copied from it and are not
     * refreshed later.
     */
    protected ScreenMetrics screenMetrics;
    protected LinearLayout.LayoutParams lp;

    public EpisodeTabBaseAdapter(Context context, Type type) {
        this.type = type;

        screenMetrics = DeviceUtils.getScreenSize();
        w = screenMetrics.getWidth();
        h = screenMetrics.getHeight();

        int calWidth = 0;
        int calHeight = 0;

        // On sw600dp tablets the height is a third of the screen minus twice the margin resource;
        // on sw720dp it is minus the margin once. With h of 1200 and a 20-pixel margin, that gives
        // 360 and 380. The width follows from the height through the 16:10 helper.
        if (DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw600dp) {
            int bottomContainerHeightOffset = ((int)context.getResources().getDimension(R.dimen.episode_detail_common_margin_20))*2;

            calHeight = (h/3) - bottomContainerHeightOffset;
            calWidth = UIUtils.calculateWidth_16_10(calHeight);
        } else if (DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw720dp) {
            int bottomContainerHeightOffset = (int)context.getResources().getDimension(R.dimen.episode_detail_common_margin_20);

            calHeight = (h/3) - bottomContainerHeightOffset;
            calWidth = UIUtils.calculateWidth_16_10(calHeight);
        } else {
            // On phones only the episode and cast types set a size; any other type leaves the
            // width and height at 0.
            if (this.type.equals(Type.type_episode)) {
                int bottomContainerHeightOffset = (int)context.getResources().getDimension(R.dimen.episode_detail_common_margin_20);
                calHeight = (h/3) + (-bottomContainerHeightOffset);
                calWidth = UIUtils.calculateWidth_16_12(calHeight);
            } else if (this.type.equals(Type.type_cast)) {
                int bottomContainerHeightOffset = (int)context.getResources().getDimension(R.dimen.episode_detail_common_margin_20);
                // Cast cards on phones take half the screen height and a third of its width, so a
                // 1080 by 1920 screen gives a card 360 wide and 960 high.
                calHeight = h / 2;
                calWidth = w / 3;
            }

        }

        // Built once and shared by every card. It is vertically centered, uses the margin resource
        // as its top and right margin, and has no left or bottom margin.
        lp = new LinearLayout.LayoutParams(calWidth, calHeight);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.setMargins(0, (int) context.getResources().getDimension(R.dimen.episode_detail_common_margin_20),
                (int) context.getResources().getDimension(R.dimen.episode_detail_common_margin_20), 0);
    }

    @Override
    public int getCount() {
        return 0;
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
        return null;
    }

    /**
     * Card kinds with fixed numeric keys 1 to 5, returned by getTypeId.
     */
    public enum Type {
        type_episode(1),
        type_snippet(2),
        type_extra(3),
        type_gossip(4),
        type_cast(5);

        int typeId;

        private Type(int key) {
            typeId = key;
        }

        public int getTypeId() {
            return typeId;
        }

    }
}
