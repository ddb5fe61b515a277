/*
 * Builds the cards of a horizontally scrolling row from a list of EpisodeModel items. Each card's
 * layout, labels, progress bar and texts depend on the item's program type and on the ModuleTypes
 * value given at construction. The constructor caches the screen metrics and the app config once.
 * setFeeds supplies the list that getCount, getItem and getView read. getView sizes every card
 * from one third of the screen height, loads the thumbnail through ImgLoadTask at that size, then
 * fills the text branch for the program type. In a show_episodes row, an episode's media
 * availability can switch its card to a coming-soon state and mark it unclickable through the
 * tag_clickable view tag.
 */
package tv.accedo.nbcu.loud.adapters.mobile;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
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
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.fragments.ShareDialogFragment;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.MediaItem;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DateUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.TextUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class HorizontalMobileAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty, so getCount returns 0 until setFeeds is called; setFeeds replaces this
     * reference rather than adding to it.
     */
    private ArrayList<EpisodeModel> list = new ArrayList<EpisodeModel>();
    private ScreenMetrics sm;
    private FeedManager feedManager;
    private AppGridConfig cfg;
    /**
     * Holds the item of the most recent getView call; shareContent passes it to the share dialog.
     */
    private EpisodeModel mShareModel;
    /**
     * Selects row-specific behaviour: show_episodes hides titles and enables coming-soon handling,
     * featured hides tags, and the two custom carousels add a trailing margin.
     */
    private ModuleTypes moduleTypes;

    public HorizontalMobileAdapter(Context context, ModuleTypes moduleTypes) {
        this.context = context;
        this.moduleTypes = moduleTypes;
        inflater = LayoutInflater.from(context);
        // Screen metrics, feed manager and config are fetched once here and reused by every
        // getView call.
        sm = DeviceUtils.getMobileScreenDimension();
        feedManager = FeedManager.newInstance(context);
        cfg = AppGridConfigModule.appGridConfig();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public EpisodeModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final EpisodeModel episode = list.get(position);
        mShareModel = list.get(position);
        String programType = episode.getProgramType();
        //~ Calculate dimension
        int cardHeight = (sm.getHeight() / 3) - (int) UIUtils.convertDpToPixel(16, context);
        // The image area is the card height minus the bottom info strip; with a 150 px strip the
        // image is 442 px tall, and that height sets both the card width and the thumbnail resize
        // request.
        int height = cardHeight - (int) context.getResources().getDimension(R.dimen.bottom_info_height);
        int width = UIUtils.calculateWidth_16_9(height);
        int cell_margin = (int) UIUtils.convertDpToPixel(8, context);
        // The layout width adds the margin to the image width, and the left margin spaces each
        // card from the one before it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width + cell_margin, cardHeight);
        lp.setMargins(cell_margin, 0, 0, 0);

        // Only the last card of the two custom carousels also gets a right margin, so the row ends
        // with the same gap it starts with.
        if ((moduleTypes == ModuleTypes.custom_carousel_1 || moduleTypes == ModuleTypes.custom_carousel_2) && position == list.size() - 1) lp
                .setMargins(cell_margin, 0, cell_margin, 0);
        lp.gravity = Gravity.CENTER_VERTICAL;
        if (convertView != null && convertView == null) {
            holder = (ViewHolder) convertView.getTag(R.id.tag_holder);
            convertView.setTag(R.id.tag_holder, holder);
        } else {
            holder = new ViewHolder();

            // Layout choice is case-insensitive: snippet and extra use snippet_card; show,
            // collection, other and news use collection_card; episode and any unrecognised type
            // use episode_card. programType must be non-null or equalsIgnoreCase throws.
            if (programType.equalsIgnoreCase(ProgramType.snippet.getType()) || programType.equalsIgnoreCase(ProgramType.extra.getType())) {
                convertView = inflater.inflate(R.layout.snippet_card, null);
            } else if (programType.equalsIgnoreCase(ProgramType.show.getType())
                    || programType.equalsIgnoreCase(ProgramType.collection.getType())) {
                convertView = inflater.inflate(R.layout.collection_card, null);
            } else if (programType.equalsIgnoreCase(ProgramType.episode.getType())) {
                convertView = inflater.inflate(R.layout.episode_card, null);
            } else if (programType.equalsIgnoreCase(ProgramType.other.getType()) || programType.equalsIgnoreCase(ProgramType.news.getType())) {
                convertView = inflater.inflate(R.layout.collection_card, null);
            } else {
                convertView = inflater.inflate(R.layout.episode_card, null);
            }

            // findViewById returns null for views missing from the chosen layout; progress and
            // share_btn are null-checked before use below, so a layout may leave them out.
            holder.root_canvas = (RelativeLayout) convertView.findViewById(R.id.root_canvas);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.tag_name = (StyledTextView) convertView.findViewById(R.id.text_tag);
            holder.play_btn = (ImageView) convertView.findViewById(R.id.play_btn);
            holder.title = (StyledTextView) convertView.findViewById(R.id.title);
            holder.descriptionTxt = (StyledTextView) convertView.findViewById(R.id.descriptionTxt);
            holder.share_btn = convertView.findViewById(R.id.share_btn);
            holder.img_shadow_layer = (ImageView) convertView.findViewById(R.id.img_shadow_layer);
            holder.progress = (StyledProgressBar) convertView.findViewById(R.id.progress);
            // The holder is stored under the keyed tag tag_holder, so other keyed tags on the same
            // view, such as tag_clickable, sit beside it without replacing it.
            convertView.setTag(R.id.tag_holder, holder);
        }

        holder.root_canvas.setLayoutParams(lp);

        // First of three progress-bar passes: by module type here, then by featured or none rows
        // showing episodes, then by the episode's own doShowProgressBar flag.
        if (moduleTypes == ModuleTypes.show_episodes) {
            holder.title.setVisibility(View.GONE);
            if (holder.progress != null) holder.progress.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            if (holder.progress != null) holder.progress.setVisibility(View.INVISIBLE);
        }

        if ((moduleTypes == ModuleTypes.featured || moduleTypes == ModuleTypes.none) && episode.getProgramType().equalsIgnoreCase("episode")) {
            if (holder.progress != null) holder.progress.setVisibility(View.VISIBLE);
        } else {
            if (holder.progress != null) holder.progress.setVisibility(View.INVISIBLE);
        }

        if (holder.progress != null) {
            // When the flag is set but there is no media, or the first media item has no content,
            // the visibility from the previous block stays. The value comes from the time code and
            // the duration of the first content of the first media item.
            if (episode.doShowProgressBar()) {
                if (episode.getMedia() != null && episode.getMedia().size() > 0 && episode.getMedia().get(0).getContent() != null && episode.getMedia().get(0).getContent()
                        .size() > 0) {
                    int progress = CommonUtils.getVideoLeftProgress(episode.getTimeCode(), episode.getMedia().get(0).getContent().get(0).getDuration());
                    holder.progress.setProgress(progress);
                    holder.progress.setVisibility(View.VISIBLE);
                }
            } else {
                holder.progress.setVisibility(View.INVISIBLE);
            }
        }

        // The thumbnail is requested at exactly the computed image size; without thumbnails the
        // image is cleared and a grey background shown instead.
        if (episode.getThumbnails() != null) {
            String url = episode.getThumbnails().getUrl();
            url = ImageResize.getResizeUrl(url, width, height);
            ImgLoadTask.getInstance().load(url, holder.img);
        } else {
            holder.img.setImageDrawable(null);
            holder.img.setBackgroundResource(R.drawable.grey_bg_img);
        }

        //Hide tags for featured cards
        if (moduleTypes == ModuleTypes.featured) {
            // Featured rows never show a tag label.
            holder.tag_name.setVisibility(View.INVISIBLE);
        } else if (episode.getTags() != null) {
            ArrayList<TagItem> tags = episode.getTags();
            if (tags != null && tags.size() > 0) {
                // Tags are scanned in order. The first with scheme tag or label shows its title
                // and stops the scan. A content-subtype tag shows the translated news or
                // collections label but does not stop the scan, so a later tag can still replace
                // or hide it. Any other scheme hides the label, which a later tag can show again.
                // E.g. tags [other, label "New"] end with "New" shown.
                for (TagItem tag : tags) {
                    if (tag.getScheme().equals("tag")) {
                        holder.tag_name.setVisibility(View.VISIBLE);
                        // Concatenating with an empty string turns a null title into the text null
                        // rather than passing null to setText.
                        holder.tag_name.setText(tag.getTitle() + "");
                        break;
                    } else if (tag.getScheme().equals("label")) {
                        holder.tag_name.setVisibility(View.VISIBLE);
                        holder.tag_name.setText(tag.getTitle() + "");
                        break;
                    } else if (tag.getScheme().equals(FeedManager.PARAM_CONTENT_SUBTYPE)) {
                        if (tag.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_NEWS)) {
                            holder.tag_name.setVisibility(View.VISIBLE);
                            holder.tag_name.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.NEWS_TAG));
                        } else if (tag.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_COLLECTION)) {
                            holder.tag_name.setVisibility(View.VISIBLE);
                            holder.tag_name.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.COLLECTIONS_TAG));
                        }
                    } else {
                        holder.tag_name.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                holder.tag_name.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.tag_name.setVisibility(View.INVISIBLE);
        }

        //For show entries
        if (programType.equalsIgnoreCase(ProgramType.show.getType())) {
            // Show cards display the title and hide the play button; the shadow layer behind the
            // title appears only when a title exists.
            holder.title.setVisibility(View.VISIBLE);

            holder.play_btn.setVisibility(View.INVISIBLE);
            if (episode.getTitle() != null) {
                holder.title.setText(episode.getTitle());
                holder.img_shadow_layer.setVisibility(View.VISIBLE);
            } else {
                holder.title.setText("");
                holder.img_shadow_layer.setVisibility(View.INVISIBLE);
            }
            if (episode.getShortDescription() != null) {
                holder.descriptionTxt.setText(episode.getShortDescription());
            } else {
                holder.descriptionTxt.setText("");
            }
        }
        //For collections entries
        else if (programType.equalsIgnoreCase(ProgramType.collection.getType())) {
            // Collection cards fill the title text but keep it invisible, so only the description
            // shows; the shadow layer still follows whether a title exists.
            holder.title.setVisibility(View.INVISIBLE);

            holder.play_btn.setVisibility(View.INVISIBLE);
            if (episode.getTitle() != null) {
                holder.title.setText(episode.getTitle());
                holder.img_shadow_layer.setVisibility(View.VISIBLE);
            } else {
                holder.title.setText("");
                holder.img_shadow_layer.setVisibility(View.INVISIBLE);
            }
            if (episode.getShortDescription() != null) {
                holder.descriptionTxt.setText(episode.getShortDescription());
            } else {
                holder.descriptionTxt.setText("");
            }
        }
        //For News Entries
        else if (programType.equalsIgnoreCase(ProgramType.news.getType()) || programType.equalsIgnoreCase(ProgramType.other.getType())) {
            // News and other entries put the title into the description field and hide both the
            // title and the play button.
            holder.title.setVisibility(View.INVISIBLE);
            holder.play_btn.setVisibility(View.INVISIBLE);
            if (episode.getTitle() != null) {
                holder.descriptionTxt.setText(episode.getTitle());
            } else {
                holder.descriptionTxt.setText("");
            }
        }
        //For Episode Entries
        else if (programType.equalsIgnoreCase(ProgramType.episode.getType())) {
            // Episode cards use the secondary title as the card title and the main title as the
            // description, each falling back to the NO_TITLE_TITLE translation.
            if (episode.getSecondaryTitle() != null) {
                holder.title.setText(episode.getSecondaryTitle());
                holder.img_shadow_layer.setVisibility(View.VISIBLE);
            } else {
                holder.title.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
                holder.img_shadow_layer.setVisibility(View.INVISIBLE);
            }
            // Duration, season and episode-number views are looked up on each call rather than
            // kept in the holder, and each is null-checked before its text is set.
            StyledTextView duration = (StyledTextView) convertView.findViewById(R.id.duration);
            if (duration != null) {
                duration.setText(CommonUtils.convertSeconds2MinutesOnEpisodeCards(episode.getRuntime()));
            }

            StyledTextView season_identifier = (StyledTextView) convertView.findViewById(R.id.season_identifier);
            StyledTextView episodeTxt = (StyledTextView) convertView.findViewById(R.id.episodeTxt);

            if (episode.getTitle() != null) {
                holder.descriptionTxt.setText(episode.getTitle());
                holder.descriptionTxt.setVisibility(View.VISIBLE);
            } else {
                holder.descriptionTxt.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
                holder.descriptionTxt.setVisibility(View.VISIBLE);
            }
            // The season number is shown as plain digits, 0 included.
            if (season_identifier != null) season_identifier.setText(episode.getTvSeasonNumber() + "");
            // The episode marker appears only for episode numbers above 0; 0 or below leaves the
            // text empty.
            if (episodeTxt != null)
                episodeTxt.setText(episode.getTvSeasonEpisodeNumber() > 0 ? TextUtils.getEpisodeMarker(episode.getTvSeasonEpisodeNumber() + "") : "");

            // Episode cards start clickable; the coming-soon branch below sets this tag to false.
            convertView.setTag(R.id.tag_clickable, true);

            if (moduleTypes == ModuleTypes.show_episodes) {
                if (episode.getMedia() != null) {
                    View comingSoonContainer = convertView.findViewById(R.id.coming_soon_container);
                    StyledTextView comingSoonTitle = (StyledTextView) convertView.findViewById(R.id.coming_soon_title);
                    StyledTextView comingSoonTime = (StyledTextView) convertView.findViewById(R.id.coming_soon_time);

                    ArrayList<MediaItem> mediaItemList = episode.getMedia();
                    if (mediaItemList != null && mediaItemList.size() > 0) {
                        // Every media item with a non-null availability state is applied in turn,
                        // so the last such item decides between the coming-soon and the playable
                        // state.
                        for (MediaItem mediaItem : mediaItemList) {
                            if (mediaItem.getAvailabilityState() != null) {
                                if (mediaItem.getAvailabilityState().equals("notYetAvailable")) {
                                    holder.title.setVisibility(View.GONE);
                                    holder.play_btn.setVisibility(View.GONE);
                                    duration.setVisibility(View.GONE);

                                    if (comingSoonContainer != null) {
                                        comingSoonContainer.setVisibility(View.VISIBLE);
                                        // A start of 0 gets the generic title and no time line.
                                        if (episode.getAvailabilityStart() == 0) {
                                            comingSoonTitle.setText(AppGridConfigModule.appGridConfig()
                                                    .getTranslation(R.string.EPISODE_COMING_SOON_TITLE_GENERIC));
                                            comingSoonTime.setVisibility(View.GONE);
                                        } else {
                                            // A start date falling on today gets the today title
                                            // without a time line.
                                            if (DateUtils.isToday(new Date(episode.getAvailabilityStart()))) {
                                                comingSoonTitle.setText(AppGridConfigModule.appGridConfig()
                                                        .getTranslation(R.string.EPISODE_COMING_SOON_TITLE_TODAY));
                                                comingSoonTime.setVisibility(View.GONE);
                                            } else {
                                                comingSoonTitle.setText(AppGridConfigModule.appGridConfig()
                                                        .getTranslation(R.string.EPISODE_COMING_SOON_TITLE_GENERIC));
                                                comingSoonTime.setVisibility(View.VISIBLE);
                                                Date date = new Date(episode.getAvailabilityStart());
                                                // Remaining days choose the time text: below 0 hides
                                                // it, 1 uses the one-day string, 2 to 7 pass the
                                                // count into the multiple-days string (e.g. 3 gives
                                                // that string with 3), and 0 or above 7 show a date
                                                // formatted in the locale of the default language
                                                // code.
                                                long days = DateUtils.getRemainingDays(date);
                                                if (days < 0)
                                                    comingSoonTime.setVisibility(View.GONE);
                                                else if (days == 1)
                                                    comingSoonTime.setText(AppGridConfigModule.appGridConfig()
                                                            .getTranslation(R.string.EPISODE_COMING_SOON_ONE_DAY));
                                                else if (days > 0 && days <= 7)
                                                    comingSoonTime.setText(AppGridConfigModule.appGridConfig()
                                                            .getTranslation(R.string.EPISODE_COMING_SOON_MULTIPLE_DAYS, days));
                                                else
                                                    comingSoonTime.setText(DateUtils.getComingSoonFormattedDate(date,
                                                            new Locale(AppGridConfigModule.appGridConfig().getDefaultLanguageCode())));
                                            }
                                        }

                                    }
                                    // Marks a not-yet-available episode unclickable, so the view
                                    // carries that flag for any code reading tag_clickable.
                                    convertView.setTag(R.id.tag_clickable, false);
                                } else {
                                    // An available media item restores the title, play button and
                                    // duration and hides the coming-soon block.
                                    holder.title.setVisibility(View.VISIBLE);
                                    holder.play_btn.setVisibility(View.VISIBLE);
                                    duration.setVisibility(View.VISIBLE);
                                    comingSoonContainer.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }
        //For snippet Entries
        else if (programType.equalsIgnoreCase(ProgramType.snippet.getType()) || programType.equalsIgnoreCase(ProgramType.extra.getType())) {
            // Snippet and extra cards follow the episode text rules for title and description, but
            // always show the play button and do not touch the duration or coming-soon views.
            holder.title.setVisibility(View.VISIBLE);

            holder.play_btn.setVisibility(View.VISIBLE);
            if (episode.getSecondaryTitle() != null) {
                holder.title.setText(episode.getSecondaryTitle());
                holder.img_shadow_layer.setVisibility(View.VISIBLE);
            } else {
                holder.title.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
                holder.img_shadow_layer.setVisibility(View.INVISIBLE);
            }
            if (episode.getTitle() != null) {
                holder.descriptionTxt.setText(episode.getTitle());
                holder.descriptionTxt.setVisibility(View.VISIBLE);
            } else {
                holder.descriptionTxt.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
                holder.descriptionTxt.setVisibility(View.VISIBLE);
            }
        } else if (programType.equalsIgnoreCase(ProgramType.other.getType())) {
            ArrayList<TagItem> tags = episode.getTags();
            if (tags != null && tags.size() > 0) {
                for (TagItem tag : tags) {
                    if (tag.getScheme().equals(FeedManager.PARAM_CONTENT_SUBTYPE)) {
                        if (tag.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_NEWS)) { //News
                            holder.title.setVisibility(View.INVISIBLE);
                            holder.play_btn.setVisibility(View.INVISIBLE);
                            if (episode.getTitle() != null) {
                                holder.descriptionTxt.setText(episode.getTitle());
                            } else {
                                holder.descriptionTxt.setText("");
                            }
                        } else if (tag.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_COLLECTION)) { //Collections
                            holder.title.setVisibility(View.VISIBLE);
                            holder.play_btn.setVisibility(View.INVISIBLE);
                            if (episode.getTitle() != null) {
                                holder.title.setText(episode.getTitle());
                            } else {
                                holder.title.setText("");
                            }
                            if (episode.getShortDescription() != null) {
                                holder.descriptionTxt.setText(episode.getShortDescription());
                            } else {
                                holder.descriptionTxt.setText("");
                            }
                        }
                        break;
                    }
                }
            }
        }

        // The share button is hidden on every card, whatever its type.
        if (holder.share_btn != null) holder.share_btn.setVisibility(View.GONE);

        return convertView;
    }

    private void shareContent() {
        // The cast requires the adapter's context to be an AppCompatActivity, or it throws
        // ClassCastException; the dialog is shown under the tag fragment_alert.
        FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
        ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(mShareModel);
        shareDialogFragment.show(fm, "fragment_alert");
    }

    /**
     * Keeps the given list by reference, without copying. Because the type is raw, an element that
     * is not an EpisodeModel throws ClassCastException only when getView or a caller of getItem
     * reads it.
     */
    public void setFeeds(ArrayList list) {
        this.list = list;
    }

    /**
     * Caches the child views that all three card layouts share; they are looked up once, when a
     * card is inflated.
     */
    private static final class ViewHolder {
        RelativeLayout root_canvas;
        ImageView img;
        ImageView play_btn;
        StyledTextView tag_name;
        StyledTextView title;
        StyledTextView descriptionTxt;
        View share_btn;
        ImageView img_shadow_layer;
        StyledProgressBar progress;
    }
}
