package tv.accedo.nbcu.loud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.models.assets.Season;
import tv.accedo.nbcu.loud.utils.DeviceUtils;

/**
 * Season selector. Each cell reads "S" plus the season number. Missing seasons are drawn at half
 * opacity, and the selected season uses the pressed drawable with white text.
 */
public class ShowSeasonAdapter extends BaseAdapter {

	private List<Season> mSeasonItems = new ArrayList<Season>();

	private final LayoutInflater mInflater;
	private Context context;

	public ShowSeasonAdapter(Context context){
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, since setFeeds can store null.
		return mSeasonItems == null ? 0 : mSeasonItems.size();
	}

	@Override
	public Season getItem(int position) {
		return mSeasonItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A ViewHolder keeps references to children views to avoid unneccessary calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no need
		// to re-inflate it. We only inflate a new View when the convertView supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.show_season_list_item, parent, false);

			// Creates a ViewHolder and stores a reference to the child view
			// we want to bind data to.     		
			holder = new ViewHolder();
			holder.SeasonName   = (TextView) convertView.findViewById(R.id.season_item_btn);

			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			holder = (ViewHolder) convertView.getTag();
		}

		// This tablet branch runs first. The block below then sets text and background again
		// whenever the list is non-null, so its values win.
		if(DeviceUtils.isTablet()) {
			if(position == 0) {
				holder.SeasonName.setBackgroundResource(R.drawable.oval_big_unpressed_star);
				holder.SeasonName.setText("");
			} else {
				holder.SeasonName.setBackgroundResource(R.drawable.oval_big_pressed);
				if (mSeasonItems != null) {
					holder.SeasonName.setText("S"+ mSeasonItems.get(position).getTvSeasonNumber());
				}
			}
		}

		if (mSeasonItems != null) {
			holder.SeasonName.setText("S"+ mSeasonItems.get(position).getTvSeasonNumber());
			holder.SeasonName.setAlpha(mSeasonItems.get(position).isMissing() ? 0.5f : 1.0f);
			if(mSeasonItems.get(position).isSelected()){
				holder.SeasonName.setBackgroundResource(R.drawable.oval_big_pressed);
				holder.SeasonName.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				holder.SeasonName.setBackgroundResource(R.drawable.oval_big_unpressed);
				holder.SeasonName.setTextColor(context.getResources().getColor(R.color.beyu_coral));
			}
		}
		convertView.invalidate();
		return convertView;
	}


	private static final class ViewHolder {
		private TextView SeasonName;

	}

	/**
	 * Stores the given list itself and does not notify. Callers must call notifyDataSetChanged.
	 */
	public void setFeeds(ArrayList feeds){
		this.mSeasonItems = feeds;
	}

}
