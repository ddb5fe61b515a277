/*
 * Binds a list of episode-like models to rows of a vertical list, in one of two looks: a compact
 * row with a thumbnail and text side by side, or a full-width card. getView picks the builder from
 * the view type given to the constructor; each builder sizes its views from the screen metrics,
 * fills text, tags and thumbnail from the model, and attaches click handlers. Every row click goes
 * through handleProgramType, which maps the model's program type to a call on the OnShowClicked
 * listener. In the favourites view a remove button runs startContentRemoval, which asks
 * FeedManager to drop the item and then shrinks the list and may report that it became empty.
 */
package tv.accedo.nbcu.loud.adapters.mobile;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.constants.EnumBrowseTabItems;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.fragments.ShareDialogFragment;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnListEmptyListener;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.OnShowFavouriteListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.ProgressHUD;
import tv.accedo.nbcu.loud.views.StyledProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class VerticalGenericAdapter extends BaseAdapter {
   int row_count = 3;
   private static int DEFAULT_TAB_POS = 0;
   private static int MAX_COUNT_IN_CONTINUE_TAB = 3;
   /**
    * Selected tab; on MYVOD pages only tab 0 gets the coral title and hidden progress text in
    * episode rows.
    */
   private int mTabPos = DEFAULT_TAB_POS;
   private Context mContext;
   private OnShowClicked showClicked;
   /**
    * The caller's list itself, not a copy, so rows removed by startContentRemoval also vanish from
    * the caller's list.
    */
   private ArrayList<EpisodeModel> mFeeds;
   private FeedManager feedManager;
   private ProgressHUD mProgressHUD;
   OnListEmptyListener onListEmptyListener;
   /**
    * Mobile screen size used for episode rows; the card builders read the absolute screen size
    * instead.
    */
   private ScreenMetrics sm;
   /**
    * Source of translated UI strings such as the episode prefix and the no-description text.
    */
   private AppGridConfig mAppGridConfig;

   /**
    * Chooses the row builder in getView; NONE makes getView hand back the recycled view unchanged.
    */
   private ViewType mViewType = ViewType.NONE;
   /**
    * MYVOD changes how episode rows colour the title and when they show the watch progress bar.
    */
   private PageType mPageType = PageType.OTHERS;

   public enum ViewType {
      CARD, CELL, FAV, NONE
   }

   public enum PageType {
      MYVOD, OTHERS
   }

   /**
    * When true, the tag label of an episode row shows the one-based row number instead of a tag
    * title.
    */
   private boolean isSequenceNumber = false;

   /**
    * Caches a card's child views in the view's tag, so findViewById runs only when a card is first
    * inflated; line_seperator is filled only by getCardView.
    */
   public static class ComponentHolder {
      RelativeLayout root_canvas;
      StyledTextView tag_name;
      StyledTextView title, descriptionTxt, episodeTxt, season_identifier, duration;
      ImageView img_thumb, cell_play_btn;
      View line_seperator, rate_btn;
   }

   /**
    * Reads the screen size and translation config once here, so rows bound later use the values
    * current at construction.
    */
   public VerticalGenericAdapter(ArrayList<EpisodeModel> data, Context context, int tabPos, ViewType viewTpe,
                                 PageType pgType) {
      mFeeds = data;
      mContext = context;
      mTabPos = tabPos;
      mViewType = viewTpe;
      mPageType = pgType;
      feedManager = FeedManager.newInstance(context);
      sm = DeviceUtils.getMobileScreenDimension();
      mAppGridConfig = AppGridConfigModule.appGridConfig();

   }

   public void setOnListEmptyListener(OnListEmptyListener listEmptyListener) {
      onListEmptyListener = listEmptyListener;
   }

   public void setShowClickListener(OnShowClicked showClick) {
      showClicked = showClick;
   }

   @Override
   public int getCount() {
      // A null list counts as empty, so the list shows no rows instead of failing.
      return mFeeds == null ? 0 : mFeeds.size();
   }

   @Override
   public long getItemId(int position) {
      // Every row reports the same id, 0.
      return 0;
   }

   @Override
   public Object getItem(int position) {
      return mFeeds.get(position);
   }

   @Override
   public View getView(int position, View v, ViewGroup parent) {
      // CELL and FAV share the side-by-side episode row; FAV differs only by the remove button
      // enabled inside getEpisodeView.
      if (mViewType == ViewType.CELL) {
         return getEpisodeView(position, v, parent);
      } else if (mViewType == ViewType.FAV) {
         return getEpisodeView(position, v, parent);
      } else if (mViewType == ViewType.CARD) {
         return getCardView(position, v, parent);
      } else {
         return v;
      }
   }

   /**
    * Builds the side-by-side row, inflating a new view only when none is recycled, and resets each
    * child's visibility and text on every call so a recycled row does not keep the previous item's
    * state.
    */
   private View getEpisodeView(int position, View v, ViewGroup parent) {
      ImageView thumbnail;
      StyledTextView tagName;
      ImageView rightArrow;
      ImageView shareButton;
      StyledTextView title, episodeTxt, seasonTxt, description;
      RelativeLayout seasonHolder;
      LinearLayout textHolder, rootCanvas;
      StyledProgressBar watchProgress;
      FrameLayout thumbnailFrame;
      View rate_btn;
      final EpisodeModel ep = mFeeds.get(position);
      // Set on every bind, so it holds the last row bound, not the clicked one; the share click
      // handler sets it again before use.
      mShareModel = ep;
      final String pgType = ep.getProgramType();
      View vi = v;
      int dpadding = (int) mContext.getResources().getDimension(R.dimen.homescreen_episode_episode_total_padding);
      // Half the screen width after the dimension padding; it feeds only thumbnailHeight, which
      // sets the row and text heights.
      int width = (sm.getWidth() - dpadding) / 2;
      int height = sm.getHeight();

      if (v == null) {
         vi = View.inflate(mContext, R.layout.single_list_item_with_season, null);
      }
      // With a 1080 px screen and 20 dp = 60 px, thumbnailWidth is (1080 - 60) / 2 = 510.
      int thumbnailHeight = UIUtils.calculateWidth_16_9_height(width);
      // The thumbnail width uses a fixed 20 dp instead of the padding dimension, so it can differ
      // from width above.
      int thumbnailWidth = (int) ((sm.getWidth() - UIUtils.convertDpToPixel(20, mContext)) / 2);
      // Frame height derived from the thumbnail width, so the loaded image and its frame share one
      // size.
      int imgHeight = UIUtils.calculateHeight_16_9(thumbnailWidth);
      rootCanvas = (LinearLayout) vi.findViewById(R.id.root_canvas);
      thumbnailFrame = (FrameLayout) vi.findViewById(R.id.thumb_decor);
      textHolder = (LinearLayout) vi.findViewById(R.id.txt_content_holder);
      thumbnail = (ImageView) vi.findViewById(R.id.img); // thumb image
      tagName = (StyledTextView) vi.findViewById(R.id.text_tag);// Tag
      rightArrow = (ImageView) vi.findViewById(R.id.play_btn);// Play
      title = (StyledTextView) vi.findViewById(R.id.title);// Title
      seasonHolder = (RelativeLayout) vi.findViewById(R.id.season_holder);
      seasonTxt = (StyledTextView) vi.findViewById(R.id.season_identifier);
      episodeTxt = (StyledTextView) vi.findViewById(R.id.episodeTxt);
      description = (StyledTextView) vi.findViewById(R.id.descriptionTxt);
      shareButton = (ImageView) vi.findViewById(R.id.share_item_btn);
      watchProgress = (StyledProgressBar) vi.findViewById(R.id.progressbar);
      rate_btn = vi.findViewById(R.id.rate_btn);

      // On MYVOD pages only tab 0 changes the title colour and hides the progress text; other tabs
      // leave both as the layout or a recycled row set them.
      if (mPageType == PageType.MYVOD) {
         if (mTabPos == 0) {
            title.setTextColor(mContext.getResources().getColor(R.color.beyu_coral));
            watchProgress.showProgressText = false;
         }
      } else {
         watchProgress.showProgressText = false;
         title.setTextColor(mContext.getResources().getColor(R.color.beyu_coral));
      }
      // Progress shows only if the model asks for it and the row is on a MYVOD page or is an
      // episode, and only if the first media entry has at least one content item to supply a
      // duration.
      if (ep.doShowProgressBar() && (mPageType == PageType.MYVOD || ep.getProgramType().equalsIgnoreCase(ProgramType.episode.getType()))) {
         if (ep.getMedia() != null && ep.getMedia().size() > 0) {
            if (ep.getMedia().get(0).getContent() != null && ep.getMedia().get(0).getContent().size() > 0) {
               // Progress comes from the saved time code measured against the duration of the
               // first content item of the first media entry.
               watchProgress.setProgress(CommonUtils.getVideoLeftProgress(ep.getTimeCode(), ep.getMedia().get(0).getContent().get(0).getDuration()));
               watchProgress.setVisibility(View.VISIBLE);
            } else {
               watchProgress.setVisibility(View.GONE);
            }
         } else {
            watchProgress.setVisibility(View.GONE);
         }
      } else {
         watchProgress.setVisibility(View.GONE);
      }
      // The row spans the full screen width at the text height, with the divider padding above and
      // below it.
      int cellDevPadding = (int) mContext.getResources().getDimension(R.dimen.homescreen_episode_cell_divider_padding);
      RelativeLayout.LayoutParams rl_divider_height = new RelativeLayout.LayoutParams(sm.getWidth(), thumbnailHeight);
      rl_divider_height.setMargins(0, cellDevPadding, 0, cellDevPadding);
      rootCanvas.setLayoutParams(rl_divider_height);

      LinearLayout.LayoutParams ll_decor_height = new LinearLayout.LayoutParams(thumbnailWidth, imgHeight);
      ll_decor_height.gravity = Gravity.TOP;
      thumbnailFrame.setLayoutParams(ll_decor_height);

      // Text column is the thumbnail width less 3 dp; at 3 px per dp, 510 - 9 = 501 px.
      int textWidth = (int) (thumbnailWidth - UIUtils.convertDpToPixel(3, mContext));
      LinearLayout.LayoutParams decorSize = new LinearLayout.LayoutParams(textWidth, thumbnailHeight);
      decorSize.setMargins(0, 0, 0, 0);
      textHolder.setLayoutParams(decorSize);
      description.setVisibility(View.GONE);

      // Program type picks the title field, the season box and the play arrow; a type matching
      // none of the branches leaves these children as the recycled view had them.
      if (pgType.equalsIgnoreCase(ProgramType.show.getType())) {
         seasonHolder.setVisibility(View.GONE);
         // INVISIBLE, not GONE, keeps the arrow's space so text lines up with rows that show it.
         rightArrow.setVisibility(View.INVISIBLE);
         title.setText(ep.getTitle());
      } else if (pgType.equalsIgnoreCase(ProgramType.collection.getType())) {
         seasonHolder.setVisibility(View.GONE);
         rightArrow.setVisibility(View.INVISIBLE);
         LinearLayout.LayoutParams decorSizeCollection = new LinearLayout.LayoutParams(textWidth, thumbnailHeight);
         decorSizeCollection.setMargins(0, 0, 2, 0);
         textHolder.setLayoutParams(decorSizeCollection);
         title.setText(ep.getTitle());

      } else if (pgType.equalsIgnoreCase(ProgramType.episode.getType())) {
         rightArrow.setVisibility(View.VISIBLE);

         title.setText(ep.getSecondaryTitle());
         seasonHolder.setVisibility(View.VISIBLE);
         seasonTxt.setText("" + ep.getTvSeasonNumber());
         episodeTxt.setText(mAppGridConfig.getTranslation((R.string.EP_TITLE))+" " + ep.getTvSeasonEpisodeNumber());
      } else if (pgType.equalsIgnoreCase(ProgramType.extra.getType())) {
         seasonHolder.setVisibility(View.GONE);
         rightArrow.setVisibility(View.VISIBLE);
         title.setText(ep.getTitle());
      } else if (pgType.equalsIgnoreCase(ProgramType.snippet.getType())) {
         seasonHolder.setVisibility(View.GONE);
         rightArrow.setVisibility(View.VISIBLE);
         title.setText(ep.getTitle());
      }
      // Sharing is offered only for extra and snippet items; every other type hides the button.
      if (mShareModel != null && shareButton != null && (pgType.equalsIgnoreCase(ProgramType.extra.getType()) || (pgType.equalsIgnoreCase(ProgramType.snippet.getType())))) {
         shareButton.setVisibility(View.VISIBLE);
         shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Resets the shared model to this row's item, because binding other rows overwrites
               // the field.
               mShareModel = ep;
               shareContent();
            }
         });
      } else {
         shareButton.setVisibility(View.GONE);
      }
      // Tag label: the first tag whose scheme is "tag" or "label" wins and ends the loop; tags
      // with other schemes before it hide the label, and if none match the label stays hidden.
      if(!isSequenceNumber) {

         if (ep.getTags() != null) {
            ArrayList<TagItem> tags = ep.getTags();
            if (tags != null && tags.size() > 0) {
               for (TagItem tag : tags) {
                  if (tag.getScheme().equals("tag")) {
                     tagName.setVisibility(View.VISIBLE);
                     tagName.setText("" + tag.getTitle());
                     break;
                  } else if (tag.getScheme().equals("label")) {
                     tagName.setVisibility(View.VISIBLE);
                     tagName.setText("" + tag.getTitle());
                     break;
                  } else {
                     tagName.setVisibility(View.INVISIBLE);

                  }
               }
            } else {
               tagName.setVisibility(View.INVISIBLE);
            }
         } else {
            tagName.setVisibility(View.INVISIBLE);
         }
      }else {
         tagName.setVisibility(View.VISIBLE);
         // Row number is one-based, so position 0 shows "1".
         tagName.setText("" + (position+1));
      }
      description.setText(ep.getTitle());
      // With a thumbnail the URL is resized to the frame size before loading; without one the
      // image is cleared and a grey background shown.
      if (ep.getThumbnails() != null) {
         String thumbSrc = ep.getThumbnails().getUrl();
         String resized = ImageResize.getResizeUrl(thumbSrc, thumbnailWidth, imgHeight);
         ImgLoadTask.getInstance().load(resized, thumbnail);
      } else {
         thumbnail.setImageDrawable(null);
         thumbnail.setBackgroundResource(R.drawable.grey_bg_img);
      }

      // Only the favourites view shows the remove button; it removes this row's item at this row's
      // position.
      if (mViewType == ViewType.FAV) {
         rate_btn.setVisibility(View.VISIBLE);
         rate_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startContentRemoval(ep, position);
            }
         });
      } else {
         rate_btn.setVisibility(View.GONE);
      }

      // Whole-row click opens the item by the program type read at bind time.
      vi.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            handleProgramType(pgType, ep);
         }
      });
      return vi;
   }

   private EpisodeModel mShareModel;

   /**
    * Favourite card builder using the holder pattern: it inflates and caches children once, then
    * reads the holder from the tag on reuse.
    */
   private View getFavCardView(int position, View v, ViewGroup p) {
      final EpisodeModel favModel = mFeeds.get(position);
      ComponentHolder holder;
      if (v == null) {
         v = View.inflate(mContext, R.layout.favorite_card, null);
         holder = new ComponentHolder();
         holder.root_canvas = (RelativeLayout) v.findViewById(R.id.root_canvas);
         holder.tag_name = (StyledTextView) v.findViewById(R.id.text_tag);
         holder.title = (StyledTextView) v.findViewById(R.id.title);
         holder.descriptionTxt = (StyledTextView) v.findViewById(R.id.descriptionTxt);
         holder.img_thumb = (ImageView) v.findViewById(R.id.img);
         holder.cell_play_btn = (ImageView) v.findViewById(R.id.play_btn);
         holder.rate_btn = v.findViewById(R.id.rate_btn);

         v.setTag(holder);
      } else {
         holder = (ComponentHolder) v.getTag();
      }

      ScreenMetrics phone_sm;
      ScreenMetrics absolute = DeviceUtils.getAbsoluteScreenDimension();
      phone_sm = new ScreenMetrics(absolute.getWidth(), absolute.getHeight());
      // Card width is the absolute screen width less 30 px, e.g. 1080 - 30 = 1050; the image
      // height derives from it.
      int base_width = (phone_sm.getWidth() - 30);

      int base_height = UIUtils.calculateHeight_16_9(base_width);

      FrameLayout.LayoutParams img_params = new FrameLayout.LayoutParams(base_width, base_height);

      int cellDevPadding = (int) mContext.getResources().getDimension(R.dimen.homescreen_episode_cell_divider_padding);
      img_params.gravity = Gravity.CENTER;

      // Card height is the image height plus the bottom info strip dimension, with the divider
      // padding on top and 6 dp below.
      LinearLayout.LayoutParams root_params = new LinearLayout.LayoutParams(base_width, (int) (base_height + mContext.getResources().getDimension(R.dimen.bottom_info_height)));
      root_params.gravity = Gravity.CENTER;
      root_params.weight = 1;
      root_params.setMargins(0, cellDevPadding, 0, (int) UIUtils.convertDpToPixel(6, mContext));

      holder.cell_play_btn.setVisibility(View.GONE);

      if (favModel != null) {
         holder.title.setText(favModel.getTitle());

         // Uses the short description, or the translated no-description text when it is null.
         if (favModel.getShortDescription() != null) {
            holder.descriptionTxt.setText(favModel.getShortDescription());
         } else {
            holder.descriptionTxt.setText(mAppGridConfig.getTranslation(R.string.NO_DESCRIPTION_TITLE));
         }

         if (favModel.getThumbnails() != null) {
            String thumbSrc = favModel.getThumbnails().getUrl();
            if (thumbSrc != null) {
               String resized = ImageResize.getResizeUrl(thumbSrc, base_width, base_height);
               ImgLoadTask.getInstance().load(resized, holder.img_thumb);
            }
         } else {
            holder.img_thumb.setImageDrawable(null);
            holder.img_thumb.setBackgroundResource(R.drawable.grey_bg_img);
         }

         if (favModel.getTags() != null) {
            ArrayList<TagItem> tags = favModel.getTags();
            if (tags != null && tags.size() > 0) {
               for (TagItem tag : tags) {
                  if (tag.getScheme().equals("tag")) {
                     holder.tag_name.setVisibility(View.VISIBLE);
                     holder.tag_name.setText("" + tag.getTitle());
                     break;
                  } else if (tag.getScheme().equals("label")) {
                     holder.tag_name.setVisibility(View.VISIBLE);
                     holder.tag_name.setText("" + tag.getTitle());
                     break;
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
      }

      holder.img_thumb.setLayoutParams(img_params);
      holder.root_canvas.setLayoutParams(root_params);
      // Remove acts on the item and position captured at bind time.
      holder.rate_btn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            startContentRemoval(favModel, position);
         }
      });

      v.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {

            // The favourites event is tracked before the null check, so a null model still records
            // a tap.
            if (mViewType == ViewType.FAV) {
               SwrveTracker.getInstance().trackDiscoverTabEvent(EnumBrowseTabItems.FAVOURITES, favModel);
            }

            if (favModel == null) {
               return;
            }

            String pgType = favModel.getProgramType();
            handleProgramType(pgType, favModel);
         }
      });

      return v;
   }

   /**
    * Full-width card builder; it shares the favourite card layout but hides the separator and
    * remove button, uses a 16:10 helper for height and shows the long description.
    */
   private View getCardView(int position, View v, ViewGroup p) {
      final EpisodeModel favModel = mFeeds.get(position);
      ComponentHolder holder;
      if (v == null) {
         v = View.inflate(mContext, R.layout.favorite_card, null);
         holder = new ComponentHolder();
         holder.root_canvas = (RelativeLayout) v.findViewById(R.id.root_canvas);
         holder.tag_name = (StyledTextView) v.findViewById(R.id.text_tag);
         holder.title = (StyledTextView) v.findViewById(R.id.title);
         holder.descriptionTxt = (StyledTextView) v.findViewById(R.id.descriptionTxt);
         holder.img_thumb = (ImageView) v.findViewById(R.id.img);
         holder.cell_play_btn = (ImageView) v.findViewById(R.id.play_btn);
         holder.line_seperator = v.findViewById(R.id.line_seperator);
         holder.rate_btn = v.findViewById(R.id.rate_btn);

         v.setTag(holder);
      } else {
         holder = (ComponentHolder) v.getTag();
      }
      // Hidden on each bind because the shared card layout includes them.
      holder.line_seperator.setVisibility(View.GONE);
      holder.rate_btn.setVisibility(View.GONE);

      ScreenMetrics phone_sm;
      ScreenMetrics absolute = DeviceUtils.getAbsoluteScreenDimension();
      phone_sm = new ScreenMetrics(absolute.getWidth(), absolute.getHeight());
      int base_width = (phone_sm.getWidth() - 30);

      int base_height = UIUtils.calculateHeight_16_10(base_width);

      // No bottom info strip is added here, so the root is exactly the image size with a 2 px
      // bottom margin.
      LinearLayout.LayoutParams root_params = new LinearLayout.LayoutParams(base_width, base_height);
      root_params.setMargins(0, 0, 0, 2);
      root_params.gravity = Gravity.CENTER;
      root_params.weight = 1;

      holder.cell_play_btn.setVisibility(View.GONE);

      if (favModel != null) {
         holder.title.setText(favModel.getTitle());

         // Long description, or the translated no-description text when it is null.
         if (favModel.getLongDescription() != null) {
            holder.descriptionTxt.setText(favModel.getLongDescription());
         } else {
            holder.descriptionTxt.setText(mAppGridConfig.getTranslation(R.string.NO_DESCRIPTION_TITLE));
         }

         // A null URL leaves the image view as it was; only a missing thumbnail object clears it
         // to the grey background.
         if (favModel.getThumbnails() != null) {
            String thumbSrc = favModel.getThumbnails().getUrl();
            if (thumbSrc != null) {
               String resized = ImageResize.getResizeUrl(thumbSrc, base_width, base_height);
               ImgLoadTask.getInstance().load(resized, holder.img_thumb);
            }
         } else {
            holder.img_thumb.setImageDrawable(null);
            holder.img_thumb.setBackgroundResource(R.drawable.grey_bg_img);
         }
         // Same tag rule as the episode rows: the first "tag" or "label" scheme sets the label,
         // otherwise it stays hidden.
         if (favModel.getTags() != null) {
            ArrayList<TagItem> tags = favModel.getTags();
            if (tags != null && tags.size() > 0) {
               for (TagItem tag : tags) {
                  if (tag.getScheme().equals("tag")) {
                     holder.tag_name.setVisibility(View.VISIBLE);
                     holder.tag_name.setText("" + tag.getTitle());
                     break;
                  } else if (tag.getScheme().equals("label")) {
                     holder.tag_name.setVisibility(View.VISIBLE);
                     holder.tag_name.setText("" + tag.getTitle());
                     break;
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
      }

      holder.root_canvas.setLayoutParams(root_params);

      // The program type is read at click time from the model captured at bind time.
      v.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            String pgType = favModel.getProgramType();
            handleProgramType(pgType, favModel);

         }
      });

      return v;
   }

   /**
    * Opens the share dialog for mShareModel, so callers set that field first.
    */
   private void shareContent() {
      // Requires the adapter's context to be an AppCompatActivity, or the cast fails.
      FragmentManager fm = ((AppCompatActivity) mContext).getSupportFragmentManager();
      ShareDialogFragment fragment = ShareDialogFragment.newInstance(mShareModel);
      fragment.show(fm, "fragment_alert");
   }

   /**
    * Maps a program type, case-insensitively, to a listener call; episode, snippet and extra all
    * open the episode page, and an unknown type or a null listener does nothing.
    */
   private void handleProgramType(String pgType, EpisodeModel mFavModel) {
      if (pgType.equalsIgnoreCase(ProgramType.show.getType())) {
         if (showClicked != null) {
            showClicked.openShowPage(mFavModel);
         }
      } else if (pgType.equalsIgnoreCase(ProgramType.collection.getType())) {
         if (showClicked != null) {
            showClicked.openCollectionPage(mFavModel);
         }
      } else if (pgType.equalsIgnoreCase(ProgramType.episode.getType())) {
         if (showClicked != null) {
            showClicked.openEpisodePage(mFavModel);
         }
      } else if (pgType.equalsIgnoreCase(ProgramType.snippet.getType())) {
         if (showClicked != null) {
            showClicked.openEpisodePage(mFavModel);
         }
      } else if (pgType.equalsIgnoreCase(ProgramType.extra.getType())) {
         if (showClicked != null) {
            showClicked.openEpisodePage(mFavModel);
         }
      } else if (pgType.equalsIgnoreCase(ProgramType.other.getType())) {
         // Route by the first content subtype tag
         if (mFavModel.getTags() != null) {
            ArrayList<TagItem> tags = mFavModel.getTags();
            if (tags != null && tags.size() > 0) {
               // Only tags whose scheme is the content-subtype parameter are considered.
               for (TagItem tag : tags) {
                  if (tag.getScheme().equals(FeedManager.PARAM_CONTENT_SUBTYPE)) {
                     // for news
                     if (tag.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_NEWS)) {
                        if (showClicked != null) {
                           // News is opened as a NewsItem built from the model's title and its
                           // news feed.
                           NewsItem newsItem = new NewsItem();
                           newsItem.setTitle(mFavModel.getTitle());
                           // set link here
                           newsItem.setLink(mFavModel.getNewsFeed());
                           showClicked.onNewsItemClicked(newsItem);
                        }
                     } else if (tag.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_COLLECTION)) {
                        if (showClicked != null) {
                           showClicked.openCollectionPage(mFavModel);
                        }
                     }

                     // Stops at the first subtype tag even when its title is neither news nor
                     // collection, so later subtype tags are never tried.
                     break;
                  }
               }
            }
         }
      }
   }

   /**
    * Shows a progress HUD, asks FeedManager to remove the favourite, and updates the list only
    * when the callback answers.
    */
   private void startContentRemoval(final EpisodeModel mFavModel, final int position) {
      mProgressHUD = ProgressHUD.show(mContext, "Working", true, false, null);
      feedManager.removeShowFavourite(mFavModel, new OnShowFavouriteListener() {

         @Override
         public void onIsFavourite(boolean isFav) {
            if (mProgressHUD != null) {
               mProgressHUD.dismiss();
            }
            // The row goes only when the callback reports true; false leaves the list unchanged.
            if (isFav) {
               // Removes by the position captured when the row was bound; notifyDataSetChanged
               // then rebinds the remaining rows so their handlers capture their new positions.
               mFeeds.remove(position);
               notifyDataSetChanged();
               // The empty view is requested only after a removal that leaves no rows, and only if
               // a listener is set.
               if (onListEmptyListener != null) {
                  if (mFeeds.isEmpty()) {
                     onListEmptyListener.showEmptyView();
                  }
               }
            }
         }

         @Override
         public void onError(String error_msg) {
            if (mProgressHUD != null) {
               mProgressHUD.dismiss();
            }
            Toast.makeText(mContext, AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_REQUEST), Toast.LENGTH_SHORT).show();
         }
      });
   }

   /**
    * Switches the tag label between tag titles and row numbers for rows bound after this call.
    */
   public void setSequenceNumber(boolean sequenceNumber) {
      isSequenceNumber = sequenceNumber;
   }
}
