/*
 * Loads the sections of a show page asynchronously and hands the assembled ShowPageItems to a
 * result listener once every requested section has reported back. fetchInfo resolves a core show
 * model, decorated when possible, and fetches its cast. It then picks a video thumbnail or a
 * trailer depending on login and subscription, after which init calls each named module by
 * reflection. Each module stores its result in a field and sets its flag in moduleRuns through
 * checkTaskList, and the last flag to turn true triggers the build. The favourite and
 * season-filter calls reuse the FeedManager created by fetchInfo, so fetchInfo must run before
 * them.
 */
package tv.accedo.nbcu.loud.adapters.pages;

import android.content.Context;
import android.net.Uri;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnGetEpisodesFeedByFilterListener;
import tv.accedo.nbcu.loud.interfaces.OnShowFavouriteListener;
import tv.accedo.nbcu.loud.interfaces.OnShowPageFavouritePresenterListener;
import tv.accedo.nbcu.loud.interfaces.OnShowPageResultPresenterListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnCastListFetchListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnGetNewsFeedListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaListFetchListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaSingleItemListener;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnSeasonListFetchListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.assets.Cast;
import tv.accedo.nbcu.loud.models.assets.Credits;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.assets.Season;
import tv.accedo.nbcu.loud.models.assets.ShowPageItems;
import tv.accedo.nbcu.loud.models.social.Instagram;
import tv.accedo.nbcu.loud.models.social.Twitter;
import tv.accedo.nbcu.loud.models.visiblity.ShowPageVisiblityModel;
import tv.accedo.nbcu.loud.utils.DateUtils;
import tv.accedo.nbcu.loud.utils.TextUtils;

public class ShowPageInfoPresenter {

	private FeedManager feedManager;

	private EpisodeModel mTrailerItem;
	private ArrayList<Season> seasonItems;
	private ArrayList<EpisodeModel> episodeModels;
	private ArrayList<NewsItem> newsItems;
	private ArrayList<Cast> showCasts = new ArrayList<Cast>();
	private EpisodeModel showItem;
	EpisodeModel coreEpisodeModel;
	private ArrayList<Credits> credits;
	private ArrayList<EpisodeModel> snipettsItems;
	private ArrayList<EpisodeModel> extraItems;
	private ArrayList<EpisodeModel> mostViewedItems;
	private ArrayList<Twitter> twitterItems;
	private ArrayList<Instagram> instagramItems;
	private ArrayList<String> modules = new ArrayList<>();
	private String showID;

	/**
	 * One completion flag per module name, all false when init starts. checkTaskList builds the
	 * page once none is false, and any name reported that init did not register is added as true,
	 * so it never holds up the build.
	 */
	private HashMap<String, Boolean> moduleRuns;

	private final String TYPE_EPISODE = "episode";
	private final String TYPE_SNIPPETS = "clip";
	private final String TYPE_EXTRA = "extra";
	private OnShowPageResultPresenterListener onShowPageResultPresenterListener;
	private OnShowPageFavouritePresenterListener onShowPageFavouritePresenterListener;
	private OnGetEpisodesFeedByFilterListener mOnGetEpisodesFeedByFilterListener;
	private ShowPageItems showPageItems;
	/**
	 * Set true once the page has been delivered; nothing in this class sets it back, cleanup
	 * included.
	 */
	private boolean alreadyLaunched = false;
	private String countryCode;
	private ShowPageVisiblityModel showPageVisiblityModel;

	public ShowPageInfoPresenter() {

	}

