/*
 * Loads the trending page by running a list of fetch steps one after another, then hands the
 * collected results to a listener. fetchInfo resets state and calls the first named step through
 * reflection. Each fetch callback calls startNextTask, on success or on error. startNextTask
 * either calls the next name or, after the last one, builds a TrendingPageItems from the three
 * stored lists. The counters and lists are shared by these callbacks, and a step only starts after
 * the previous one reports back.
 */
package tv.accedo.nbcu.loud.adapters.pages;

import android.content.Context;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.interfaces.OnTrendingPageInfoPresenterListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaListFetchListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.TrendingPageItems;

public class TrendingPageInfoPresenter {
	private final String TYPE_EPISODE="episode";
    private final String TYPE_SNIPPETS="clip";
    private final String TYPE_EXTRA="extra";
    private final String TYPE_PERIOD_DAY="day";
    private final String TYPE_PERIOD_WEEK="week";
    private final String TYPE_PERIOD_MONTH="month";
    private final String TYPE_MIXED = TYPE_EPISODE + "|" + TYPE_SNIPPETS + "|" + TYPE_EXTRA;
    private final String TYPE_SERIES="series";
    private FeedManager feedManager;
    private ArrayList<String> modules = new ArrayList<>();
	private OnTrendingPageInfoPresenterListener onPageInfoPresenterListener;
	private int indexCounter = 0;
	private int maxCounter = 0;
	
	/*
	 * Trending Today
	 */
	private ArrayList<EpisodeModel> trendingToday;
	
	/*
	 * Trending This Week
	 */
	private ArrayList<EpisodeModel> trendingWeek;
	
	/*
	 * Trending This Month
	 */
	private ArrayList<EpisodeModel> trendingMonth;

	/**
	 * Each entry of modules must be the name of a public no-argument method of this class, such as
	 * getTrendingToday. With a null or empty list the listener gets an error and nothing is
	 * fetched.
	 */
	public void fetchInfo(Context context,ArrayList<String> modules,OnTrendingPageInfoPresenterListener onPageInfoPresenterListener) {
		// Clears the counter and results first, so lists from an earlier run are not reported
		// again.
		cleanup();
		this.modules = modules;
		feedManager = FeedManager.newInstance(context);
		this.onPageInfoPresenterListener = onPageInfoPresenterListener;
		if(this.modules != null && this.modules.size() > 0) {
			maxCounter = this.modules.size();
			invokeMethod(this.modules.get(0));
		} else {
			onPageInfoPresenterListener.onError("No Modules available");
		}
		
	}

	/**
	 * If decoration succeeds the decorated list is stored; if it fails, the undecorated episodes
	 * are stored instead. If the fetch itself fails, trendingToday stays null and the chain still
	 * moves on.
	 */
	public synchronized void getTrendingToday() {
		feedManager.trendingToday("snippet",new OnMediaListFetchListener() {
			@Override
			public void onSuccess(final ArrayList<EpisodeModel> episodes) {
				feedManager.getPlaybackDecoration(episodes, new OnMediaListFetchListener() {
					@Override
					public void onSuccess(ArrayList<EpisodeModel> decoratedEpisodes) {
						trendingToday =  decoratedEpisodes;
						startNextTask();
					}

					@Override
					public void onError(String error) {
						trendingToday =  episodes;
						startNextTask();
					}
				});
			}
			
			@Override
			public void onError(String error) {
				startNextTask();
			}
		});
	}

	public synchronized void getTrendingWeek() {
		feedManager.trendingWeek("snippet",new OnMediaListFetchListener() {
			@Override
			public void onSuccess(final ArrayList<EpisodeModel> episodes) {
				feedManager.getPlaybackDecoration(episodes, new OnMediaListFetchListener() {
					@Override
					public void onSuccess(ArrayList<EpisodeModel> decoratedEpisodes) {
						trendingWeek =  decoratedEpisodes;
						startNextTask();
					}

					@Override
					public void onError(String error) {
						trendingWeek = episodes;
						startNextTask();
					}
				});
			}
			
			@Override
			public void onError(String error) {
				startNextTask();
			}
		});
	}
	
	/**
	 * Unlike the today and week steps, the month list is stored without playback decoration.
	 */
	public synchronized void getTrendingMonth() {
		feedManager.trendingMonth(new OnMediaListFetchListener() {
			@Override
			public void onSuccess(ArrayList<EpisodeModel> episodes) {
				trendingMonth =  episodes;
				startNextTask();
			}
			
			@Override
			public void onError(String error) {
				startNextTask();
			}
		});
	}
	
	
	private void startNextTask() {
		// maxCounter - 1 is the last index. With two modules, the first completion moves
		// indexCounter from 0 to 1 and invokes the second; the second completion finds 1 < 1 false
		// and builds the page.
		if(indexCounter < maxCounter - 1) {
			indexCounter++;
			invokeMethod(modules.get(indexCounter));
		} else {
			buildHomePageItemsAndExit();
		}
	}
	
	private void buildHomePageItemsAndExit() {
		// Lists that were not requested, or whose fetch failed, are passed to the builder as null.
		TrendingPageItems pageItems = new TrendingPageItems.TrendingPageItemsBuilder()
														.setTrendingToday(trendingToday)
														.setTrendingWeek(trendingWeek)
														.setTrendingMonth(trendingMonth)
														.build();
		onPageInfoPresenterListener.onSuccess(pageItems);
	}

	public void invokeMethod(String methodName) {
		// use reflection to invoke required methods
		Class clazz = this.getClass();	
		try {
			// getMethod only finds public methods, so a private or misspelled name lands in the
			// catch, which prints the stack trace.
			clazz.getMethod(methodName).invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void cleanup() {
		indexCounter = 0;
		trendingToday = null;
		trendingWeek = null;
		trendingMonth = null;
	}
}
