/*
 * Forwards navigation and click events for episodes, shows, collections, news and social links to
 * the listener returned by getListener, and skips the call when that listener is null.
 * onNewsItemClicked is the only method that does work of its own: it records the tap with
 * SwrveTracker before forwarding.
 */
package tv.accedo.nbcu.loud.interfaces.wrappers;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NewsItem;

public abstract class OnShowClickedWrapper implements OnShowClicked
{
	@Override
	public void openEpisodePage(EpisodeModel episode){
		if(getListener() != null){
			getListener().openEpisodePage(episode);
		}
	}

	@Override
	public void openCollectionEpisodePage(EpisodeModel episode, String collectionName){
		if(getListener() != null){
			getListener().openCollectionEpisodePage(episode,collectionName);
		}
	}

	@Override
	public void openVideoCollectionPage(EpisodeModel episode){
		if(getListener() != null){
			getListener().openVideoCollectionPage(episode);
		}
	}

	@Override
	public void openShowPage(EpisodeModel show){
		if(getListener() != null){
			getListener().openShowPage(show);
		}
	}

	@Override
	public void openCollectionPage(EpisodeModel episode){
		if(getListener() != null){
			getListener().openCollectionPage(episode);
		}
	}

	@Override
	public void onNewsItemClicked(NewsItem newsItem)
	{
		// newsItem must be non-null because its title is read here. Tracking runs before the
		// listener null check, so the click is recorded even when no listener is set.
		SwrveTracker.getInstance().trackStoriesItemClick(newsItem.getTitle());
		if(getListener() != null){
			getListener().onNewsItemClicked(newsItem);
		}
	}

	@Override
	public void openShowNewsPage(ArrayList<NewsItem> data,String title){
		if(getListener() != null){
			getListener().openShowNewsPage(data,title);
		}
	}

	@Override
	public void openSocialLink(String url)
	{
		if(getListener() != null){
			getListener().openSocialLink(url);
		}
	}

	@Override
	public void onVideoPageClosed(Fragment fragment){
		if(getListener() != null){
			getListener().onVideoPageClosed(fragment);
		}
	}

	/**
	 * Returning null turns every method into a no-op, except for the tracking in
	 * onNewsItemClicked.
	 */
	public abstract OnShowClicked getListener();
}
