/*
 * Binds one kind of item (episodes, cast members or news stories, chosen by the type handed to
 * EpisodeTabBaseAdapter) into rows inflated from a layout the caller supplies. getView inflates
 * and caches the views for that type in a ViewHolder, then fills them from the item at the
 * position, loading pictures with Glide. When an item has no picture it falls back to a
 * placeholder URL sized from the base adapter's layout params. Row sizes come from the lp, w and h
 * members of the base adapter, and the cast branch changes the margins of that shared lp. Clicking
 * a row hands its item to the listener, routed by the item's own class.
 */
package tv.accedo.nbcu.loud.adapters.mobile;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.adapters.EpisodeTabBaseAdapter;
import tv.accedo.nbcu.loud.interfaces.episodeDetail.OnEpisodeDetailUiUpdateListener;
import tv.accedo.nbcu.loud.models.assets.CastItem;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.TextUtils;
import tv.accedo.nbcu.loud.views.BottomArc;
import tv.accedo.nbcu.loud.views.RoundImageView;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class ShowContentHorizontalListAdapterMobile extends EpisodeTabBaseAdapter {
	/**
	 * Raw list of items whose elements should match the adapter type (EpisodeModel, CastItem or
	 * NewsItem); getView casts them only after an instanceof check.
	 */
	private List feeds;
	private Context context;
	private int layout;
	/**
	 * Receives the clicked item; the row click handler calls it without a null check, so it must
	 * be set whenever rows can be clicked.
	 */
	private OnEpisodeDetailUiUpdateListener mOnEpisodeDetailUiUpdateListener;
	/**
	 * Fetched once at construction and used for the translated fallback strings shown for missing
	 * titles, descriptions and dates.
	 */
	private AppGridConfig mAppGridConfig;

	public ShowContentHorizontalListAdapterMobile(Context context, List feeds, int layout, Type type, OnEpisodeDetailUiUpdateListener mOnEpisodeDetailUiUpdateListener) {
		super(context, type);
		this.context = context;
		this.feeds = feeds;
		this.layout = layout;
		this.mOnEpisodeDetailUiUpdateListener = mOnEpisodeDetailUiUpdateListener;
		mAppGridConfig = AppGridConfigModule.appGridConfig();
	}

	@Override
	public int getCount() {
		return feeds.size();
	}

	@Override
	public Object getItem(int i) {
		return feeds.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Resets and recycles view as we scroll
		if (convertView == null) {

			// Inflated without a parent, so the root's XML layout params are dropped; the branches
			// below set root_canvas params themselves.
			convertView = LayoutInflater.from(context).inflate(layout, null);
			holder = new ViewHolder();
			// Only the views the current type uses are looked up; because the same type field
			// decides both lookup and binding, a holder built here serves rows of that same type.
			switch (type) {
				case type_episode:
					holder.root_canvas = (RelativeLayout) convertView.findViewById(R.id.root_canvas);
					holder.img = (ImageView) convertView.findViewById(R.id.img);
					holder.title = (StyledTextView) convertView.findViewById(R.id.title);
					holder.duration = (StyledTextView) convertView.findViewById(R.id.duration);
					holder.season_identifier = (StyledTextView) convertView.findViewById(R.id.season_identifier);
					holder.episodeTxt = (StyledTextView) convertView.findViewById(R.id.episodeTxt);
					holder.descriptionTxt = (StyledTextView) convertView.findViewById(R.id.descriptionTxt);
					break;
				case type_cast:
					holder.root_canvas = (RelativeLayout) convertView.findViewById(R.id.root_canvas);
					holder.whoImageView = (RoundImageView) convertView.findViewById(R.id.whoImageView);
					holder.castName = (StyledTextView) convertView.findViewById(R.id.castName);
					holder.facebookButton= (Button) convertView.findViewById(R.id.facebookButton);
					holder.instagramButton= (Button) convertView.findViewById(R.id.instagramButton);
					holder.twitterButton= (Button) convertView.findViewById(R.id.twitterButton);
					holder.bottomArc = (BottomArc) convertView.findViewById(R.id.bottom_arc);

					break;
				case type_gossip:
					holder.root_canvas = (RelativeLayout) convertView.findViewById(R.id.root_canvas);
					holder.img = (ImageView) convertView.findViewById(R.id.img);
					holder.title = (StyledTextView) convertView.findViewById(R.id.title);
					holder.news_type_tag = (StyledTextView) convertView.findViewById(R.id.news_type_tag);
					holder.date_time_label = (StyledTextView) convertView.findViewById(R.id.date_time_label);
					break;
			}
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Object item = feeds.get(position);
		// Fallback image URL: the image.placeholder.url system property (or its default) followed
		// by the width and height from lp, e.g. an lp of 320 by 180 gives the base plus 320/180.
		String dummuyThumbnail = System.getProperty("image.placeholder.url", "http://placebear.com/") + lp.width + "/" + lp.height;

		EpisodeModel modeli = null;
		NewsItem newsItem = null;
		CastItem castItem = null;
		switch (type) {
			case type_episode:
				// An item of another class leaves modeli null, so the whole binding below is
				// skipped, though the row still gets the click listener.
				if(item instanceof EpisodeModel){
					modeli = (EpisodeModel) item;
				}
				if (modeli != null) {
					if (modeli.getTitle() != null)
						holder.title.setText(modeli.getTitle());
					else
						holder.title.setText(mAppGridConfig.getTranslation(R.string.NO_TITLE_TITLE));

					if (modeli.getThumbnails() != null) {
						Glide.with(context)
								.load(modeli.getThumbnails().getUrl()).placeholder(R.drawable.grey_bg_img)
								.crossFade().into(holder.img);

					} else {
						Glide.with(context)
								.load(dummuyThumbnail).placeholder(R.drawable.grey_bg_img)
								.crossFade().into(holder.img);
					}

					if (modeli.getLongDescription() != null) {
						holder.descriptionTxt.setText(modeli.getLongDescription());
					} else
						holder.descriptionTxt.setText(mAppGridConfig.getTranslation(R.string.NO_DESCRIPTION_TITLE));

					// The season number is shown as is, including 0; the episode number is blank
					// unless positive, so 5 shows "5" and 0 shows nothing.
					String seasonString = "" + modeli.getTvSeasonNumber();
					holder.season_identifier.setText(seasonString);
					String episode = modeli.getTvSeasonEpisodeNumber() > 0 ? String.valueOf(modeli.getTvSeasonEpisodeNumber()):"";
					holder.episodeTxt.setText(episode);

					// Sizes the row from the base adapter's shared lp.
					holder.root_canvas.setLayoutParams(lp);

				}
				break;
			case type_cast:
				if(item instanceof CastItem){
					castItem = (CastItem) item;
				}
				if (castItem != null) {
					if (castItem.getTitle() != null)
						holder.castName.setText(castItem.getTitle());

					if (castItem.getThumbnails() != null) {
						Glide.with(context)
								.load(castItem.getThumbnails().getUrl())
								.dontAnimate()
								.placeholder(R.drawable.grey_bg_img)
								.into(holder.whoImageView);

					} else {
						Glide.with(context)
								.load(dummuyThumbnail)
								.dontAnimate()
								.placeholder(R.drawable.grey_bg_img)
								.into(holder.whoImageView);
					}

					// Margins of twice padding_citrone are written into the shared lp object, so
					// every row given lp afterwards carries them too.
					lp.setMargins((int) context.getResources().getDimension(R.dimen.padding_citrone) * 2, 0, (int) context.getResources().getDimension(R.dimen.padding_citrone) * 2, 0);
					holder.root_canvas.setLayoutParams(lp);
					// Picture size comes from a third of w: with w = 900 and padding_citrone =
					// 20px, ww = 300, the round image is 280 by 280 and centred horizontally, and
					// the arc is 300 by 300.
					int ww = (w / 3);
					int hh = (h / 4);

					FrameLayout.LayoutParams imgLp = new FrameLayout.LayoutParams(
							ww - (int) context.getResources().getDimension(R.dimen.padding_citrone),
							ww - (int) context.getResources().getDimension(R.dimen.padding_citrone));
					imgLp.gravity = Gravity.CENTER_HORIZONTAL;
					holder.whoImageView.setLayoutParams(imgLp);

					FrameLayout.LayoutParams arcLp = new FrameLayout.LayoutParams(ww, ww);
					holder.bottomArc.setLayoutParams(arcLp);

					holder.castName.setText(castItem.getTitle());
					// Each social button shows only when its link list is non-null; GONE removes
					// it from the layout so the remaining buttons close up.
					if(castItem.getFacebookLinks() != null){
						holder.facebookButton.setVisibility(View.VISIBLE);
					} else {
						holder.facebookButton.setVisibility(View.GONE);
					}
					if(castItem.getInstagramLinks() != null){
						holder.instagramButton.setVisibility(View.VISIBLE);
					} else {
						holder.instagramButton.setVisibility(View.GONE);
					}
					if(castItem.getTwitterLinks() != null){
						holder.twitterButton.setVisibility(View.VISIBLE);
					} else {
						holder.twitterButton.setVisibility(View.GONE);
					}
				}
				break;
			case type_gossip:
				if(item instanceof NewsItem){
					newsItem = (NewsItem) item;
				}
				if (newsItem != null) {
					if (newsItem.getImage_original() != null) {
						Glide.with(context)
								.load(newsItem.getImage_original()).placeholder(R.drawable.grey_bg_img)
								.crossFade().into(holder.img);

					} else {
						Glide.with(context)
								.load(dummuyThumbnail).placeholder(R.drawable.grey_bg_img)
								.crossFade().into(holder.img);
					}

					// The provider is upper-cased for the tag; when it is absent the tag goes
					// INVISIBLE, which keeps its space in the layout.
					if (newsItem.getProvider() != null) {
						holder.news_type_tag.setText(newsItem.getProvider().toUpperCase() + "");
						holder.news_type_tag.setVisibility(View.VISIBLE);
					} else
						holder.news_type_tag.setVisibility(View.INVISIBLE);


					String not_available_tag = mAppGridConfig.getTranslation(R.string.NOT_AVAILABLE_TITLE);
					String no_title_tag = mAppGridConfig.getTranslation(R.string.NO_TITLE_TITLE);

					// Dates go through TextUtils.getFormattedDate; a null date shows the
					// translated not-available text instead.
					if (newsItem.getDate() != null) {
						holder.date_time_label.setText(TextUtils.getFormattedDate(newsItem.getDate()));
					} else
						holder.date_time_label.setText(not_available_tag);

					if (newsItem.getTitle() != null)
						holder.title.setText(newsItem.getTitle() + "");
					else
						holder.title.setText(no_title_tag);


					holder.root_canvas.setLayoutParams(lp);

				}
				break;
		}
		// A new listener is set on every bind and replaces the one from the view's previous row;
		// it looks the item up again by the captured position and dispatches on the item's runtime
		// class, not on type.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Object o = feeds.get(position);
				if(o instanceof  EpisodeModel){
					EpisodeModel episodeModel = (EpisodeModel) o;
					mOnEpisodeDetailUiUpdateListener.onEpisodeDetailUiUpdate(episodeModel);
				}
				else if(o instanceof NewsItem){
					NewsItem ni = (NewsItem) o;
					mOnEpisodeDetailUiUpdateListener.onGossipItemClicked(ni);
				}
				else if(o instanceof CastItem){
					CastItem ci = (CastItem) o;
					mOnEpisodeDetailUiUpdateListener.onCastItemClicked(ci);
				}



			}
		});

		return convertView;

	}

	/**
	 * Holds the views for all three row types; only the fields for the adapter's type are filled,
	 * and the rest stay null.
	 */
	private final static class ViewHolder {
		private RelativeLayout root_canvas;
		private StyledTextView date_time_label;
		private StyledTextView news_type_tag;
		private ImageView img;
		private StyledTextView duration;
		private StyledTextView title;
		private StyledTextView season_identifier;
		private StyledTextView episodeTxt;
		private StyledTextView descriptionTxt;
		private BottomArc bottomArc;
		private StyledTextView castName;
		private RoundImageView whoImageView;
		private Button facebookButton;
		private Button instagramButton;
		private Button twitterButton;
	}
}