	public void fetchInfo(Context context, final ArrayList<String> modules, final String showID, final EpisodeModel episodeModel,
			OnShowPageResultPresenterListener onShowPageResultPresenterListener, String country) {
		// Cleared before anything is fetched, so lists from a previous show cannot end up on this
		// show's page.
		cleanup();

		this.countryCode = country;
		feedManager = FeedManager.newInstance(context);
		feedManager.getShowById(showID, new OnMediaListFetchListener() {

			@Override
			public void onSuccess(final ArrayList<EpisodeModel> aShowItem) {
				feedManager.getPlaybackDecoration(aShowItem, new OnMediaListFetchListener() {

					@Override
					public void onSuccess(ArrayList<EpisodeModel> decoratedItems) {
						// The decorated first item is preferred; if decoration returns nothing,
						// the episodeModel passed in is used rather than the undecorated show.
						if (decoratedItems != null && decoratedItems.size() > 0) {
							coreEpisodeModel = decoratedItems.get(0);
						} else {
							coreEpisodeModel = episodeModel;
						}
						handleCoreEpisodel();
					}

					@Override
					public void onError(String message) {
						// On a decoration failure the undecorated first show item is used, and the
						// caller's model only when the show lookup itself came back empty.
						if (aShowItem != null && aShowItem.size() > 0) {
							coreEpisodeModel = aShowItem.get(0);
						} else {
							coreEpisodeModel = episodeModel;
						}
						handleCoreEpisodel();
					}

					private void handleCoreEpisodel() {
						// These are stored only once the core model is known, since the modules
						// read showID and the listener when init runs them.
						ShowPageInfoPresenter.this.modules = modules;
						ShowPageInfoPresenter.this.showID = showID;
						ShowPageInfoPresenter.this.onShowPageResultPresenterListener = onShowPageResultPresenterListener;

						// Reset so that, if both trailer lookups fail, a trailer from an earlier
						// run is not shown.
						mTrailerItem = null;

						if (coreEpisodeModel.getCredits() != null && !coreEpisodeModel.getCredits().isEmpty()) {
							String creditIds = TextUtils.getAllCreditId(coreEpisodeModel.getCredits());
							if (creditIds != null && creditIds.length() > 0) {
								feedManager.getShowCasts(creditIds, new OnCastListFetchListener() {
									@Override
									public void onSuccess(ArrayList<Cast> casts) {

										// Only casts with both an id and a birth name are kept. A
										// cast request error leaves showCasts at the null set by
										// cleanup rather than an empty list.
										ArrayList<Cast> insideCastItems = new ArrayList<Cast>();
										for (Cast cast : casts) {
											if (cast != null && cast.getId() != null && cast.getBirthName() != null) {
												insideCastItems.add(cast);
											}
										}
										showCasts = insideCastItems;
										displayShowThumbNail(showID);
									}

									@Override
									public void onError(String message) {
										displayShowThumbNail(showID);
									}
								});
							} else {
								showCasts = new ArrayList<Cast>();
								displayShowThumbNail(showID);
							}
						} else {
							showCasts = new ArrayList<Cast>();
							displayShowThumbNail(showID);
						}

					}
				});

			}

			@Override
			public void onError(String message) {
				// A failed show lookup ends the run: no modules are started and only the error
				// reaches the listener.
				onShowPageResultPresenterListener.onError(message);
			}
		});
	}

	public void init() {
		if (modules != null && modules.size() > 0) {
			// Every flag is set false before any module is invoked. Otherwise a module whose
			// callback fires immediately could find the map holding only itself and trigger the
			// build while later modules are still unregistered.
			moduleRuns = new HashMap<>(modules.size());
			for (String module : modules) {
				moduleRuns.put(module, false);
			}
			for (String module : modules) {
				invokeMethod(module);
			}
		} else {
			// A null or empty module list reports an error instead of delivering an empty page.
			onShowPageResultPresenterListener.onError("No Modules available");
		}
	}

	public synchronized void getShowBanner(String show_id) {
		// The module name init registered, so checkTaskList marks this module's own flag.
		final String functionName = "getShowBanner";
		feedManager.getShowBanner(show_id, new OnMediaSingleItemListener() {
			@Override
			public void onSuccess(EpisodeModel aShowItem) {
				showItem = aShowItem;
				credits = aShowItem != null ? aShowItem.getCredits() : null;
				// The chain runs banner, then seasons, then latest episodes. Only the last step,
				// or an empty or failed step along the way, marks getShowBanner done, so the page
				// waits for the whole chain.
				if (showItem != null && showItem.getAvailableTvSeasonIds() != null && showItem.getAvailableTvSeasonIds().size() > 0) {
					getSeasons(TextUtils.getAllAvailableId(showItem.getAvailableTvSeasonIds()));
				} else {
					checkTaskList(functionName);
				}
			}

			@Override
			public void onError(String message) {
				checkTaskList(functionName);
			}
		});
	}

