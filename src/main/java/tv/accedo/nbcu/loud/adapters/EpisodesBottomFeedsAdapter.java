/*
 * Binds a list of feed objects to cards of one kind, chosen by Type: episodes, snippets and extras
 * from EpisodeModel, news items from NewsItem, and cast members from Cast. The constructor drops
 * episodes that are not yet available, stores the screen size in static fields and fetches the
 * AppGridConfig used for fallback and formatted texts. getView derives card and image sizes from
 * the stored height and dimension resources. It inflates the given layout with a ViewHolder the
 * first time a card is created, then fills text, images, progress and click handlers for the
 * adapter's type. Social buttons on cast cards and the share button on news cards hand their work
 * to OnShowClicked and CommonUtils.
 */
package tv.accedo.nbcu.loud.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.fragments.ShareDialogFragment;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.episodeDetail.OnEpisodeDetailUiUpdateListener;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.Cast;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.MediaItem;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.TextUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.RoundImageView;
import tv.accedo.nbcu.loud.views.StyledProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class EpisodesBottomFeedsAdapter extends BaseAdapter {


    /**
     * Fixed at construction. It decides both which child views getView looks up and how it binds
     * them, so the inflated layout must contain the ids that this type's branch reads.
     */
    private Type type;
    private Context context;
    /**
     * For the episode type this is a filtered copy of the list passed in; otherwise it is that
     * same list. It must be non-null, since getCount calls size() on it.
     */
    private List feeds;
    /**
     * Layout resource inflated for each new card.
     */
    private int layout;
    /**
     * Layout specifications
     */
    private static int w;
    /**
     * Static, so every instance shares the width and height written by the most recently
     * constructed adapter. getView reads only h.
     */
    private static int h;
    private ScreenMetrics screenMetrics;
    private OnEpisodeDetailUiUpdateListener mOnEpisodeDetailUiUpdateListener;
    private OnShowClicked mOnShowClicked;
    /**
     * Rebuilt each time getView inflates a new card, then applied to every card it binds. All
     * cards bound after an inflation therefore take that latest size and margins.
     */
    private LinearLayout.LayoutParams lp;
    private AppGridConfig mAppGridConfig;

    /**
     * Plain flag exposed through isShareClicked and setShareClicked; getView neither reads nor
     * changes it.
     */
    private boolean isShareClicked = false;
    
    public EpisodesBottomFeedsAdapter(Context context, List feeds, int layout, Type type,
											OnEpisodeDetailUiUpdateListener onEpisodeDetailUiUpdateListener,
											OnShowClicked mOnShowClicked) {

    	//filter out not available episode.
        this.context = context;
        // Passes the type parameter rather than the field, because this.type is assigned only on
        // the next lines.
        this.feeds = removeUnavailableEpisodes(feeds, type);
        this.layout = layout;
        this.type = type;
        this.mOnEpisodeDetailUiUpdateListener = onEpisodeDetailUiUpdateListener;
        this.mOnShowClicked = mOnShowClicked;
        
        //initialize screen dimension
        if (!DeviceUtils.isTablet()) {
            // Phones take their size from getMobileScreenDimension and tablets from
            // getAbsoluteScreenDimension.
            screenMetrics = DeviceUtils.getMobileScreenDimension();
            w = screenMetrics.getWidth();
            h = screenMetrics.getHeight();
        } else {
            screenMetrics = DeviceUtils.getAbsoluteScreenDimension();
            w = screenMetrics.getWidth();
            h = screenMetrics.getHeight();
        }


        /*
         * Get the AppGridConfig for localized texts
         */
        mAppGridConfig = AppGridConfigModule.appGridConfig();
    }
    
    /**
     * For type_episode, returns a new list that keeps each item except an EpisodeModel with at
     * least one media item whose availability state is exactly notYetAvailable. Items of any other
     * class pass through. For example, with episode A whose media states are available and null,
     * and episode B with one notYetAvailable entry, only A remains. Any other type returns the
     * list passed in, unchanged.
     */
    private List removeUnavailableEpisodes(List feeds, Type type) {
    	//only filter for full episode, only the type is type_episode.
		if (type == Type.type_episode) {
			final List filterFeeds = new ArrayList();

			for(Object o : feeds) {
				boolean availableEpisode = true;
				EpisodeModel episodeModel = null;

				if (o instanceof EpisodeModel) {
					episodeModel = (EpisodeModel) o;
				}

				if (episodeModel != null) {
					//filter out full episodes which not yet available to play.
					ArrayList<MediaItem> mediaItems = episodeModel.getMedia();
					// An episode with null or empty media counts as available.
					if (mediaItems != null && mediaItems.size() > 0) {
						for (MediaItem item : mediaItems) {
							// A null state counts as available. The match is case-sensitive, and
							// one matching media item is enough to drop the episode.
							if (item.getAvailabilityState() != null && item.getAvailabilityState().equals("notYetAvailable")) {
								availableEpisode = false;
							}
						}
					}
				}

				if (availableEpisode) {
					filterFeeds.add(o);
				}
			}

			return filterFeeds;
		}
    	
    	return feeds;
	}

    @Override
    public int getCount() {
        // Counts the list after filtering, so dropped episodes take no position.
        return feeds.size();
    }

    @Override
    public Object getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        /*
		 * Calculate actual width for a 16:9 ratio
		 */

        int scrollHeightoffset = (int) context.getResources().getDimension(R.dimen.lower_horizontal_scrollview_height_offset);
        int tabHeightOffset = context.getResources().getInteger(R.integer.episode_details_fragment_tab_heigh_offset);

        // Card height is the stored screen height divided by an integer resource, using integer
        // division, less a scroll-view offset. The image height then loses the info strip below
        // it, and the width follows from the image height through the 16:9 helper. With h of 1920,
        // a divisor of 3, an offset of 40 and an info strip of 150, the card is 600 high and the
        // image is 450. The integer resource must not be 0.
        int bottomContainerHeight = h / tabHeightOffset - scrollHeightoffset;
        int cardHeightOffset = (int) context.getResources().getDimension(R.dimen.bottom_info_height);
        int bottomImageHolderHeight = bottomContainerHeight - cardHeightOffset;
        int bottomImageHolderWidth = UIUtils.calculateWidth_16_9(bottomImageHolderHeight);

        ViewHolder mViewHolder;
        // Only new cards are inflated and searched for child views; a recycled card reuses the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            // Inflated without a parent; the card size comes from the params set on root_canvas
            // below.
            convertView = LayoutInflater.from(context).inflate(layout, null);
            mViewHolder = new ViewHolder();
            /*
             * Initialize view's layout params
             */
            lp = new LinearLayout.LayoutParams(bottomImageHolderWidth, bottomContainerHeight);

            // The lp built just above takes the image width but the whole card height. Its left,
            // top and bottom margins use the horizontal spacing resource, and its right margin is
            // 0.
            lp.gravity = Gravity.CENTER_VERTICAL;
            int margin = (int) context.getResources().getDimension(R.dimen.player_bottom_list_horizontal_spaceing);
            int topMargin = (int)context.getResources().getDimension(R.dimen.player_bottom_list_vert_spaceing);
            lp.setMargins(margin, margin, 0, margin);

            // Each branch fills only the holder fields its layout provides and leaves the rest
            // null. The binding switch below must therefore touch only views looked up for the
            // same type.
            switch (type) {
                case type_episode:


	                mViewHolder.root_canvas = (RelativeLayout) convertView.findViewById(R.id.root_canvas);
	                mViewHolder.img = (ImageView) convertView.findViewById(R.id.img);
	                mViewHolder.title = (StyledTextView) convertView.findViewById(R.id.title);
	                mViewHolder.duration = (StyledTextView) convertView.findViewById(R.id.duration);
	                mViewHolder.season_identifier = (StyledTextView) convertView.findViewById(R.id.season_identifier);
	                mViewHolder.episodeTxt = (StyledTextView) convertView.findViewById(R.id.episodeTxt);
	                mViewHolder.descriptionTxt = (StyledTextView) convertView.findViewById(R.id.descriptionTxt);
	                mViewHolder.img_shadow_layer = (ImageView) convertView.findViewById(R.id.img_shadow_layer);
	                mViewHolder.play_button = (ImageView) convertView.findViewById(R.id.play_btn);
	                mViewHolder.root_canvas.setLayoutParams(lp);

					mViewHolder.progress = (StyledProgressBar) convertView.findViewById(R.id.progress);
					break;

                // Snippets and extras share the episode lookups except the season and episode
                // labels, and they add the share button.
                case type_snippet:
                case type_extra:
                    mViewHolder.root_canvas = (RelativeLayout) convertView.findViewById(R.id.root_canvas);
                    mViewHolder.img = (ImageView) convertView.findViewById(R.id.img);
                    mViewHolder.title = (StyledTextView) convertView.findViewById(R.id.title);
                    mViewHolder.duration = (StyledTextView) convertView.findViewById(R.id.duration);
                    mViewHolder.descriptionTxt = (StyledTextView) convertView.findViewById(R.id.descriptionTxt);
                    mViewHolder.img_shadow_layer = (ImageView) convertView.findViewById(R.id.img_shadow_layer);
                    mViewHolder.shareButton = convertView.findViewById(R.id.share_btn);
                    mViewHolder.play_button = (ImageView) convertView.findViewById(R.id.play_btn);
                    mViewHolder.root_canvas.setLayoutParams(lp);

					mViewHolder.progress = (StyledProgressBar) convertView.findViewById(R.id.progress);
					break;

				// News cards have no duration, description, play button or progress; they add date
				// and provider labels and a share button.
				case type_gossip:
					mViewHolder.root_canvas = (RelativeLayout) convertView.findViewById(R.id.root_canvas);
					mViewHolder.title = (StyledTextView) convertView.findViewById(R.id.title);
					mViewHolder.img = (ImageView) convertView.findViewById(R.id.img);
					mViewHolder.date_time_label = (StyledTextView) convertView.findViewById(R.id.date_time_label);
					mViewHolder.news_type_tag = (StyledTextView) convertView.findViewById(R.id.news_type_tag);
					mViewHolder.img_shadow_layer = (ImageView) convertView.findViewById(R.id.img_shadow_layer);
					mViewHolder.root_canvas.setLayoutParams(lp);
					mViewHolder.shareButton = convertView.findViewById(R.id.share_btn);
					break;

                // Cast cards hide the bottom arc and give the round image a 1dp pinkish-grey
                // border. They also replace lp with params that fill the parent, taking top and
                // right margins from the cast margin resource.
                case type_cast:
    				mViewHolder.root_canvas = (RelativeLayout) convertView.findViewById(R.id.root_canvas);
	                mViewHolder.whoImageView = (RoundImageView) convertView.findViewById(R.id.whoImageView);

	                convertView.findViewById(R.id.bottom_arc).setVisibility(View.GONE);

	                mViewHolder.whoImageView.setBorderWidth((int)UIUtils.convertDpToPixel(1, context));
	                mViewHolder.whoImageView.setBorderColor(ContextCompat.getColor(context, R.color.pinkish_grey));

	                mViewHolder.castName = (StyledTextView) convertView.findViewById(R.id.castName);
	                mViewHolder.facebook = (ImageView) convertView.findViewById(R.id.facebookButton);
	                mViewHolder.twitter = (ImageView) convertView.findViewById(R.id.twitterButton);
	                mViewHolder.instagram = (ImageView) convertView.findViewById(R.id.instagramButton);

	                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	                lp.gravity = Gravity.CENTER_VERTICAL;
	                lp.setMargins(0,
	                        (int) context.getResources().getDimension(R.dimen.episode_detail_cast_margin_top),
	                        (int) context.getResources().getDimension(R.dimen.episode_detail_cast_margin_top),
	                        0);

	                Log.d("DIMENSIONS", "Using value: " + (int)context.getResources().getDimension(R.dimen.episode_detail_cast_margin_top));

	                mViewHolder.root_canvas.setLayoutParams(lp);
	                break;
				default:
					break;
            }
            // Storing the holder in the tag lets the else branch skip the lookups, so every
            // recycled view must come from this adapter.
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }


        //set backgound color
        mViewHolder.root_canvas.setBackgroundColor(context.getResources().getColor(R.color.beyu_smoke_white));


        //set data on the view
        Object feedItem = feeds.get(position);
        // Each branch checks the item's class first. An item of the wrong class ends the branch
        // and leaves the card's views as they were.
        switch (type) {
            case type_episode:
            	EpisodeModel episodeModel = null;
	            if (feedItem instanceof EpisodeModel) {
	                episodeModel = (EpisodeModel) feedItem;
	            }

                if (episodeModel == null) {
                    break;
                }

                if (episodeModel.getTitle() != null) {
                    mViewHolder.title.setText(episodeModel.getTitle());
                    // The shadow layer is made visible only when a title exists.
                    mViewHolder.img_shadow_layer.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.title.setText(mAppGridConfig.getTranslation(R.string.NO_TITLE_TITLE));
                }

                if (episodeModel.getThumbnails() != null) {
                    String imgUrl = episodeModel.getThumbnails().getUrl();

                    mViewHolder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // Cancelling the pending load before clearing the image stops an earlier
                    // request for this recycled view from landing after the reset. The other
                    // branches clear images the same way.
                    if (imgUrl != null) {
                        // resize images to fit desired dimensions
                        ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(imgUrl, bottomImageHolderWidth, bottomImageHolderHeight), mViewHolder.img);
                    } else {
                        ImgLoadTask.getInstance().cancelForView(mViewHolder.img);
                        mViewHolder.img.setImageDrawable(null);
                    }
                } else {
                    ImgLoadTask.getInstance().cancelForView(mViewHolder.img);
                    mViewHolder.img.setImageDrawable(null);
                }

                if (episodeModel.getShortDescription() != null) {
                    mViewHolder.descriptionTxt.setText(episodeModel.getShortDescription());
                } else {
                    mViewHolder.descriptionTxt.setText(mAppGridConfig.getTranslation(R.string.NO_DESCRIPTION_TITLE));
                }

	            // The season number is shown as a bare number. The episode label replaces $$ in
	            // the translated marker with the episode number, so a marker of E$$ and episode 7
	            // give E7. A number of 0 or less gives an empty label.
	            String seasonConstructor = "" + episodeModel.getTvSeasonNumber();
	            String episodeConstructor = episodeModel.getTvSeasonEpisodeNumber() <= 0 ?
	                                 "" :
	                                 mAppGridConfig.getTranslation(R.string.EPISODE_MARKER).replace("$$", String.valueOf(episodeModel.getTvSeasonEpisodeNumber()));

	            mViewHolder.season_identifier.setText(seasonConstructor);
	            mViewHolder.episodeTxt.setText(episodeConstructor);
                // Runtime is formatted by CommonUtils for episode cards.
                mViewHolder.duration.setText(CommonUtils.convertSeconds2MinutesOnEpisodeCards(episodeModel.getRuntime()));

                // Applied again on bind, so recycled cards take the current lp.
                mViewHolder.root_canvas.setLayoutParams(lp);

				// Progress uses the first content of the first media item. If the bar should show
				// but that content is missing, the bar is hidden.
				if (mViewHolder.progress != null) {
					if (episodeModel.doShowProgressBar()) {
						if (episodeModel.getMedia() != null &&  episodeModel.getMedia().size() > 0
								&& episodeModel.getMedia().get(0).getContent() != null && episodeModel.getMedia().get(0).getContent().size() > 0) {
							// The amount shown comes from CommonUtils, using the episode's time
							// code and the duration of that first content.
							int currentProgress = CommonUtils.getVideoLeftProgress(episodeModel.getTimeCode(),
									(episodeModel.getMedia().get(0).getContent().get(0)).getDuration());
							mViewHolder.progress.setProgress(currentProgress);
							mViewHolder.progress.setVisibility(View.VISIBLE);
						} else {
							mViewHolder.progress.setVisibility(View.INVISIBLE);
						}
					} else {
						// INVISIBLE rather than GONE, so the card keeps its layout whether or not
						// progress shows.
						mViewHolder.progress.setVisibility(View.INVISIBLE);
					}
				}
                break;

            case type_snippet:
            case type_extra:
        	    episodeModel = null;
	            if (feedItem instanceof EpisodeModel) {
	                episodeModel = (EpisodeModel) feedItem;
	            }

                if (episodeModel == null) {
                    break;
                }

                if (episodeModel.getTitle() != null) {
                    mViewHolder.title.setText(episodeModel.getTitle());
                    mViewHolder.img_shadow_layer.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.title.setText(mAppGridConfig.getTranslation(R.string.NO_TITLE_TITLE));
                }

                // Without a thumbnail, the image is cleared and given the grey placeholder as its
                // background.
                if (episodeModel.getThumbnails() != null) {
                    String imgUrl = episodeModel.getThumbnails().getUrl();
                    ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(imgUrl, bottomImageHolderWidth, bottomImageHolderHeight), mViewHolder.img);
                } else {
                    ImgLoadTask.getInstance().cancelForView(mViewHolder.img);
                    mViewHolder.img.setImageDrawable(null);
                    mViewHolder.img.setBackgroundResource(R.drawable.grey_bg_img);
                }

                if (episodeModel.getLongDescription() != null) {
                    // Snippets and extras show the trimmed long description, where episodes show
                    // the short one.
                    mViewHolder.descriptionTxt.setText(episodeModel.getLongDescription().trim());
                } else {
                    mViewHolder.descriptionTxt.setText(mAppGridConfig.getTranslation(R.string.NO_DESCRIPTION_TITLE));
                }

				if (mViewHolder.progress != null) {
					// Progress never shows on snippet and extra cards.
					mViewHolder.progress.setVisibility(View.INVISIBLE);
				}

                mViewHolder.root_canvas.setLayoutParams(lp);
                
                //control share button visibility
				mViewHolder.shareButton.setVisibility(View.GONE);

				break;
            case type_gossip:
                NewsItem item = null;
                if (feedItem instanceof NewsItem) {
                    item = (NewsItem) feedItem;
                }

                if (item == null) {
                    break;
                }

                if (item.getImage_original() != null) {
                    ImgLoadTask.getInstance().load(ImageResize.getResizeUrl(item.getImage_original(), bottomImageHolderWidth, bottomImageHolderHeight), mViewHolder.img);
                } else {
                    ImgLoadTask.getInstance().cancelForView(mViewHolder.img);
                    mViewHolder.img.setImageDrawable(null);
                    mViewHolder.img.setBackgroundResource(R.drawable.grey_bg_img);
                }

                if (item.getProvider() != null) {
                    // The provider is upper-cased with the default locale. With no provider, the
                    // tag is made invisible but keeps its space.
                    mViewHolder.news_type_tag.setText("" + item.getProvider().toUpperCase());
                    mViewHolder.news_type_tag.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.news_type_tag.setVisibility(View.INVISIBLE);
                }

                String notAvailableText = mAppGridConfig.getTranslation(R.string.NOT_AVAILABLE_TITLE);
                String noTitleText = mAppGridConfig.getTranslation(R.string.NO_TITLE_TITLE);

                if (item.getDate() != null) {
	                // Dates go through TextUtils.getFormattedDate; a missing date shows the
	                // translated not-available text.
	                String cleanedDate = TextUtils.getFormattedDate(item.getDate());
	                mViewHolder.date_time_label.setText(cleanedDate);
                } else {
                    mViewHolder.date_time_label.setText(notAvailableText);
                }

                if (item.getTitle() != null) {
                    mViewHolder.title.setText("" + item.getTitle());
                    mViewHolder.img_shadow_layer.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.title.setText(noTitleText);
                }

				mViewHolder.root_canvas.setLayoutParams(lp);

				//share
				final NewsItem newsItem = item;
				// The listener uses a final copy of item because an anonymous class can capture
				// only effectively final locals, and item is assigned twice. It is set again on
				// every bind, so a recycled button shares the item now shown.
				mViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CommonUtils.shareContent(newsItem, context);
					}
				});

                break;
			
			case type_cast:

            	/*
				Check for valid object
            	 */
                Cast cast;
                if (feedItem instanceof Cast) {
                    cast = (Cast) feedItem;
                } else {
                	cast = null;
                }

                if (cast == null) {
                    break;
                }

	            // Birth name, or the translated no-title text when it is null.
	            String castName = cast.getBirthName() == null ? mAppGridConfig.getTranslation(R.string.NO_TITLE_TITLE) : cast.getBirthName();
	            mViewHolder.castName.setText(castName);

	            if (cast.getThumbnails() != null) {

	            	// The same dimension serves as width and height, so cast images are requested
	            	// square and loaded through loadUserThumbnail into the round view.
	            	String resizedUrl = ImageResize.getResizeUrl(cast.getThumbnails().getUrl(),context.getResources().getDimensionPixelSize(R.dimen.episode_detail_cast_image_with_height), context.getResources().getDimensionPixelSize(R.dimen.episode_detail_cast_image_with_height));

		                ImgLoadTask.getInstance().loadUserThumbnail(resizedUrl,
		                		mViewHolder.whoImageView);

	            } else {
		            ImgLoadTask.getInstance().cancelForView(mViewHolder.whoImageView);
		            // Here the grey placeholder is set as the image itself, not as a background.
		            mViewHolder.whoImageView.setImageResource(R.drawable.grey_bg_img);
	            }

	            mViewHolder.root_canvas.setLayoutParams(lp);

                /* Facebook */
	            if (cast.getFacebookLink() != null) {
                    mViewHolder.facebook.setVisibility(View.VISIBLE);
                    // The cast is kept in the button's tag and read back at click time, so the
                    // listener acts on whichever cast was bound last. A click wraps the Facebook
                    // link in a NewsItem titled with the birth name and passes it to
                    // onNewsItemClicked.
                    mViewHolder.facebook.setTag(cast);
                    mViewHolder.facebook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Cast dataItem = (Cast)(v.getTag());
                            Log.i("EpisodeBottom", "Facebook" + dataItem.getFacebookLink());

                            /*Wrap the link in a news item for the click listener*/
                            final NewsItem mNewsItem = new NewsItem();
                            mNewsItem.setTitle(dataItem.getBirthName());
                            mNewsItem.setLink(dataItem.getFacebookLink());
                            mOnShowClicked.onNewsItemClicked(mNewsItem);
                        }
                    });
                } else {
                    // A missing link hides the button but keeps its space.
                    mViewHolder.facebook.setVisibility(View.INVISIBLE);
                }

                /* Instagram */
	            if (cast.getInstagramLink() != null) {
                    // Instagram and Twitter follow the same tag-and-wrap pattern with their own
                    // links.
                    mViewHolder.instagram.setVisibility(View.VISIBLE);
                    mViewHolder.instagram.setTag(cast);
                    mViewHolder.instagram.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Cast dataItem = (Cast)(v.getTag());
                            Log.i("EpisodeBottom", "Instagram" + dataItem.getInstagramLink());

                            /*Wrap the link in a news item for the click listener*/
                            final NewsItem mNewsItem = new NewsItem();
                            mNewsItem.setTitle(dataItem.getBirthName());
                            mNewsItem.setLink(dataItem.getInstagramLink());
                            mOnShowClicked.onNewsItemClicked(mNewsItem);
                        }
                    });
                } else {
                    mViewHolder.instagram.setVisibility(View.INVISIBLE);
                }

				 /* Twitter */
                if (cast.getTwitterLink() != null) {
                    mViewHolder.twitter.setVisibility(View.VISIBLE);
                    mViewHolder.twitter.setTag(cast);
                    mViewHolder.twitter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Cast dataItem = (Cast)(v.getTag());
                            Log.i("EpisodeBottom", "Twitter" + dataItem.getTwitterLink());

                            /*Wrap the link in a news item for the click listener*/
                            final NewsItem mNewsItem = new NewsItem();
                            mNewsItem.setTitle(dataItem.getBirthName());
                            mNewsItem.setLink(dataItem.getTwitterLink());
                            mOnShowClicked.onNewsItemClicked(mNewsItem);
                        }
                    });
                } else {
                    mViewHolder.twitter.setVisibility(View.INVISIBLE);
                }
                break;

			default:
				break;
        }

        return convertView;
    }

    /**
	 * Holds the child views of a card.
	 */
	private static final class ViewHolder {
		private ImageView img;
		private StyledTextView title, duration, news_type_tag,
				descriptionTxt, date_time_label, season_identifier, episodeTxt;
		private ImageView img_shadow_layer;
		private RelativeLayout root_canvas;
		private ImageView play_button;
		private View shareButton;
		private RoundImageView whoImageView;
		private ImageView twitter, facebook, instagram;
		private StyledTextView castName;
		private RelativeLayout shareButtonContainer;
		/**
		 * Looked up only for episode, snippet and extra cards.
		 */
		private StyledProgressBar progress;
	}

    /**
     * Casts the context to AppCompatActivity to reach its support FragmentManager, so the adapter
     * must be built with such an activity for this to work. It shows a ShareDialogFragment for the
     * episode under the tag fragment_alert.
     */
    private void shareContent(EpisodeModel episodeModel) {
        FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
        ShareDialogFragment.newInstance(episodeModel)
                .show(fragmentManager, "fragment_alert");
    }

    public boolean isShareClicked() {
        return isShareClicked;
    }

    public void setShareClicked(boolean isShareClicked) {
        this.isShareClicked = isShareClicked;
    }

    /**
     * Separate from EpisodeTabBaseAdapter.Type, with the same five kinds plus type_none. type_none
     * has no case of its own in either switch of getView.
     */
    public enum Type {
        type_episode(1),
        type_snippet(2),
        type_extra(3),
        type_gossip(4),
        type_cast(5),
		type_none(6);

        int typeId;

        private Type(int key) {
            typeId = key;
        }

        public int getTypeId() {
            return typeId;
        }
    }
}
