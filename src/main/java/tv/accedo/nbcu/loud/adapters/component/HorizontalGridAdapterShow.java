/*
 * Binds a list of episode entries to grid cells whose size comes from the screen height left after
 * a header, split across a fixed row count. The owner passes sizes and the module type to the
 * constructor and hands data in through setFeeds; the AdapterView then pulls counts, items and
 * cells. getView inflates a cell once, measures it, and caches its child views and size in a
 * ViewHolder stored as a keyed view tag, so recycled cells reuse that measurement. Each bind fills
 * the title, thumbnail, progress, tag label, duration and season/episode text. For the
 * show_episodes module, a cell whose media is not yet available switches to a coming-soon state
 * with a countdown and is tagged as not clickable.
 */
package tv.accedo.nbcu.loud.adapters.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.constants.ModuleTypes;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.MediaItem;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DateUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class HorizontalGridAdapterShow extends BaseAdapter {
    private int dummyCount = 8;
    int coloumn_count = 0;
    int row_count = 0;
    /**
     * Raw list, so it may hold objects other than EpisodeModel; getView hides cells for any such
     * entry.
     */
    private ArrayList feeds = new ArrayList();
    private Context context;
    int layout_resource;

    private int DEFAULT_IMG_WIDTH;
    private int M_RIGHT;
    private int M_LEFT;
    private int M_TOP;
    private int M_BOTTOM;
    private int EXTRA_PADDING;

    private LayoutInflater layoutInflater;

    private ModuleTypes type;
    private int _header_height = 0;

    private AppGridConfig cfg;

    /**
     * row_count divides the usable screen height in getView, so it must be non-zero; header_height
     * is subtracted from the screen height before that split.
     */
    public HorizontalGridAdapterShow(Context context,int dummyCount,int colountCount,int row_count,int grid_layout,ModuleTypes type,int header_height){
        this.context = context;
        this.dummyCount = dummyCount;
        this.coloumn_count = colountCount;
        this.row_count = row_count;
        this.layout_resource = grid_layout;
        this.type = type;
        _header_height = header_height;

        //get application grid config info
        cfg = AppGridConfigModule.appGridConfig();

        // getDimension returns pixels as a float, and the cast truncates toward zero, so a 140.7px
        // dimension becomes 140.
        DEFAULT_IMG_WIDTH = (int) context.getResources().getDimension(R.dimen.grid_cell_width);
        M_RIGHT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_right);
        M_LEFT = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_left);
        M_TOP = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_top);
        M_BOTTOM = (int) context.getResources().getDimension(R.dimen.grid_cell_margin_top);

        EXTRA_PADDING = (int) context.getResources().getDimension(R.dimen.grid_cell_height_extra_padding);

        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the list reference; the caller has to notify the adapter itself for the grid to
     * redraw with the new data.
     */
    public void setFeeds(ArrayList tempFeeds) {
        this.feeds = tempFeeds;
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public Object getItem(int position) {
        return feeds.get(position);
    }

    /**
     * Every position reports id 0, so ids cannot tell items apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps the holder, size and visibility states from its previous bind,
        // which is why later steps reset each optional view before deciding on it.
        View view = convertView;
        ViewHolder viewHolder;
        EpisodeModel feed = null;
        if (convertView == null){
            // Inflating against the parent without attaching gives the root layout params suited
            // to the parent, while the AdapterView adds the view itself.
            view = layoutInflater.inflate(layout_resource, parent, false);
            ScreenMetrics screenDimension = DeviceUtils.getAbsoluteScreenDimension();
            //get measurement deducting header_height. this is done because, header actually occupies grid-space
            ScreenMetrics remainingScreenDimension = new ScreenMetrics(screenDimension.getWidth(), (screenDimension.getHeight() - _header_height));

            //holder object for measured values
            ViewHolder measurementHolder = new ViewHolder();
            //grid cell height
            measurementHolder.measured_cell_height = (remainingScreenDimension.getHeight()/row_count)-20;
            // Width is derived from the measured height by UIUtils.calculateWidth_16_10. For
            // example, with a 1080px screen, a 120px header and 2 rows, the height is (960 / 2) -
            // 20 = 460px, and the width is that helper's result for 460.
            measurementHolder.measured_cell_width = UIUtils.calculateWidth_16_10(measurementHolder.measured_cell_height);

            // Fixed 2px margins on every side, centered gravity and weight 1 let cells share any
            // spare space along the row; these params go on root_canvas below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(measurementHolder.measured_cell_width, measurementHolder.measured_cell_height);
            int leftMargin=2;
            int topMargin=2;
            int rightMargin=2;
            int bottomMargin=2;
            params.setMargins(leftMargin, topMargin, rightMargin,bottomMargin);

            params.gravity = Gravity.CENTER;
            params.weight = 1.0f;

            // The measured size is copied into the holder kept on the view, because measurement
            // happens only here on first inflate and recycled views read it back from the holder.
            viewHolder = new ViewHolder();
            viewHolder.measured_cell_height = measurementHolder.measured_cell_height;
            viewHolder.measured_cell_width = measurementHolder.measured_cell_width;
            viewHolder.root_canvas = (RelativeLayout) view.findViewById(R.id.root_canvas);
            viewHolder.tag_name = (StyledTextView) view.findViewById(R.id.text_tag);
            viewHolder.length_label = (StyledTextView) view.findViewById(R.id.length_txt);
            viewHolder.title = (StyledTextView) view.findViewById(R.id.title);
            viewHolder.descriptionTxt = (StyledTextView) view.findViewById(R.id.descriptionTxt);
            viewHolder.episode_thumb = (ImageView) view.findViewById(R.id.img);
            viewHolder.cell_play_btn = (ImageView) view.findViewById(R.id.play_btn);
            //episodeTxt, duration, season_identifier
            viewHolder.season_identifier = (StyledTextView) view.findViewById(R.id.season_identifier);
            viewHolder.episodeTxt = (StyledTextView) view.findViewById(R.id.episodeTxt);
            viewHolder.duration = (StyledTextView) view.findViewById(R.id.duration);
            viewHolder.root_canvas.setLayoutParams(params);
            viewHolder.progress = (StyledProgressBar) view.findViewById(R.id.progress);
            viewHolder.comingSoonContainer = view.findViewById(R.id.coming_soon_container);
            viewHolder.comingSoonTitle = (StyledTextView) view.findViewById(R.id.coming_soon_title);
            viewHolder.comingSoonTime = (StyledTextView) view.findViewById(R.id.coming_soon_time);
            // Stored under a keyed tag so the holder can coexist with the tag_clickable flag set
            // on the same view later.
            view.setTag(R.id.tag_holder, viewHolder);
        } else {
            // A convertView is assumed to come from this adapter, since its holder is read without
            // a null check.
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_holder);
        }

        Object temp = feeds.get(position);
        if(temp instanceof EpisodeModel){
            feed = (EpisodeModel) temp;
        }

        // Title starts hidden on every bind; only the available-media branch for show_episodes
        // turns it back on.
        viewHolder.title.setVisibility(View.GONE);

        if(null!=feed){
            view.setVisibility(View.VISIBLE);

            if(feed.getTitle() != null) {
                viewHolder.title.setText(feed.getTitle());
            }

            // When the title is null, the description falls back to a translated placeholder,
            // whereas the title view keeps its previous text.
            if(feed.getTitle()!=null){
                viewHolder.descriptionTxt.setText(feed.getTitle());
            }else{
                viewHolder.descriptionTxt.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
            }

            if(feed.getThumbnails() != null){
                String urlToLoad = feed.getThumbnails().getUrl();

                // The thumbnail is requested at the cell's measured size via ImageResize, so the
                // image URL is tailored to this cell's width and height.
                if(urlToLoad != null)
                    ImgLoadTask.getInstance().load(
                            ImageResize.getResizeUrl(
                                    urlToLoad,
                                    viewHolder.measured_cell_width,
                                    viewHolder.measured_cell_height
                            ), viewHolder.episode_thumb);
            }

            // Reset first so a recycled cell never shows progress left over from another episode.
            viewHolder.progress.setVisibility(View.INVISIBLE);
            // Progress is shown only when the episode asks for it, the module is not viewing
            // history, and the first media item has at least one content entry. The value comes
            // from the saved time code and the duration of that first content entry.
            if(feed.doShowProgressBar()&&type!=ModuleTypes.viewing_history) {
                if (feed.getMedia() != null) {
                    if (feed.getMedia().size() > 0) {
                        if (feed.getMedia().get(0).getContent() != null) {
                            if (feed.getMedia().get(0).getContent().size() > 0) {
                                viewHolder.progress.setVisibility(View.VISIBLE);
                                int currentPlayPosition = CommonUtils.getVideoLeftProgress(feed.getTimeCode(), feed.getMedia().get(0).getContent().get(0).getDuration());
                                viewHolder.progress.setProgress(currentPlayPosition);
                            } else {
                                viewHolder.progress.setVisibility(View.INVISIBLE);
                            }
                        }

                    }
                }
            }

            // Exactly one tag label is shown: the first tag whose scheme is "tag" or "label" wins
            // and stops the loop. Non-matching tags hide the label as the loop passes them, so a
            // list with no match leaves it invisible.
            if(feed.getTags() != null){

                ArrayList<TagItem> flTags = feed.getTags();
                if(flTags!=null&&flTags.size()>0){
                    for(TagItem t : flTags){
                        if(t.getScheme().equals("tag")){
                            viewHolder.tag_name.setVisibility(View.VISIBLE);
                            viewHolder.tag_name.setText(""+t.getTitle());
                            break;
                        }else if(t.getScheme().equals("label")){
                            viewHolder.tag_name.setVisibility(View.VISIBLE);
                            viewHolder.tag_name.setText(""+t.getTitle());
                            break;
                        }else{
                            viewHolder.tag_name.setVisibility(View.INVISIBLE);
                        }
                    }
                }else{
                    viewHolder.tag_name.setVisibility(View.INVISIBLE);
                }

            }else{
                viewHolder.tag_name.setVisibility(View.INVISIBLE);
            }

            // Runtime is formatted by the card-specific seconds-to-minutes helper.
            viewHolder.duration.setText(CommonUtils.convertSeconds2MinutesOnEpisodeCards(feed.getRuntime()));


            //When in episodes fragment, if an episode's availability is not yet, start then
            //don't enable click on card
            view.setTag(R.id.tag_clickable, Boolean.valueOf(true));
            // Before this point the card has been marked clickable by default, and only the
            // not-yet-available branch below marks it false. For show_episodes, the play button
            // and duration are first restored and the coming-soon panel hidden, undoing any
            // coming-soon state left on a recycled cell.
            if(type == ModuleTypes.show_episodes){
                viewHolder.cell_play_btn.setVisibility(View.VISIBLE);
                viewHolder.duration.setVisibility(View.VISIBLE);
                if(viewHolder.comingSoonContainer != null) {
                    viewHolder.comingSoonContainer.setVisibility(View.GONE);
                }
            }
            // Each media item with a non-null availability state reapplies visibility, so the last
            // such item decides which views show. The click tag, however, stays false once any
            // item is "notYetAvailable".
            if(type == ModuleTypes.show_episodes && feed.getMedia() != null){
                ArrayList<MediaItem> mediaItems = feed.getMedia();
                if(mediaItems != null && mediaItems.size() > 0){
                    for(MediaItem item: mediaItems){

                        if(item.getAvailabilityState() != null){
                            if(item.getAvailabilityState().equals("notYetAvailable")){ //show coming soon ui
                                viewHolder.title.setVisibility(View.GONE);
                                viewHolder.cell_play_btn.setVisibility(View.GONE);
                                viewHolder.duration.setVisibility(View.GONE);
                                if(viewHolder.comingSoonContainer != null) {
                                    viewHolder.comingSoonContainer.setVisibility(View.VISIBLE);
                                    // An availability start of 0 means no start time is known, so
                                    // only the generic coming-soon title is shown, without a time
                                    // line.
                                    if (feed.getAvailabilityStart() == 0) {
                                        //show generic coming soon
                                        viewHolder.comingSoonTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.EPISODE_COMING_SOON_TITLE_GENERIC));
                                        viewHolder.comingSoonTime.setVisibility(View.GONE);
                                    } else{ //start time avaliable
                                        //get start date

                                        if(DateUtils.isToday(new Date(feed.getAvailabilityStart()))){//check availabilityStart is today
                                            //show coming soon ui with upcoming today text
                                            viewHolder.comingSoonTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.EPISODE_COMING_SOON_TITLE_TODAY));
                                            viewHolder.comingSoonTime.setVisibility(View.GONE);
                                        }else {//future today date is available
                                            //coming soon ui with time
                                            viewHolder.comingSoonTitle.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.EPISODE_COMING_SOON_TITLE_GENERIC));
                                            viewHolder.comingSoonTime.setVisibility(View.VISIBLE);
                                            //check if availabilityStart is a date within 7 days range(today is included, so 1-7+1=7)
                                            //calculate difference of time

                                            Date startDate = new Date(feed.getAvailabilityStart());
                                            // Days remaining decides the time line. A negative
                                            // value hides it, 1 uses the one-day text, and 2 to 7
                                            // use the multiple-days text with the count. Any other
                                            // value, including 0 or 8, falls through to a
                                            // formatted date.
                                            long daysBetween = DateUtils.getRemainingDays(startDate);
                                            //check if days between is greater than 0 and less than or equal to 7 days
                                            if(daysBetween < 0L){ //daysBetween will be negative to indicated that start date is before today
                                                viewHolder.comingSoonTime.setVisibility(View.GONE);
                                            } else if(daysBetween == 1L){//show availability in a day
                                                viewHolder.comingSoonTime.setText(AppGridConfigModule.appGridConfig()
                                                        .getTranslation(R.string.EPISODE_COMING_SOON_ONE_DAY));
                                            } else if(daysBetween > 0L && daysBetween <= 7L){//show number of days for availability
                                                viewHolder.comingSoonTime.setText(AppGridConfigModule.appGridConfig()
                                                        .getTranslation(R.string.EPISODE_COMING_SOON_MULTIPLE_DAYS, daysBetween));
                                            } else {//availabilityStart is in the future date
                                                //show formatted date
                                                viewHolder.comingSoonTime.setText(
                                                        DateUtils.getComingSoonFormattedDate(startDate,
                                                                new Locale(AppGridConfigModule.appGridConfig().getDefaultLanguageCode())
                                                        )
                                                );
                                            }

                                        }
                                    }
                                }

                                //disable clicking
                                view.setTag(R.id.tag_clickable, Boolean.valueOf(false));
                            }else{
                                viewHolder.title.setVisibility(View.VISIBLE);
                                viewHolder.cell_play_btn.setVisibility(View.VISIBLE);
                                viewHolder.duration.setVisibility(View.VISIBLE);
                                if(viewHolder.comingSoonContainer != null) {
                                    viewHolder.comingSoonContainer.setVisibility(View.GONE);
                                }
                            }
                        }

                    }
                }
            }

            // Concatenating with an empty string makes the argument a String, so the text overload
            // of setText is chosen rather than any int overload.
            viewHolder.season_identifier.setText(""+(feed.getTvSeasonNumber()));
            // Episode label is the translated prefix, a space, then the episode number within the
            // season.
            viewHolder.episodeTxt.setText(cfg.getTranslation(R.string.EP_TITLE)+" "+feed.getTvSeasonEpisodeNumber());

        }else
            view.setVisibility(View.GONE);
        return view;
    }

    /**
     * Caches child lookups and the cell size measured on first inflate, so binds skip findViewById
     * and remeasuring.
     */
    private class ViewHolder{
        RelativeLayout root_canvas;
        StyledTextView tag_name;
        StyledTextView length_label;
        StyledTextView title;
        StyledTextView descriptionTxt;
        ImageView episode_thumb;
        ImageView cell_play_btn;
        StyledTextView season_identifier;
        StyledTextView episodeTxt;
        StyledTextView duration;
        //used to calculate aspect ratio meant for image
        int measured_cell_height;
        int measured_cell_width;
        StyledProgressBar progress;
        /**
         * Held as a plain View and null-checked before use, as it is looked up with no cast and
         * may be absent from the layout.
         */
        View comingSoonContainer;
        StyledTextView comingSoonTitle;
        StyledTextView comingSoonTime;
    }
}
