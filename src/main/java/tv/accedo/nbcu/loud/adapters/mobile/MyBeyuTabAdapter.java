/*
 * Turns each module of a page into one tab row that shows the module's title. getView reuses a
 * recycled row when one is given and always resets the title, so reused rows show the right
 * module.
 */
package tv.accedo.nbcu.loud.adapters.mobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.models.assets.PageItem;
import tv.accedo.nbcu.loud.views.StyledTextView;

/**
 * Adapter for Tabbed view on My Beyu module
 */

public class MyBeyuTabAdapter extends BaseAdapter {
    private Context context;
    private List<PageItem.ModuleItems> moduleItems;

    /**
     * The list is kept by reference, and getCount and getView read it at call time.
     */
    public MyBeyuTabAdapter(List<PageItem.ModuleItems> moduleItems, Context context) {
        this.moduleItems = moduleItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return moduleItems.size();
    }

    @Override
    public Object getItem(int i) {
        return moduleItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.my_beyu_tab_item,
                    null);

        StyledTextView title = (StyledTextView) convertView.findViewById(R.id.browse_tab_title);
        View tabIndicator = convertView.findViewById(R.id.tab_indicator);
        // The title is set on every call, so a recycled row never keeps another module's name.
        title.setText(moduleItems.get(i).getModule_title());

        return convertView;
    }
}