	public synchronized void getSeasons(String ids) {
		feedManager.getShowSeason(ids, new OnSeasonListFetchListener() {
			@Override
			public void onSuccess(ArrayList<Season> items) {
				if (items != null && items.size() > 0) {
					// last season number does not match the count, so there are gaps
					if (items.get(items.size() - 1).getTvSeasonNumber() != items.size()) {
						ArrayList<Season> noGapItems = new ArrayList<Season>();

						// fill the gaps with placeholder seasons marked as missing
						for (int i = 0; i < items.size(); i++) {
							Season addSeason = items.get(i);
							// k starts just past the seasons already placed. For seasons 1, 2, 4,
							// noGapItems holds 1 and 2 when season 4 arrives, so k takes only the
							// value 3 and one missing season 3 is added. This relies on ascending
							// input, and a repeated number adds no placeholder.
							for (int k = noGapItems.size() + 1; k < addSeason.getTvSeasonNumber(); k++) {
								Season dummy = new Season();
								dummy.setTvSeasonNumber(k);
								dummy.setMissing(true);
								noGapItems.add(dummy);

							}
							noGapItems.add(addSeason);
						}

						items = noGapItems;
					}

					// The order is decided by the end date of the last season in the list, which
					// is the highest-numbered one when the input is ascending; see getSortOrder.
					FeedManager.SortOrder order = getSortOrder(items.get(items.size() - 1).getNbculoudtvseasonEndDate());
					if (order == FeedManager.SortOrder.DESC) {
						// The TreeMap keys seasons by number, so its descending view puts the
						// highest number first. Seasons sharing a number collapse to the one put
						// last.
						Map<Integer, Season> orderedList = new TreeMap<>();

						for (Season aSeason : items) {
							orderedList.put(aSeason.getTvSeasonNumber(), aSeason);
						}
						items = new ArrayList<>(((TreeMap<Integer, Season>) orderedList).descendingMap().values());
					}

					seasonItems = items;
					// The first season in the chosen order is the one whose episodes are loaded:
					// the lowest-numbered for ASC and the highest for DESC.
					if (seasonItems.get(0).getId() != null) {
						getLatestEpisodes(seasonItems.get(0).getId(), order);
					} else {
						checkTaskList("getShowBanner");
					}
				} else {
					checkTaskList("getShowBanner");
				}

			}

			@Override
			public void onError(String message) {
				checkTaskList("getShowBanner");
			}
		});
	}

	/**
	 * Episodes are stored here without playback decoration, unlike in getEpisodesByFilter.
	 */
	public synchronized void getLatestEpisodes(String id, FeedManager.SortOrder order) {
		feedManager.getSeasonEpisodes(id, order, new OnMediaListFetchListener() {
			@Override
			public void onSuccess(ArrayList<EpisodeModel> aEpisodeModels) {
				episodeModels = aEpisodeModels;
				checkTaskList("getShowBanner");
			}

			@Override
			public void onError(String message) {
				checkTaskList("getShowBanner");
			}
		});

	}

	public synchronized void getNews(String show_id) {
		final String functionName = "getNews";

		// Adds a country query parameter, set to the code given to fetchInfo, on top of any query
		// the feed URL already carries.
		final String news_url = Uri.parse(coreEpisodeModel.getNewsFeed()).buildUpon().appendQueryParameter("country", countryCode).toString();
		feedManager.getNewsFeedFromShows(news_url, new OnGetNewsFeedListener() {

			@Override
			public void onSuccess(ArrayList<NewsItem> items) {
				newsItems = items;
				checkTaskList(functionName);
			}

			@Override
			public void onError(String message) {
				checkTaskList(functionName);
			}
		});

	}

	public synchronized void getSnippetShows(String showID) {
		final String functionName = "getSnippetShows";
		feedManager.getShowSnippets(showID, new OnMediaListFetchListener() {
			@Override
			public void onSuccess(ArrayList<EpisodeModel> items) {
				snipettsItems = items;
				checkTaskList(functionName);
			}

			@Override
			public void onError(String message) {
				checkTaskList(functionName);
			}
		});

	}

	public synchronized void getShowsExtra(String showID) {
		final String functionName = "getShowsExtra";
		// The request is keyed by the core model's id; the showID argument is not used.
		feedManager.getShowExtras(this.coreEpisodeModel.getId(), new OnMediaListFetchListener() {
			@Override
			public void onSuccess(ArrayList<EpisodeModel> items) {

				extraItems = items;
				checkTaskList(functionName);
			}

			@Override
			public void onError(String message) {
				checkTaskList(functionName);
			}
		});

	}

	public synchronized void getMostPopularOfAllTime(String showID) {
		final String functionName = "getMostPopularOfAllTime";
		// Reads the core model, as init runs this module before getShowBanner's callback has set
		// showItem.
		feedManager.trendingYear(coreEpisodeModel.getGuid(), new OnMediaListFetchListener() {
			@Override
			public void onSuccess(final ArrayList<EpisodeModel> programModels) {
				feedManager.getPlaybackDecoration(programModels, new OnMediaListFetchListener() {
					@Override
					public void onSuccess(ArrayList<EpisodeModel> aEpisodeModels) {
						mostViewedItems = aEpisodeModels;
						checkTaskList(functionName);

					}

					@Override
					public void onError(String message) {
						// The undecorated list is kept when decoration fails, so the section still
						// has content.
						mostViewedItems = programModels;
						checkTaskList(functionName);
					}
				});
			}

			@Override
			public void onError(String message) {
				checkTaskList(functionName);
			}
		});

	}

