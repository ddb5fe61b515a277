/*
 * Binds a list of Instagram posts to rows showing a profile logo, user name, relative post time,
 * cover image, like and comment counts, and a follow button. The constructor loads the button
 * typeface and reads the screen dimensions once. getView then reuses or inflates a row, caches its
 * child views in a ViewHolder and fills them from the post at that position. Clicking the follow
 * button passes the post's link to the OnShowClicked callback.
 */
package tv.accedo.nbcu.loud.adapters.social;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.ScreenMetrics;
import tv.accedo.nbcu.loud.models.social.Instagram;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.TimeUtils;
import tv.accedo.nbcu.loud.views.RoundImageView;
import tv.accedo.nbcu.loud.views.SquareImageView;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class InstagramAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Instagram> feeds = new ArrayList<>();
	private final LayoutInflater inflater;
	private OnShowClicked mShowClicked;
	private Typeface tf;
	private ScreenMetrics sm;

	public InstagramAdapter(Context context, ArrayList<Instagram> feeds, OnShowClicked showClicked) {
		mContext = context;
		this.feeds = feeds;
		this.mShowClicked = showClicked;
		this.inflater = LayoutInflater.from(context);
		// The font asset path comes from a string resource, and the typeface is created once here
		// rather than for each row.
		tf = Typeface.createFromAsset(mContext.getAssets(), mContext.getResources().getString(R.string.sharp_sans_semibold));
		// Screen size is read once here, and getView sizes every row from it.
		sm = DeviceUtils.getAbsoluteScreenDimension();
	}

	/**
	 * Holds the child views of a row
	 */
	private static class ViewHolder {
		RelativeLayout root_canvas;
		RoundImageView instaLogo;
		StyledTextView instaFullName;
		StyledTextView instaTime;
		Button instaFollowBtn;
		ImageView instaImgThumb;
		StyledTextView instaLikedCount;
		StyledTextView instaCmtCount;
	}

	@Override
	public int getCount() {
		return feeds.size();
	}

	@Override
	public Instagram getItem(int position) {
		return feeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled view whose tag is not a ViewHolder cannot be reused, so it is dropped and a
		// fresh row is inflated.
		if (convertView != null && !(convertView.getTag() instanceof ViewHolder)) {
			convertView = null;
		}

		if (null == convertView) {
			convertView = inflater.inflate(R.layout.instagram_item, parent, false);
			holder = new ViewHolder();
			holder.root_canvas= (RelativeLayout) convertView.findViewById(R.id.root_canvas);
			holder.instaLogo= (RoundImageView) convertView.findViewById(R.id.instaLogo);
			holder.instaFullName= (StyledTextView) convertView.findViewById(R.id.instaFullName);
			holder.instaTime= (StyledTextView) convertView.findViewById(R.id.instaTime);
			holder.instaFollowBtn= (Button) convertView.findViewById(R.id.instaFollowBtn);
			holder.instaImgThumb= (SquareImageView) convertView.findViewById(R.id.instaImgThumb);
			holder.instaLikedCount= (StyledTextView) convertView.findViewById(R.id.instaLikedCount);
			holder.instaCmtCount= (StyledTextView) convertView.findViewById(R.id.instaCmtCount);
			// The typeface is applied only when a row is inflated, since recycled rows keep it.
			if(holder.instaFollowBtn != null){
				holder.instaFollowBtn.setTypeface(tf);
			}
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int imgWidth = sm.getHeight()/4;
		// Rows are one third of the screen width and centered; for a width of 1080 each row is 360
		// wide, with its height wrapping the content.
		int cWidth = sm.getWidth()/3;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cWidth,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		if(holder != null && holder.root_canvas!=null)
		holder.root_canvas.setLayoutParams(params);
		
		final Instagram instaFeed = getItem(position);

		if (holder != null) {

			// Remove image from the view right away to prevent ListView effect
			if (holder.instaImgThumb != null) {
				// The image is cleared and the image task tied to this view is cancelled before
				// the new item is bound, so a recycled row does not show its previous picture.
				holder.instaImgThumb.setImageDrawable(null);
				ImgLoadTask.getInstance().cancelForView(holder.instaImgThumb);
			}

			if (instaFeed != null) {
				if (holder.instaImgThumb != null) {
					// Without a cover image the thumbnail shows the square placeholder.
					if(instaFeed.getCoverImage() != null) {
						String coverImage=instaFeed.getCoverImage();
						ImgLoadTask.getInstance().load(coverImage, holder.instaImgThumb);
					}
					else {
						if(holder.instaImgThumb != null){
							holder.instaImgThumb.setImageResource(R.drawable.nbcu_placeholder_square);
						}
					}
				}


				try {
						// created_time holds seconds as a string and is multiplied by 1000 to get
						// milliseconds; for example, "120" becomes 120000. A missing or
						// non-numeric value is printed and clears the text.
						holder.instaTime.setText(TimeUtils.toDuration(System.currentTimeMillis()-Long.parseLong(instaFeed.getCreated_time())*1000));
					}
					catch(Exception e){
						e.printStackTrace();
						if (holder.instaTime != null) {
							holder.instaTime.setText("");
						}
						}

				// The logo shows the profile image when present, else the placeholder.
				if (instaFeed.getUserprofile() != null && holder.instaLogo!=null) {
					ImgLoadTask.loadImage(instaFeed.getUserprofile(),holder.instaLogo,R.drawable.nbcu_placeholder_square,false);
				} else if (holder.instaLogo != null) {
					ImgLoadTask.getInstance().cancelForView(holder.instaLogo);
					holder.instaLogo.setImageResource(R.drawable.nbcu_placeholder_square);
				}
				holder.instaFullName.setText(instaFeed.getUsername());
				// The counts are appended to an empty string to turn them into text.
				holder.instaCmtCount.setText(instaFeed.getCommentCount()+"");
				holder.instaLikedCount.setText(instaFeed.getLikeCount()+"");
				
				if(instaFeed!=null && instaFeed.getLink()!=null){
					// instaFeed is final and captured here, so a click opens the link of the post
					// this row was last bound to.
					holder.instaFollowBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mShowClicked.openSocialLink(instaFeed.getLink());	
						}
					});
				} else {
					// a recycled row must not keep the previous item's link
					holder.instaFollowBtn.setOnClickListener(null);
				}
			}
		}
		return convertView;
	}
	
}
