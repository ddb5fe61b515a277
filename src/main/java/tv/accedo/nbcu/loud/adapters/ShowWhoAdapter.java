/*
 * Binds cast members to rows that show a round thumbnail, a name and up to three social buttons.
 * The three click listeners are created once in the constructor and shared by every row. getView
 * tags each button with its row position on every bind, and a listener uses that tag to look up
 * the entry in mCastList, wraps the name and the matching social link in a NewsItem, and hands it
 * to OnShowClicked.onNewsItemClicked. setFeeds replaces the backing list, and getView binds only
 * entries that are Cast instances.
 */
package tv.accedo.nbcu.loud.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.constants.ImageResize;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.assets.Cast;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.UIUtils;
import tv.accedo.nbcu.loud.views.RoundImageView;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class ShowWhoAdapter extends BaseAdapter{

	private View.OnClickListener onFacebookClickListener;
	private View.OnClickListener onTwitterClickListener;
	private View.OnClickListener onInstagramClickListener;


	/**
	 * A raw list: entries may be of any type, but only Cast entries are bound to rows.
	 */
	private ArrayList mCastList = new ArrayList();
	private OnShowClicked showClicked;
	private final LayoutInflater mInflater;
	private Context context;
	private AppGridConfig mConfig;

	public ShowWhoAdapter(Context context, OnShowClicked onShowClicked ){
		this.showClicked = onShowClicked;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mConfig= AppGridConfigModule.appGridConfig();
		// Reads the position tag that getView puts on the button, so the lookup always follows the
		// row's latest binding.
		onFacebookClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				int cvId = (int)v.getTag();
		        Cast cast =null;
		        Object obj = mCastList.get(cvId);
		        if(obj instanceof Cast){
		        	cast = (Cast)obj;
		        }
		        NewsItem newsItem = new NewsItem();
		    	newsItem.setTitle(cast.getBirthName());
		    	newsItem.setLink(cast.getFacebookLink());
		    	showClicked.onNewsItemClicked(newsItem);
		        
			}
		};

		onTwitterClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				int cvId = (int)v.getTag();
		        Cast cast =null;
		        Object obj = mCastList.get(cvId);
		        if(obj instanceof Cast){
		        	cast = (Cast)obj;
		        }
		        
		        NewsItem newsItem = new NewsItem();
		    	newsItem.setTitle(cast.getBirthName());
		    	newsItem.setLink(cast.getTwitterLink());
		    	showClicked.onNewsItemClicked(newsItem);
	        
			}
		};


		onInstagramClickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				int cvId = (int)v.getTag();
		        Cast cast =null;
		        Object obj = mCastList.get(cvId);
		        if(obj instanceof Cast){
		        	cast = (Cast)obj;
		        }
	        
		        NewsItem newsItem = new NewsItem();
		    	newsItem.setTitle(cast.getBirthName());
		    	newsItem.setLink(cast.getInstagramLink());
		    	showClicked.onNewsItemClicked(newsItem);
	        
			}
		};
	}
	
	
	/**
	 * Does not call notifyDataSetChanged; the caller has to trigger the refresh after swapping
	 * feeds.
	 */
	public void setFeeds(ArrayList feeds){
		this.mCastList = feeds;
	}

	@Override
	public int getCount() {
		return mCastList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCastList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A ViewHolder keeps references to children views to avoid unnecessary calls
		// to findViewById() on each row.
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no need
		// to re-inflate it. We only inflate a new View when the convertView supplied
		// by ListView is null.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.show_who_item, parent, false);

			// Creates a ViewHolder and store references to the children views
			// we want to bind data to.

			holder = new ViewHolder();
			holder.whoImageView = (RoundImageView)convertView.findViewById(R.id.whoImageView);
			// The bottom arc is hidden once at inflation, and recycled views stay that way.
			View bottomImage = convertView.findViewById(R.id.bottom_arc);
			bottomImage.setVisibility(View.GONE);
			holder.whoImageView.setBorderWidth((int) UIUtils.convertDpToPixel(1, context));
			holder.whoImageView.setBorderColor(ContextCompat.getColor(context, R.color.pinkish_grey));
			holder.detailTextView = (StyledTextView) convertView.findViewById(R.id.castName);

			holder.twitterButton = (ImageView)convertView.findViewById(R.id.twitterButton);
			holder.twitterButton.setOnClickListener(onTwitterClickListener);

			holder.facebookButton = (ImageView)convertView.findViewById(R.id.facebookButton);
			holder.facebookButton.setOnClickListener(onFacebookClickListener);

			holder.instagramButton = (ImageView)convertView.findViewById(R.id.instagramButton);
			holder.instagramButton.setOnClickListener(onInstagramClickListener);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		
		// Tags are reset on every bind because a recycled row may last have shown a different
		// position.
		holder.twitterButton.setTag(position);
		holder.facebookButton.setTag(position);
		holder.instagramButton.setTag(position);
		
        Cast cast =null;
        Object obj = mCastList.get(position);
        if(obj instanceof Cast){
        	cast = (Cast)obj;
        }

		// When the entry is not a Cast, nothing below runs, and the row keeps whatever it showed
		// before.
		if (cast != null) {

			if(cast.getBirthName()!=null){
				holder.detailTextView.setText(cast.getBirthName());
			}else{
				holder.detailTextView.setText(mConfig.getTranslation(R.string.NO_NAME_TITLE));
			}


			if( cast.getThumbnails()!=null ){
				String url = cast.getThumbnails().getUrl();



				// The same dimension is used for width and height, so a square thumbnail is
				// requested.
				final int width = context.getResources().getDimensionPixelSize(R.dimen.who_item_image_with_height);
				final int height = context.getResources().getDimensionPixelSize(R.dimen.who_item_image_with_height);
                url = ImageResize.getResizeUrl(url, width,height );
				ImgLoadTask.getInstance().loadUserThumbnail(url, holder.whoImageView);
			}else{
				// The placeholder replaces any thumbnail left over from a recycled row.
				holder.whoImageView.setImageResource(R.drawable.grey_bg_img);
			}


			// INVISIBLE keeps each button's slot, so the remaining buttons stay in place when one
			// link is missing.
			if(cast.getFacebookLink()!=null){
				holder.facebookButton.setVisibility(View.VISIBLE);
			}else{
				holder.facebookButton.setVisibility(View.INVISIBLE);
			}

			if(cast.getInstagramLink()!=null){
				holder.instagramButton.setVisibility(View.VISIBLE);
			}else{
				holder.instagramButton.setVisibility(View.INVISIBLE);
			}

			if(cast.getTwitterLink()!=null){
				holder.twitterButton.setVisibility(View.VISIBLE);
			}else{
				holder.twitterButton.setVisibility(View.INVISIBLE);
			}

		}


		return convertView;
	}


	private static final class ViewHolder {
		private StyledTextView detailTextView;
		private RoundImageView whoImageView;
		private ImageView twitterButton;
		private ImageView facebookButton;
		private ImageView instagramButton;

	}


}
