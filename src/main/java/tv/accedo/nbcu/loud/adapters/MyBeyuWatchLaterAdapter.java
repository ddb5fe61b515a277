/*
 * Displays EpisodeModel entries as rows with a thumbnail, titles, season and episode numbers, a
 * description, an optional playback progress bar and a selection checkbox. getView inflates a row
 * once and caches its views in a ViewHolder. Each bind fills the views from the item and falls
 * back to translated placeholder texts and a grey image when data is missing. The checkbox
 * listener is attached once and reads the row position from the checkbox tag, which every bind
 * rewrites before restoring the checked state, so EventSelectionInterface gets the row's current
 * index. setItems and removeFromList change the backing list and then refresh the views.
 */
package tv.accedo.nbcu.loud.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.fragments.mobile.MyVODFragmentMobile;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.MediaItem;
import tv.accedo.nbcu.loud.models.assets.WatchLaterItems;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.views.StyledProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class MyBeyuWatchLaterAdapter extends BaseAdapter {

    private Context context;
    private final LayoutInflater mInflater;
    /**
     * Holds the caller's list by reference, not a copy; getCount and getItem read it directly.
     */
    List<EpisodeModel> watchLaterList = new ArrayList<>();
    private EventSelectionInterface mInterface;
    private AppGridConfig cfg;

    /** Screen Metrics */
    private ScreenMetrics sm;
    private final String TYPE_EPISODE = "episode";
    private final String TYPE_SNIPPETS = "clip";
    private final String TYPE_EXTRA = "extra";
    private final String TYPE_PERIOD_DAY = "day";
    private final String TYPE_PERIOD_WEEK = "week";
    private final String TYPE_PERIOD_MONTH = "month";
    private final String TYPE_MIXED = "episode|clip|extra";
    private final String TYPE_SERIES = "series";

    public MyBeyuWatchLaterAdapter(Context context, ArrayList<EpisodeModel> episodeList, EventSelectionInterface mInterface) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.watchLaterList = episodeList;
        this.mInterface = mInterface;
        /** Screen Metrics */
        sm = DeviceUtils.getAbsoluteScreenDimension();
        // The configuration is fetched once here and supplies every translated placeholder and
        // label text below.
        cfg = AppGridConfigModule.appGridConfig();
    }

    /**
     * Swaps in a new list reference and refreshes, so rows rebind from the new entries.
     */
    public void setItems(ArrayList<EpisodeModel> episodeList) {
        this.watchLaterList = episodeList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return watchLaterList.size();
    }

    @Override
    public EpisodeModel getItem(int position) {
        return watchLaterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.my_beyu_watch_later_list_item, parent, false);
            holder = new ViewHolder();

            holder.mTitle = (StyledTextView) convertView.findViewById(R.id.title_txt);
            holder.mSeasonLabel = (StyledTextView) convertView.findViewById(R.id.label_season);
            holder.mSeasonNumber = (StyledTextView) convertView.findViewById(R.id.season_identifier);
            holder.mEpisodeLabel = (StyledTextView) convertView.findViewById(R.id.episodeTxt);
            holder.mDescriptionTxt = (StyledTextView) convertView.findViewById(R.id.desc_txt);
            holder.mSubTitle = (StyledTextView) convertView.findViewById(R.id.mybeyu_season_sub_txt);
            holder.mCheckbox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.mThumbNail = (ImageView) convertView.findViewById(R.id.img);
            holder.mPlayIcon = (ImageView) convertView.findViewById(R.id.play_btn_img);
            holder.mCheckBoxContainer = (RelativeLayout) convertView.findViewById(R.id.checkbox_container);
            holder.mMarginContainer = convertView.findViewById(R.id.margin_conainer);
            holder.mStyledProgressBar = (StyledProgressBar) convertView.findViewById(R.id.progressbar);

            // Registered once per inflated row; Integer.parseInt turns the tag string back into
            // the position written at bind time.
            holder.mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    mInterface.onEventChecked(Integer.parseInt("" + compoundButton.getTag()), isChecked);
                }
            });

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A missing secondary title falls back to the translated NO_TITLE_TITLE text.
        if (watchLaterList != null && getItem(position).getSecondaryTitle() != null) {
            holder.mTitle.setText(getItem(position).getSecondaryTitle());
        } else {
            holder.mTitle.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
        }

        if (watchLaterList != null) {
            holder.mSeasonNumber.setText(String.valueOf(getItem(position).getTvSeasonNumber()));
        }

        // A missing long description falls back to the translated NO_DESCRIPTION_TITLE text.
        if (watchLaterList != null && getItem(position).getLongDescription() != null) {
            holder.mDescriptionTxt.setText(getItem(position).getLongDescription());
        } else {
            holder.mDescriptionTxt.setText(cfg.getTranslation(R.string.NO_DESCRIPTION_TITLE));
        }

        // On phones the subtitle is cleared; on tablets it shows the item's title only when one is
        // present.
        if (DeviceUtils.isTablet()) {
            if (watchLaterList != null && getItem(position).getTitle() != null) {
                holder.mSubTitle.setText(getItem(position).getTitle());
            }
        } else {
            holder.mSubTitle.setText("");
        }

        if (watchLaterList != null && getItem(position).getThumbnails() != null) {
            // The thumbnail URL is resized to the row's width and height dimension resources, both
            // given in pixels for the current screen density.
            String imageURL = ImageResize.getResizeUrl(getItem(position).getThumbnails().getUrl(), this.context.getResources().getDimensionPixelSize(R.dimen.my_beyu_watch_later_item_width), this.context.getResources().getDimensionPixelSize(R.dimen.my_beyu_watch_later_item_height));
            if (imageURL != null) {
                ImgLoadTask.getInstance().load(imageURL, holder.mThumbNail);
            } else {
                // With no usable URL, cancelForView is called on the recycled image view, its
                // image is cleared and it shows the grey placeholder background.
                ImgLoadTask.getInstance().cancelForView(holder.mThumbNail);
                holder.mThumbNail.setImageDrawable(null);
                holder.mThumbNail.setBackgroundResource(R.drawable.grey_bg_img);
            }
        } else {
            ImgLoadTask.getInstance().cancelForView(holder.mThumbNail);
            holder.mThumbNail.setImageDrawable(null);
            holder.mThumbNail.setBackgroundResource(R.drawable.grey_bg_img);
        }

        if (watchLaterList != null) {
            // The label is the translated EP_TITLE text, a space, and the item's episode number.
            holder.mEpisodeLabel.setText(cfg.getTranslation(R.string.EP_TITLE) + " " + getItem(position).getTvSeasonEpisodeNumber());
        }

        try {
            // The duration comes from the first content entry of the first media item, so an empty
            // list or another element type throws and is caught below.
            if (getItem(position).doShowProgressBar()) {
                MediaItem mediaItem = (MediaItem) getItem(position).getMedia().get(0);
                MediaItem.ContentEntity content = (MediaItem.ContentEntity) mediaItem.getContent().get(0);

                // The helper's integer result goes straight to setProgress.
                int progressPercentage = CommonUtils.getVideoLeftProgress(getItem(position).getTimeCode(), content.getDuration());
                holder.mStyledProgressBar.setVisibility(View.VISIBLE);
                holder.mStyledProgressBar.setProgress(progressPercentage);
            } else {
                holder.mStyledProgressBar.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            // Any failure hides the bar and logs the message under the MyVODFragmentMobile class
            // name.
            holder.mStyledProgressBar.setVisibility(View.GONE);
            Log.e(MyVODFragmentMobile.class.getSimpleName(), "" + ex.getMessage());
        }

        // The tag is set before setChecked because setChecked fires the listener when the state
        // changes, and the listener must read this row's position, not the one the recycled view
        // last showed.
        holder.mCheckbox.setTag("" + position);
        holder.mCheckbox.setChecked(getItem(position).isChecked());
        // The checkbox container and the margin container take opposite visibility, so each row
        // shows exactly one of them.
        holder.mCheckBoxContainer.setVisibility(getItem(position).isVisible() ? View.VISIBLE : View.GONE);
        holder.mMarginContainer.setVisibility(getItem(position).isVisible() ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private static final class ViewHolder {
        private StyledTextView mTitle;
        private StyledTextView mEpisodeLabel;
        private StyledTextView mDescriptionTxt;
        private StyledTextView mSeasonLabel;
        private StyledTextView mSubTitle;
        private CheckBox mCheckbox;
        private ImageView mThumbNail;
        private ImageView mPlayIcon;
        private StyledTextView mEpisodeNumber;
        private StyledTextView mSeasonNumber;
        private RelativeLayout mCheckBoxContainer;
        private StyledProgressBar mStyledProgressBar;
        private View mMarginContainer;
    }

    public interface EventSelectionInterface {
        void onEventChecked(int position, boolean isChecked);
    }

    public void removeFromList(List<WatchLaterItems> childList) {
        // removeAll drops every element of watchLaterList that is equal, by equals, to some entry
        // of childList; with no matches the list is unchanged but the views still refresh.
        watchLaterList.removeAll(childList);
        notifyDataSetChanged();
    }
}