	public void getIsFavourite(String show_id, OnShowPageFavouritePresenterListener onShowPageFavouritePresenterListener) {
		this.onShowPageFavouritePresenterListener = onShowPageFavouritePresenterListener;
		// A logged-out user gets false without any request, and a request error also answers
		// false.
		if (GigyaHelper.isLoggedIn()) {
			feedManager.getShowFavourite(show_id, new OnShowFavouriteListener() {

				@Override
				public void onIsFavourite(boolean isFavourite) {
					onShowPageFavouritePresenterListener.onIsFavourite(isFavourite);
				}

				@Override
				public void onError(String message) {
					onShowPageFavouritePresenterListener.onIsFavourite(false);
				}
			});
		} else {
			onShowPageFavouritePresenterListener.onIsFavourite(false);
		}
	}

	public void addToFavourite(final EpisodeModel show, final OnShowPageFavouritePresenterListener onShowPageFavouritePresenterListener) {
		this.onShowPageFavouritePresenterListener = onShowPageFavouritePresenterListener;
		// The service's result is passed straight through, and an error is reported as false.
		feedManager.addShowFavourite(show, new OnShowFavouriteListener() {

			@Override
			public void onIsFavourite(boolean isFavourite) {
				onShowPageFavouritePresenterListener.onFavouriteAdded(isFavourite);
			}

			@Override
			public void onError(String message) {
				onShowPageFavouritePresenterListener.onFavouriteAdded(false);
			}
		});
	}

	public void removeFromFavourite(EpisodeModel show, final OnShowPageFavouritePresenterListener onShowPageFavouritePresenterListener) {
		this.onShowPageFavouritePresenterListener = onShowPageFavouritePresenterListener;
		// As with adding, an error is reported to the listener as false.
		feedManager.removeShowFavourite(show, new OnShowFavouriteListener() {
			@Override
			public void onIsFavourite(boolean isFavourite) {
				onShowPageFavouritePresenterListener.onFavoriteRemoved(isFavourite);
			}

			@Override
			public void onError(String message) {
				onShowPageFavouritePresenterListener.onFavoriteRemoved(false);
			}
		});

	}

	/**
	 * Runs outside the module flow and leaves moduleRuns alone. It replaces episodeModels, the
	 * same list the page build uses, with this season's episodes.
	 */
	public void getEpisodesByFilter(String seasonId, FeedManager.SortOrder feedApiOrder, OnGetEpisodesFeedByFilterListener onGetEpisodesFeedByFilterListener) {
		this.mOnGetEpisodesFeedByFilterListener = onGetEpisodesFeedByFilterListener;
		feedManager.getSeasonEpisodes(seasonId, feedApiOrder, new OnMediaListFetchListener() {
			@Override
			public void onSuccess(final ArrayList<EpisodeModel> items) {
				feedManager.getPlaybackDecoration(items, new OnMediaListFetchListener() {
					@Override
					public void onSuccess(ArrayList<EpisodeModel> aEpisodeModels) {
						episodeModels = aEpisodeModels;
						if (mOnGetEpisodesFeedByFilterListener != null) {
							mOnGetEpisodesFeedByFilterListener.onSuccessEpisodeItemsListBySeasonFilter(aEpisodeModels);
						}
					}

					@Override
					public void onError(String message) {
						episodeModels = items;
						if (mOnGetEpisodesFeedByFilterListener != null) {
							mOnGetEpisodesFeedByFilterListener.onSuccessEpisodeItemsListBySeasonFilter(items);
						}
					}
				});

			}

			@Override
			public void onError(String message) {
				if (mOnGetEpisodesFeedByFilterListener != null) {
					mOnGetEpisodesFeedByFilterListener.onError(message);
				}
			}
		});

	}

	private void checkTaskList(String functionName) {
		// With modules getShowBanner and getNews, a report from getNews leaves
		// {getShowBanner=false, getNews=true} and nothing happens. Only getShowBanner's report
		// makes every value true and delivers the page. A name reported twice just stays true.
		moduleRuns.put(functionName, true);
		if (!moduleRuns.values().contains(false)) {
			buildShowPageItemsAndExit();
		}
	}

