/*
 * Adapts a list of FilterItems to a spinner-style control, and one shared row builder renders each
 * item's title for both the collapsed view and the drop-down list. The items live in the adapter's
 * own objects list rather than in ArrayAdapter's storage, so getCount and getItem are overridden
 * to read that list. getCustomView inflates a row once and caches its child views in a ViewHolder
 * tag. initializeViews then sets the title, colours and a trailing arrow drawable on each bind.
 * Outside code sets the opened flag and selectedPosition through setters.
 */
package tv.accedo.nbcu.loud.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.models.assets.FilterItems;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class FilterAdapter extends ArrayAdapter {
    private List<FilterItems> objects = new ArrayList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    private Typeface light_font;
    private Typeface regular_font;
    private boolean opened = false;
    private int selectedPosition = 0;

    /**
     * Passes the list only to ArrayAdapter; objects stays the empty list created above, so
     * getCount returns 0 when this constructor is used.
     */
    public FilterAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);

    }

    public FilterAdapter(Context context, List<FilterItems> objects) {
        // No list goes to the superclass; the items are kept in objects instead, and getCount and
        // getItem read from there.
        super(context, R.layout.filter_dropdown_item);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.objects = objects;


    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of a NullPointerException.
        if (objects != null) {
            return objects.size();
        } else {
            return 0;
        }
    }

    @Override
    public FilterItems getItem(int i) {
        // An index outside 0..getCount()-1 throws from the list itself.
        return objects.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return getCustomView(position, view, parent, R.layout.filter_dropdown_item);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return getCustomView(position, view, parent, R.layout.filter_spinner_item);
    }

    @NonNull
    private View getCustomView(int position, View view, ViewGroup parent, int layoutResId) {

        // Inflation and findViewById run only for a fresh row; a recycled row reuses the
        // ViewHolder stored in its tag.
        if (view == null) {
            view = layoutInflater.inflate(layoutResId, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.item = (StyledTextView) view.findViewById(R.id.item);
            viewHolder.container = view.findViewById(R.id.container);
            view.setTag(viewHolder);
        }

        initializeViews(position, (ViewHolder) view.getTag());
        return view;

    }

    /**
     * @param position   position in the FilterItems list
     * @param viewHolder view for display item
     */
    private void initializeViews(int position, ViewHolder viewHolder) {

        FilterItems object = getItem(position);
        viewHolder.item.setText(object.getTitle());

        // A layout without R.id.container gets only its title set, with no colour or arrow
        // changes.
        if (viewHolder.container != null) {
            // Each branch gives the row a transparent background, coral text and the drop-down
            // arrow.
            if (opened) {
                viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                viewHolder.item.setTextColor(context.getResources().getColor(R.color.beyu_coral));
                setDropdownSelector(viewHolder, context.getResources().getDrawable(R.drawable.filter_dropdowwn_arrow));
            } else {
                viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                viewHolder.item.setTextColor(context.getResources().getColor(R.color.beyu_coral));
                setDropdownSelector(viewHolder, context.getResources().getDrawable(R.drawable.filter_dropdowwn_arrow));
            }

        }

    }

    private void setDropdownSelector(ViewHolder viewHolder, Drawable drawable) {

        if (drawable != null) {
            int height = drawable.getIntrinsicHeight();
            int width = drawable.getIntrinsicWidth();
            // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are
            // set to its intrinsic size first; for example, a 24×12 arrow gets bounds (0,0,24,12).
            drawable.setBounds(0, 0, width, height);

            // The arrow goes in the right-hand slot, and the left, top and bottom slots are
            // cleared.
            viewHolder.item.setCompoundDrawables(null, null, drawable, null);

        }

    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    protected class ViewHolder {
        private StyledTextView item;
        private View container;
    }
}
