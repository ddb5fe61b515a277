/*
 * A ViewPager adapter that builds one card view per EpisodeModel for a carousel. Each page
 * inflates a card layout chosen by the item's program type and collects its child views in a
 * ViewHolder. It then sizes the thumbnail from the screen height and sets the progress bar, tag
 * label, title and description from the program type and the module type given at construction.
 * The returned root view is the page key that isViewFromObject matches and destroyItem removes,
 * and setFeeds only swaps the backing list, so the pager sees new data once it is told to refresh.
 */
package tv.accedo.nbcu.loud.adapters.mobile;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.constants.ModuleTypes;
import tv.accedo.nbcu.loud.constants.ProgramType;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.MediaItem;
import tv.accedo.nbcu.loud.models.assets.TagItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.CommonUtils;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.TextUtils;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.StyledProgressBar;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class CarouselAdapterMobile extends PagerAdapter {

	/**
	 * Starts empty, so getCount is 0 until setFeeds supplies items.
	 */
	private ArrayList<EpisodeModel> list = new ArrayList<EpisodeModel>();
	private LayoutInflater inflater;
	private Context context;
	private FeedManager feedManager;
	private AppGridConfig cfg;
	
	private EpisodeModel mShareModel;
	/**
	 * Set once per adapter; selects the title, progress and tag behaviour for every page.
	 */
	private ModuleTypes moduleTypes;
	/**
	 * Screen size read once in the constructor; used to size every thumbnail request.
	 */
	private ScreenMetrics sm;
	

	/**
	 * Inflater, screen metrics, feed manager and config are captured once and shared by all pages.
	 */
	public CarouselAdapterMobile(Context pContext, ModuleTypes pMouduleType) {
		context = pContext;
		moduleTypes = pMouduleType;
		inflater = LayoutInflater.from(context);
		sm = DeviceUtils.getMobileScreenDimension();
		feedManager = FeedManager.newInstance(pContext);
		this.cfg = AppGridConfigModule.appGridConfig();
		
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Stores the caller's list reference as given; elements are read back as EpisodeModel in
	 * instantiateItem.
	 */
	public void setFeeds(ArrayList pList) {
		list = pList;
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		// The page key returned by instantiateItem is the root view itself, so an identity check
		// is enough.
		return v == o;
	}

	@Override
	public Object instantiateItem(ViewGroup pContainer, int pPosition) {
		EpisodeModel model = list.get(pPosition);
		ViewGroup root = null;
	
		final String programType = model.getProgramType();
		// Matching is case-insensitive and needs a non-null program type: snippet or extra use
		// snippet_card, while show, collection, other and news use collection_card. Episode and
		// any unrecognised type fall through to episode_card.
		if (programType.equalsIgnoreCase(ProgramType.snippet.getType()) || programType.equalsIgnoreCase(ProgramType.extra.getType())) {
			root = (ViewGroup) inflater.inflate(R.layout.snippet_card, pContainer, false);
		} else if (programType.equalsIgnoreCase(ProgramType.show.getType()) || programType.equalsIgnoreCase(ProgramType.collection.getType())) {
			root = (ViewGroup) inflater.inflate(R.layout.collection_card, pContainer, false);
		} else if (programType.equalsIgnoreCase(ProgramType.episode.getType())) {
			root = (ViewGroup) inflater.inflate(R.layout.episode_card, pContainer, false);
		} else if (programType.equalsIgnoreCase(ProgramType.other.getType()) || programType.equalsIgnoreCase(ProgramType.news.getType())) {
			root = (ViewGroup) inflater.inflate(R.layout.collection_card, pContainer, false);
		} else {
			root = (ViewGroup) inflater.inflate(R.layout.episode_card, pContainer, false);
		}

		// Any field can be null when the inflated layout lacks that id, which is why progress is
		// null-checked before each use.
		ViewHolder holder = new ViewHolder();
		holder.root_canvas = (RelativeLayout) root.findViewById(R.id.root_canvas);

		holder.img = (ImageView) root.findViewById(R.id.img);
		holder.tag_name = (StyledTextView) root.findViewById(R.id.text_tag);

		holder.play_btn = (ImageView) root.findViewById(R.id.play_btn);
		holder.title = (StyledTextView) root.findViewById(R.id.title);
		holder.descriptionTxt = (StyledTextView) root.findViewById(R.id.descriptionTxt);

		holder.share_btn = root.findViewById(R.id.share_btn);

		holder.img_shadow_layer = (ImageView) root.findViewById(R.id.img_shadow_layer);
		holder.progress = (StyledProgressBar) root.findViewById(R.id.progress);
		root.setTag(R.id.tag_holder, holder);

	
		// One third of screen height, less 16dp and the bottom info strip; e.g. 1920px high at
		// density 3 with a 150px strip gives 640 - 48 - 150 = 442px, and the width is derived from
		// that height.
		int img_height = sm.getHeight() / 3 - (int) UIUtils.convertDpToPixel(16, context) - (int) context.getResources().getDimension(R.dimen.bottom_info_height);
		int img_width = UIUtils.calculateWidth_16_9(img_height);
		// Sets title visibility by module type; the progress visibility set here is decided again
		// by the next two blocks.
		if (moduleTypes == ModuleTypes.show_episodes) {
			holder.title.setVisibility(View.GONE);
			if (holder.progress != null) {
				holder.progress.setVisibility(View.VISIBLE);
			}
		} else {
			holder.title.setVisibility(View.VISIBLE);
			if (holder.progress != null) {
				holder.progress.setVisibility(View.INVISIBLE);
			}
		}
		// Featured or none modules show progress only for episodes; the block below can still
		// change this.
		if ((moduleTypes == ModuleTypes.featured || moduleTypes == ModuleTypes.none) && model.getProgramType().equalsIgnoreCase("episode")) {
			if (holder.progress != null) {
				holder.progress.setVisibility(View.VISIBLE);
			}
		} else {
			if (holder.progress != null) {
				holder.progress.setVisibility(View.INVISIBLE);
			}
		}
		// When doShowProgressBar is true but media or content is empty, the visibility from the
		// block above is kept. Otherwise the remaining progress is computed from the time code and
		// the first content entry's duration.
		if (holder.progress != null) {
			if (model.doShowProgressBar()) {
				if (model.getMedia() != null && model.getMedia().size() > 0) {
					if ((model.getMedia().get(0)).getContent() != null && (model.getMedia().get(0)).getContent().size() > 0) {
						
						int leftProgress = CommonUtils.getVideoLeftProgress(model.getTimeCode(),((MediaItem.ContentEntity) model.getMedia().get(0).getContent().get(0)).getDuration());
						holder.progress.setProgress(leftProgress);
						holder.progress.setVisibility(View.VISIBLE);
					}
				}
			} else {
				holder.progress.setVisibility(View.INVISIBLE);
			}

		}
		// The thumbnail URL is resized to the computed box before loading; without a thumbnail the
		// image is cleared and a grey background shown.
		if (model.getThumbnails() != null) {
			String url = model.getThumbnails().getUrl();
			url = ImageResize.getResizeUrl(url, img_width, img_height);
			ImgLoadTask.getInstance().load(url, holder.img);
		} else {
			holder.img.setImageDrawable(null);
			holder.img.setBackgroundResource(R.drawable.grey_bg_img);
		}
		// Featured modules never show a tag.
		if (moduleTypes == ModuleTypes.featured) {
			holder.tag_name.setVisibility(View.INVISIBLE);
		} else if (model.getTags() != null) {
			ArrayList<TagItem> tagItems = model.getTags();
			if (tagItems != null && tagItems.size() > 0) {
				// A "tag" or "label" scheme shows its title and stops the loop. A content-subtype
				// tag sets a translated news or collection label but the loop continues, so later
				// tags can change it. For example, tags [subtype news, other scheme] end hidden,
				// because the other scheme hides the label.
				for (TagItem tagItem : tagItems) {
					if (tagItem.getScheme().equals("tag")) {
						holder.tag_name.setVisibility(View.VISIBLE);
						holder.tag_name.setText("" + tagItem.getTitle());
						break;
					} else if (tagItem.getScheme().equals("label")) {
						holder.tag_name.setVisibility(View.VISIBLE);
						holder.tag_name.setText("" + tagItem.getTitle());
						break;
					} else if (tagItem.getScheme().equals(FeedManager.PARAM_CONTENT_SUBTYPE)) {
						if (tagItem.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_NEWS)) {
							holder.tag_name.setVisibility(View.VISIBLE);
							holder.tag_name.setText(AppGridConfigModule.appGridConfig().getTranslation(R.string.NEWS_TAG));
						} else if (tagItem.getTitle().equals(FeedManager.PARAM_CONTENT_TYPE_COLLECTION)) {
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

		// Shows display their title and description with the play button hidden.
		if (programType.equalsIgnoreCase(ProgramType.show.getType())) {
			holder.title.setVisibility(View.VISIBLE);
			holder.play_btn.setVisibility(View.INVISIBLE);
			if (model.getTitle() != null) {
				holder.title.setText(model.getTitle());
			} else {
				holder.title.setText("");
			}
			if (model.getShortDescription() != null) {
				holder.descriptionTxt.setText(model.getShortDescription());
			} else {
				holder.descriptionTxt.setText("");
			}

		} else if (programType.equalsIgnoreCase(ProgramType.collection.getType())) {
			// Collections keep the title hidden but still set its text; the shadow layer is shown
			// only when a title exists.
			holder.title.setVisibility(View.INVISIBLE);
			holder.play_btn.setVisibility(View.INVISIBLE);
			if (model.getTitle() != null) {
				holder.title.setText(model.getTitle());
				holder.img_shadow_layer.setVisibility(View.VISIBLE);
			} else {
				holder.title.setText("");
				holder.img_shadow_layer.setVisibility(View.INVISIBLE);
			}
			if (model.getShortDescription() != null) {
				holder.descriptionTxt.setText(model.getShortDescription());
			} else {
				holder.descriptionTxt.setText("");
			}

		} else if (programType.equalsIgnoreCase(ProgramType.news.getType()) || programType.equalsIgnoreCase(ProgramType.other.getType())) {
			// News and other items show their title in the description field.
			holder.title.setVisibility(View.INVISIBLE);
			holder.play_btn.setVisibility(View.INVISIBLE);
			if (model.getTitle() != null) {
				holder.descriptionTxt.setText(model.getTitle());
			} else {
				holder.descriptionTxt.setText("");
			}
		} else {
			// Only episodes are filled here; snippets, extras and unknown types keep the earlier
			// settings and layout defaults. The title slot gets the secondary title, and the
			// description slot gets the main title, with a translated fallback for either.
			if (programType.equalsIgnoreCase(ProgramType.episode.getType())) {
				if (model.getSecondaryTitle() != null) {
					holder.title.setText(model.getSecondaryTitle());
					holder.img_shadow_layer.setVisibility(View.VISIBLE);
				} else {
				    holder.title.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
					holder.img_shadow_layer.setVisibility(View.INVISIBLE);
				}

			
				
				// Duration, season and episode views are looked up directly rather than through
				// the holder and are null-checked before use.
				StyledTextView duration = (StyledTextView) root.findViewById(R.id.duration);
				if (duration != null) {
					duration.setText(CommonUtils.convertSeconds2MinutesOnEpisodeCards(model.getRuntime()));
				}
				StyledTextView seasonIdentifier = (StyledTextView) root.findViewById(R.id.season_identifier);
				StyledTextView episodeTxt = (StyledTextView) root.findViewById(R.id.episodeTxt);
				
				if (model.getTitle() != null){
					holder.descriptionTxt.setText(model.getTitle());
					holder.descriptionTxt.setVisibility(View.VISIBLE);
				} else {
				    holder.descriptionTxt.setText(cfg.getTranslation(R.string.NO_TITLE_TITLE));
					holder.descriptionTxt.setVisibility(View.VISIBLE);
				}
				
				if (seasonIdentifier != null) {
					seasonIdentifier.setText("" + model.getTvSeasonNumber());
				}
				if (episodeTxt != null) {
					// The episode marker appears only for numbers above 0, while the season number
					// is printed even when it is 0.
					episodeTxt.setText(model.getTvSeasonEpisodeNumber() > 0 ? TextUtils.getEpisodeMarker("" + model.getTvSeasonEpisodeNumber()) : "");
				}

				
			}
		}


		// PagerAdapter needs the page added to the container here; the same root is returned as
		// its key.
		pContainer.addView(root);
		return root;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Views are not recycled; each page is inflated again when it next appears.
		container.removeView((View) object);

	}

	/**
	 * Stored on the root under tag_holder; built fresh for every instantiated page.
	 */
	private static final class ViewHolder {
		ImageView img;
		StyledTextView tag_name;
		ImageView play_btn;
		StyledTextView title;
		StyledTextView descriptionTxt;

		ImageView img_shadow_layer;
		RelativeLayout root_canvas;

		View share_btn;

		StyledProgressBar progress;
	}

}