	private void cleanup() {
		// Only the fetched lists are cleared. showItem, coreEpisodeModel, modules, moduleRuns and
		// alreadyLaunched keep their earlier values until they are overwritten.
		mTrailerItem = null;
		seasonItems = null;
		episodeModels = null;
		newsItems = null;
		showCasts = null;
		credits = null;
		snipettsItems = null;
		extraItems = null;
		mostViewedItems = null;
		twitterItems = null;
		instagramItems = null;

	}

	private void buildShowPageItemsAndExit() {
		// Fields go in as they stand, so a section that failed or was never requested is passed as
		// null.
		showPageItems = new ShowPageItems.ShowPageItemBuilder(showItem, mTrailerItem).setSeasonItems(seasonItems).setEpisodeModels(episodeModels)
				.setNewsItems(newsItems).setCastItems(showCasts).setSnipettsItems(snipettsItems).setExtraItems(extraItems)
				.setMostViewedItems(mostViewedItems).setSeasonItems(seasonItems).setInstagramItems(instagramItems).setTwitterItems(twitterItems)
				.build();
		alreadyLaunched = true;
		// Reached only from checkTaskList, once every module flag is true.
		onShowPageResultPresenterListener.onSuccess(showPageItems);
	}

	public boolean isAlreadyLaunched() {
		return alreadyLaunched;
	}

	public ShowPageItems getShowPageItems() {
		return showPageItems;
	}

	// modules are names of public methods taking the show id; each one reports back through checkTaskList
	public void invokeMethod(String methodName) {
		// getLatestEpisodes needs a season id and an order, so it cannot run as a single-argument
		// module. It is marked done at once and runs only inside the getShowBanner chain.
		if (!methodName.equals("getLatestEpisodes")) {
			Class<?> clazz = this.getClass();
			try {
				// Looks up a public method taking one String on the runtime class. An unknown
				// name, a wrong signature or any exception thrown while the method runs all mark
				// the module done, so a bad module name cannot stall the page.
				Method m = clazz.getMethod(methodName, new Class[] { String.class });
				m.invoke(this, new Object[] { showID });
			} catch (Exception e) {
				checkTaskList(methodName);
			}

		} else {
			checkTaskList(methodName);
		}
	}

	public void showVideoThumbNail(final String show_id) {

		feedManager.getShowTrailerMPX(show_id, new OnMediaSingleItemListener() {
			@Override
			public void onSuccess(EpisodeModel episodeModel) {
				// The video item is used as a non-trailer preview. A null result or an error falls
				// back to the trailer lookup.
				if (episodeModel != null) {
					episodeModel.setIsTrailer(false);
					mTrailerItem = episodeModel;
					init();
				} else {
					showTrailer(show_id);
				}

			}

			@Override
			public void onError(String message) {
				showTrailer(show_id);
			}
		});
	}

	public void showTrailer(String show_id) {
		feedManager.getShowTrailer(show_id, new OnMediaSingleItemListener() {
			@Override
			public void onSuccess(EpisodeModel episodeModel) {
				// The item is flagged as a trailer. On an error init still runs, so the modules
				// load without a trailer.
				episodeModel.setIsTrailer(true);
				mTrailerItem = episodeModel;
				init();

			}

			@Override
			public void onError(String message) {
				init();
			}
		});

	}

	public void displayShowThumbNail(final String show_id) {
		// A user logged in with a valid subscription tries the video item first; everyone else
		// goes straight to the trailer. Every path ends by calling init.
		if (GigyaHelper.isLoggedInWithValidSubscription()) {
			showVideoThumbNail(show_id);
		} else {
			showTrailer(show_id);
		}
	}

	public static FeedManager.SortOrder getSortOrder(String coreShowEndDate) {
		FeedManager.SortOrder order;
		try {
			// An end date before today gives ASC, so a finished show lists its oldest season
			// first. An end date of today or later gives DESC, and so does a date that fails to
			// parse, through the catch below.
			order = DateUtils.parseAtomDate(coreShowEndDate, TimeZone.getDefault()).before(DateUtils.getToday()) ? FeedManager.SortOrder.ASC : FeedManager.SortOrder.DESC;
		} catch (Exception ex) {
			order = FeedManager.SortOrder.DESC;
		}
		return order;
	}

	public class SeasonIndexComparator implements Comparator<Season> {

		@Override
		public int compare(Season lhs, Season rhs) {
			// Orders seasons by ascending season number, using the difference of the two numbers
			// as the result.
			return lhs.getTvSeasonNumber() - rhs.getTvSeasonNumber();
		}

	}

}
