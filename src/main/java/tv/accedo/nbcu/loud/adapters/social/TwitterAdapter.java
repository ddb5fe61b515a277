/*
 * Binds a list of tweets to rows showing the author's small avatar, full and screen names, tweet
 * text, how long ago it was posted, and an optional attached image. getView inflates a row or
 * reuses a recycled one, caches its child views in a ViewHolder tag and fills them from the tweet
 * at that position.
 */
package tv.accedo.nbcu.loud.adapters.social;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Date;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.helper.ImgLoadTask;
import tv.accedo.nbcu.loud.models.social.Twitter;
import tv.accedo.nbcu.loud.utils.TimeUtils;
import tv.accedo.nbcu.loud.views.StyledTextView;

public class TwitterAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Twitter> items = new ArrayList<>();
	private LayoutInflater inflater;

	public TwitterAdapter(Context context, ArrayList<Twitter> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	/**
	 * Holds the child views of a row
	 */
	private static class ViewHolder {
		ImageView tweetLogo;
		StyledTextView tweetFullName;
		StyledTextView tweetUserName;
		StyledTextView tweetTimestamp;
		StyledTextView tweetTitle;
		ImageView tweetImgThumb;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Twitter getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view's tag is cast to ViewHolder directly, so every convertView handed back
		// must be one this adapter inflated.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.twitter_item, parent, false);
			holder = new ViewHolder();
			holder.tweetLogo = (ImageView) convertView.findViewById(R.id.tweetLogo);
			holder.tweetFullName = (StyledTextView) convertView.findViewById(R.id.tweetFullName);
			holder.tweetUserName = (StyledTextView) convertView.findViewById(R.id.tweetUserName);
			holder.tweetTimestamp = (StyledTextView) convertView.findViewById(R.id.tweetTimestamp);
			holder.tweetTitle = (StyledTextView) convertView.findViewById(R.id.tweetTitle);
			holder.tweetImgThumb = (ImageView) convertView.findViewById(R.id.tweetImgThumb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Twitter tweet = getItem(position);

		if (tweet != null) {
			if (tweet.getUserSmallThumb() != null) {
				ImgLoadTask.getInstance().load(tweet.getUserSmallThumb(), holder.tweetLogo);
			} else {
				// With no avatar URL, the image task for this view is cancelled and the drawable
				// cleared, so a recycled row does not keep the previous author's picture.
				ImgLoadTask.getInstance().cancelForView(holder.tweetLogo);
				holder.tweetLogo.setImageDrawable(null);
			}
			holder.tweetFullName.setText(tweet.getFullName());
			holder.tweetUserName.setText(tweet.getScreenName());
			
			if (tweet != null && tweet.getText() != null) {
				//Html.fromHtml is used to handle line break tag(<br>) and others
				holder.tweetTitle.setText(Html.fromHtml(tweet.getText()));

			}
			else{
				// Reached only when the text is null, so the title is cleared.
				holder.tweetTitle.setText(tweet.getText());
			}
			
			try {
				// Age is the current time minus created_at, which TimeUtils converts to a
				// timestamp. Any exception, such as a missing or unparseable date, leaves the
				// timestamp empty.
				holder.tweetTimestamp.setText(TimeUtils.toDuration(new Date().getTime()-TimeUtils.getTimeStampFromDate(tweet.getCreated_at()), true));
			}
			catch(Exception e) {
				holder.tweetTimestamp.setText("");
			}

			if (tweet.getTweetImage() != null) {
				holder.tweetImgThumb.setVisibility(View.VISIBLE);
				
				ImgLoadTask.getInstance().load(tweet.getTweetImage(), holder.tweetImgThumb);
			} else {
				// GONE rather than INVISIBLE, so a tweet without an image takes no space for it.
				holder.tweetImgThumb.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}
}
