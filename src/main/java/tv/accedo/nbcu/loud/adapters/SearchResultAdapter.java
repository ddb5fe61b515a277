/*
 * Binds a list of search results to rows inflated from the search result list item layout, for use
 * in a list or grid view. The list may be null, and a null list counts as zero rows. swapItems and
 * clear replace the list and ask the attached view to redraw. getView reuses a cached holder for
 * each row and fills in the title, season, episode and description text. It then shows or hides
 * parts of the row based on whether the item is a news item or which program type it has. Last, it
 * picks a tag label and starts loading a resized thumbnail.
 */
package tv.accedo.nbcu.loud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.MediaItem;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.views.StyledProgressBar;

public class SearchResultAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Kept exactly as the caller passed it and never copied; null means no results, so getCount
     * returns 0 and getItem returns null.
     */
    private List<EpisodeModel> searchResults;
    private AppGridConfig appConfig;
    private Context context;
    /**
     * Pixel sizes read once from dimension resources; every thumbnail request passes them to
     * ImageResize.getResizeUrl so the image server returns a fitting size.
     */
    private int width;
    private int height;

    /**
     * Construct a new {@link SearchResultAdapter}.
     *
     * @param context The current context. Used to inflate the layout file.
     * @param searchResults A List of EpisodeModel objects to displays in a list
     */
    public SearchResultAdapter(Context context, List<EpisodeModel> searchResults) {
        this.context = context;
        this.searchResults = searchResults;
        inflater = LayoutInflater.from(context);
        // Fetched once here and used for all translated fallback and label strings in getView.
        appConfig = AppGridConfigModule.appGridConfig();
        width = context.getResources().getDimensionPixelSize(R.dimen.search_result_cell_image_width);
        height = context.getResources().getDimensionPixelSize(R.dimen.search_result_cell_item_height);
    }

    /**
     * Swap data between search results
     */
    public void swapItems(List<EpisodeModel> searchResults) {
        // notifyDataSetChanged makes the attached view call getCount and getView again, so rows
        // reflect the new list right away.
        this.searchResults = searchResults;
        notifyDataSetChanged();
    }

    /**
     * clear search results
     */
    public void clear() {
        // Nulling the list, rather than emptying it, makes getCount report 0 until swapItems
        // supplies a new list.
        this.searchResults = null;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return searchResults != null ? searchResults.size() : 0;
    }

    @Override
    public EpisodeModel getItem(int position) {
        return searchResults != null ? searchResults.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when swapItems replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Check if the existing view is being reused
        if (convertView == null) {
            // Inflate the layout
            convertView = inflater.inflate(R.layout.search_result_list_item, parent, false);

            // Initialize the view holder
            viewHolder = new ViewHolder();
            // View lookups happen only when a row is first inflated; setTag below caches them so
            // recycled rows skip findViewById.
            viewHolder.searchTitle = convertView.findViewById(R.id.search_title);
            viewHolder.searchSeason = convertView.findViewById(R.id.search_season_txt);
            viewHolder.searchSeasonNumber = convertView.findViewById(R.id.search_season_number_txt);
            viewHolder.searchEpisode = convertView.findViewById(R.id.search_episode_txt);
            viewHolder.searchEpisodeSecondary =  convertView.findViewById(R.id.search_episode_secondary_txt);
            viewHolder.searchDot = convertView.findViewById(R.id.dot);
            viewHolder.searchSecondaryDot = convertView.findViewById(R.id.dot_after_episode_txt);
            viewHolder.searchDescription = convertView.findViewById(R.id.search_description_txt);
            viewHolder.searchImageView = convertView.findViewById(R.id.search_result_img);
            viewHolder.searchTagContainer = convertView.findViewById(R.id.search_result_tag_container);
            viewHolder.searchTagTitle = convertView.findViewById(R.id.search_result_tag_title);
            viewHolder.seasonHolder = convertView.findViewById(R.id.subtext_container);
            viewHolder.mPlayBtn = convertView.findViewById(R.id.play_btn);
            viewHolder.progress = convertView.findViewById(R.id.progress);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Find the episode at the given position
        EpisodeModel currentEpisode = getItem(position);


        // For Search Results
        // Check for Search Result Objects
        // Check if searchResults is there. Set the episode title
        if(searchResults != null && currentEpisode.getTitle() != null){
            // Falls back to the translated no-title text; episode rows later replace this with the
            // secondary title.
            viewHolder.searchTitle.setText(currentEpisode.getTitle());
        }else{
            viewHolder.searchTitle.setText(appConfig.getTranslation(R.string.NO_TITLE_TITLE));
        }

        // Display Season Number
        if(searchResults != null && currentEpisode.getTvSeasonNumber() > 0){
            viewHolder.searchSeason.setText(appConfig.getTranslation(R.string.SEARCH_FEED_SEASON_TXT));
            // Concatenation turns the number into text, e.g. season 3 shows "3"; zero or negative
            // seasons clear both fields so a recycled row doesn't keep stale text.
            viewHolder.searchSeasonNumber.setText(currentEpisode.getTvSeasonNumber() + "");
        }else{
            viewHolder.searchSeason.setText("");
            viewHolder.searchSeasonNumber.setText("");
        }

        // Display Episode Number
        if(searchResults != null && currentEpisode.getTvSeasonEpisodeNumber() > 0){
            viewHolder.searchEpisode.setVisibility(View.VISIBLE);
            if(viewHolder.searchDot!=null) {
                viewHolder.searchDot.setVisibility(View.VISIBLE);
            }
            viewHolder.searchEpisode.setText(appConfig.getTranslation(R.string.EP_TITLE) + " "
                    + currentEpisode.getTvSeasonEpisodeNumber());
        }else{
            // INVISIBLE keeps the episode label's space in the layout while the dot collapses with
            // GONE; the dot is null-checked because findViewById returns null when the layout has
            // no such view.
            viewHolder.searchEpisode.setVisibility(View.INVISIBLE);
            if(viewHolder.searchDot!=null) {
                viewHolder.searchDot.setVisibility(View.GONE);
            }
        }

        if(searchResults != null && currentEpisode.getLongDescription() != null){
            viewHolder.searchDescription.setText(currentEpisode.getLongDescription());
        }else{
            viewHolder.searchDescription.setText(appConfig.getTranslation(R.string.NO_DESCRIPTION_TITLE));
        }


        // News items hide the season row, description, play button and progress bar whatever their
        // other fields hold.
        if (currentEpisode instanceof NewsItem) {

            viewHolder.seasonHolder.setVisibility(View.GONE);
            viewHolder.searchDescription.setVisibility(View.GONE);
            viewHolder.mPlayBtn.setVisibility(View.INVISIBLE);
            viewHolder.progress.setVisibility(View.GONE);

        } else {

            // Program type is compared as a string against each ProgramType's getType value, so
            // getProgramType must not return null for non-news items.
            if (currentEpisode.getProgramType().equals(ProgramType.episode.getType())) {

                if (currentEpisode.doShowProgressBar()) {
                    // The remaining percentage comes from the saved time code and the duration of
                    // the first content entry of the first media item, so both lists must be
                    // non-empty whenever doShowProgressBar is true.
                    int percentLeft = CommonUtils.getVideoLeftProgress(currentEpisode.getTimeCode(),
                            ((MediaItem.ContentEntity) ((MediaItem) currentEpisode.getMedia().get(0)).getContent().get(0))
                                    .getDuration());
                    viewHolder.progress.setProgress(percentLeft);
                    viewHolder.progress.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.progress.setVisibility(View.GONE);
                }


                // Only tablets show the description for episodes; phones keep its space but hide
                // it.
                if (DeviceUtils.isTablet()) {
                    viewHolder.searchEpisode.setText(appConfig.getTranslation(R.string.EP_TITLE) + " "
                            + currentEpisode.getTvSeasonEpisodeNumber());
                    int maxLinesDesc;
                    if (DeviceUtils.getTabletType() == DeviceUtils.TabletType.sw600dp) {
                        viewHolder.searchSecondaryDot.setVisibility(View.GONE);
                        viewHolder.searchEpisodeSecondary.setVisibility(View.GONE);
                        maxLinesDesc = 1;
                    } else {
                        ScreenMetrics metrics = DeviceUtils.getScreenSize();
                        // Worked example: a 2560x1600 screen gives 1.6, which is above the
                        // threshold, so 4 lines; 1024x768 gives about 1.33, so 1 line.
                        float screenRatio = (float) metrics.getWidth() / (float) metrics.getHeight();
                        // wider screens get more description lines
                        maxLinesDesc = screenRatio > 1.4444444F ? 4 : 1;

                        // On larger tablets the episode's main title is shown after a second dot
                        // next to the episode number; without a title both views collapse.
                        boolean hasTitle = currentEpisode.getTitle() != null;
                        viewHolder.searchSecondaryDot.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
                        viewHolder.searchEpisodeSecondary.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
                        viewHolder.searchEpisodeSecondary.setText(hasTitle ? currentEpisode.getTitle() : "");
                    }
                    viewHolder.searchDescription.setMaxLines(maxLinesDesc);

                    viewHolder.searchDescription.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.searchDescription.setVisibility(View.INVISIBLE);
                }

                // Episode rows overwrite the title set earlier with the secondary title, falling
                // back to the translated no-title text.
                if (currentEpisode.getSecondaryTitle() != null) {
                    viewHolder.searchTitle.setText(currentEpisode.getSecondaryTitle());
                } else {
                    viewHolder.searchTitle.setText(appConfig.getTranslation(R.string.NO_TITLE_TITLE));
                }
                viewHolder.seasonHolder.setVisibility(View.VISIBLE);
                viewHolder.mPlayBtn.setVisibility(View.VISIBLE);
            } else if (currentEpisode.getProgramType().equals(ProgramType.show.getType())) {

                // Shows and collections keep the description's space but hide it, and offer no
                // play button.
                viewHolder.seasonHolder.setVisibility(View.GONE);
                viewHolder.searchDescription.setVisibility(View.INVISIBLE);
                viewHolder.mPlayBtn.setVisibility(View.INVISIBLE);
                viewHolder.progress.setVisibility(View.GONE);

            } else if (currentEpisode.getProgramType().equals(ProgramType.snippet.getType())) {

                // Snippets and extras collapse the description completely but keep the play
                // button; the two-line limit only matters if the description is shown again.
                viewHolder.searchDescription.setVisibility(View.GONE);
                viewHolder.searchDescription.setMaxLines(2);
                viewHolder.seasonHolder.setVisibility(View.GONE);
                viewHolder.mPlayBtn.setVisibility(View.VISIBLE);
                viewHolder.progress.setVisibility(View.GONE);

            } else if (currentEpisode.getProgramType().equals(ProgramType.collection.getType())) {

                viewHolder.seasonHolder.setVisibility(View.GONE);
                viewHolder.searchDescription.setVisibility(View.INVISIBLE);
                viewHolder.mPlayBtn.setVisibility(View.INVISIBLE);
                viewHolder.progress.setVisibility(View.GONE);

            } else if (currentEpisode.getProgramType().equals(ProgramType.extra.getType())) {

                viewHolder.seasonHolder.setVisibility(View.GONE);
                viewHolder.searchDescription.setVisibility(View.GONE);
                viewHolder.searchDescription.setMaxLines(2);
                viewHolder.mPlayBtn.setVisibility(View.VISIBLE);
                viewHolder.progress.setVisibility(View.GONE);

            } else {

                // Any unrecognised program type shows the description with no season row, play
                // button or progress bar.
                viewHolder.seasonHolder.setVisibility(View.GONE);
                viewHolder.searchDescription.setVisibility(View.VISIBLE);
                viewHolder.mPlayBtn.setVisibility(View.INVISIBLE);
                viewHolder.progress.setVisibility(View.GONE);

            }
        }

        // setting tag title for each item
        ArrayList<TagItem> tagArray;
        // The loop stops at the first tag whose scheme is "tag" or "label" and shows its title;
        // tags with other schemes hide the container. For tags [other, label "New"], the container
        // is hidden and then shown with "New". getScheme must not return null.
        if(currentEpisode.getTags() != null){
            tagArray = currentEpisode.getTags();

            if(tagArray != null && tagArray.size() > 0){
                for(TagItem tempTagItem : tagArray){
                    // check for tag schemes and set the tag title accordingly
                    if(tempTagItem.getScheme().equals("tag")){
                        // Create the tag container
                        viewHolder.searchTagContainer.setVisibility(View.VISIBLE);
                        // Add the tag text
                        viewHolder.searchTagTitle.setText(tempTagItem.getTitle() + "");
                        break;
                    }else if(tempTagItem.getScheme().equals("label")){
                        viewHolder.searchTagContainer.setVisibility(View.VISIBLE);
                        viewHolder.searchTagTitle.setText(tempTagItem.getTitle() + "");
                        break;
                    }else{
                        viewHolder.searchTagContainer.setVisibility(View.INVISIBLE);
                    }
                }
            }else{
                viewHolder.searchTagContainer.setVisibility(View.INVISIBLE);
            }
        }else {
            viewHolder.searchTagContainer.setVisibility(View.INVISIBLE);
        }

        // Load image asynchronously into the ImageView thumbnails
        ImgLoadTask.getInstance().cancelForView(viewHolder.searchImageView);
        // Any pending load for this recycled image view was cancelled first, and the old picture
        // is cleared here so it doesn't linger while the new image loads or when the item has no
        // image.
        viewHolder.searchImageView.setImageDrawable(null);
        if (currentEpisode instanceof NewsItem) {
            NewsItem news = (NewsItem) currentEpisode;
            if (news.getImage_original() != null) {
                // News items use their original image URL, resized to the cell's width and height.
                String url = ImageResize.getResizeUrl(news.getImage_original(), width, height);
                ImgLoadTask.getInstance().load(url, viewHolder.searchImageView);
            }

        } else {

            if (searchResults != null && currentEpisode.getThumbnails() != null
                    && searchResults != null && currentEpisode.getThumbnails().getUrl() != null) {

                // Other items load their thumbnail URL, and only when both the thumbnail object
                // and its URL are present.
                String url = ImageResize.getResizeUrl(currentEpisode.getThumbnails().getUrl(), width, height);
                ImgLoadTask.getInstance().load(url, viewHolder.searchImageView);
            }
        }

        return convertView;
    }

    /**
     * Holds the row's views after the first lookup; getView stores it as the row view's tag and
     * reads it back on reuse.
     */
    private static final class ViewHolder {
        private TextView searchTitle;
        private TextView searchSeason;
        private TextView searchSeasonNumber;
        private TextView searchEpisode;
        private View searchDot;
        private TextView searchDescription;
        private ImageView searchImageView;
        private RelativeLayout searchTagContainer;
        private TextView searchTagTitle;
        private RelativeLayout seasonHolder;
        private View searchSecondaryDot;
        private TextView searchEpisodeSecondary;
        private ImageView mPlayBtn;
        private StyledProgressBar progress;
    }

}
