/*
 * Forwards two "more" actions to the listener from getListener: one for media lists, with their
 * adapter view type, and one for news lists. It does nothing when that listener is null.
 */
package tv.accedo.nbcu.loud.interfaces.wrappers;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.adapters.mobile.VerticalGenericAdapter;
import tv.accedo.nbcu.loud.interfaces.OnMobileMoreClicked;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NewsItem;

public abstract class OnMobileMoreClickedWrapper implements OnMobileMoreClicked
{
	@Override
	public void onMediaItemMore(ArrayList<EpisodeModel> data,VerticalGenericAdapter.ViewType viewType){
		if(getListener() != null){
			getListener().onMediaItemMore(data,viewType);
		}
	}
	@Override
	public void onNewsItemMore(ArrayList<NewsItem> data){
		if(getListener() != null){
			getListener().onNewsItemMore(data);
		}
	}

	/**
	 * May return null, in which case neither action has any effect.
	 */
	public abstract OnMobileMoreClicked getListener();
}
