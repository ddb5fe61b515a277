/*
 * Hosts the home screen in one frame and turns deep-link intents, module callbacks and parental
 * PIN results into fragment transactions or activity launches. Deep links come either from the
 * launch intent, handled shortly after onPostCreate, or from onNewIntent, and both go through
 * handleIntent, which compares the URI path against templates with urlMatches. Methods that open
 * an episode store the model in the inherited cached field, and onParentalPINVerified later builds
 * the episode details page from cached. updateUserInfo reloads the home fragment whenever the
 * login state differs from the value kept in wasUserLoggedIn.
 */
package tv.accedo.nbcu.loud.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseParentalCheckActivity;
import tv.accedo.nbcu.loud.adapters.mobile.VerticalGenericAdapter;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.constants.ClassType;
import tv.accedo.nbcu.loud.constants.ModuleMenuMapping;
import tv.accedo.nbcu.loud.fragments.CollectionFragment;
import tv.accedo.nbcu.loud.fragments.EpisodeDetailsFragment;
import tv.accedo.nbcu.loud.fragments.HomeFragment;
import tv.accedo.nbcu.loud.fragments.NewsHorizontalListFragment;
import tv.accedo.nbcu.loud.fragments.RegisterFragment;
import tv.accedo.nbcu.loud.fragments.ShowDetailsFragment;
import tv.accedo.nbcu.loud.fragments.mobile.MoreItemsListFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.helper.parcelable.ParcelableMediaItem;
import tv.accedo.nbcu.loud.helper.parcelable.ParcelableNewsItem;
import tv.accedo.nbcu.loud.interfaces.IParentalControlFragment;
import tv.accedo.nbcu.loud.interfaces.OnGetPinMatchedListener;
import tv.accedo.nbcu.loud.interfaces.OnMobileMoreClicked;
import tv.accedo.nbcu.loud.interfaces.OnModuleMoreButtonClicked;
import tv.accedo.nbcu.loud.interfaces.OnPinResetListener;
import tv.accedo.nbcu.loud.interfaces.OnPinWindowToggle;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.feedmanager.OnMediaListFetchListener;
import tv.accedo.nbcu.loud.managers.FeedManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.module.ApplicationModule;
import tv.accedo.nbcu.loud.utils.NavigationUtils;

public class HomeActivity extends BaseParentalCheckActivity
		implements
		OnShowClicked,
		OnModuleMoreButtonClicked,
		OnGetPinMatchedListener,
		OnPinResetListener, OnMobileMoreClicked, OnPinWindowToggle {
	/**
	 * Boxed so that null can mean no login state has been recorded yet; updateUserInfo treats null
	 * as a change, so its first call always reloads the home fragment.
	 */
	private Boolean wasUserLoggedIn;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A link delivered to an instance that is already running is routed the same way as a
		// launch link.
		handleIntent(intent);
	}

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_frame);
		setToolBar((Toolbar)findViewById(R.id.toolbar));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on creation, so the navigation is set up again each time
		// the activity becomes visible.
		initializeAppNavigation();
	}

	@Override
	protected String getSectionTitle() {
		return AppGridConfigModule.appGridConfig().getPageTitle(HomeActivity.class.getSimpleName(), R.string.side_menu_home);
	}

	@Override
	protected void onPostCreate( final Bundle savedInstanceState ) {
		super.onPostCreate(savedInstanceState);

		// The launch intent is handled from a Handler post 10 ms later on the main thread, so
		// routing runs after onPostCreate has returned rather than inside it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// A recreated activity has already handled its launch intent.
				if (savedInstanceState == null) {
					handleIntent(getIntent());
				}
			}
		}, 10);
	}

	/**
	 * Intents without a data URI are ignored. The templates are tried in order and the first match
	 * wins. A path that matches none of them does nothing.
	 */
	private void handleIntent( Intent intent ) {
		if (intent == null || intent.getData() == null) {
			return;
		}

		Log.d(getClass().getSimpleName(), intent.getData().toString());
		// Fixed paths are compared case-insensitively, so "/Browse/Latest" also opens the browse
		// page.
		if (urlMatches(intent.getData(), "/browse/latest")) {
			NavigationUtils.endOfPageActions(this, NavigationUtils.ButtonType.TYPE_BROWSE);
		} else if (urlMatches(intent.getData(), "/browse/shows-a-z")) {
			NavigationUtils.endOfPageActions(this, NavigationUtils.ButtonType.TYPE_BOXSETS);
		} else if (urlMatches(intent.getData(), "/browse/collections")) {
			NavigationUtils.endOfPageActions(this, NavigationUtils.ButtonType.TYPE_COLLECTIONS);
		} else if (urlMatches(intent.getData(), "/browse/coming-soon")) {
			Bundle bundle = new Bundle();
			bundle.putString("tab_id", "rc_coming_soon");
			openActivity(BrowseActivity.class, bundle, true);
		} else if (urlMatches(intent.getData(), "/watch/episode/.*/.*/.*")) {
			// The episode id is the fifth path segment: for "/watch/episode/a/b/c" the segments
			// are [watch, episode, a, b, c], so get(4) is "c".
			openVideoPage(intent.getData().getPathSegments().get(4), null, getCallToActionQueryParam(intent.getData()));
		} else if (urlMatches(intent.getData(), "/watch/simple-episode/.*/.*/.*")) {
			openVideoPage(intent.getData().getPathSegments().get(4), null, getCallToActionQueryParam(intent.getData()));
		} else if (urlMatches(intent.getData(), "/show/.*/.*/latest")) {
			// For "/show/x/y/latest" the segments are [show, x, y, latest], so the show id passed
			// on is get(2), which is "y".
			openShowPage(intent.getData().getPathSegments().get(2), getCallToActionQueryParam(intent.getData()));
		} else if (urlMatches(intent.getData(), "/browse/favourites")) {
			Bundle bundle = new Bundle();
			bundle.putString("tab_id", "rc_favourites");
			openActivity(BrowseActivity.class, bundle, true);
		} else if (urlMatches(intent.getData(), "/browse/watch-later")) {
			// Watch later links are ignored
		} else if (urlMatches(intent.getData(), "/subscribe")) {
			openActivity(SubscribeActivity.class, true);
		} else if (urlMatches(intent.getData(), "/register")) {
			openRegister();
		} else if (urlMatches(intent.getData(), "/login")) {
			openActivity(UserManagerActivity.class, true);
		}
	}

	/**
	 * Opens the register dialog. Choosing login or finishing registration dismisses it, and
	 * cancelling does nothing here.
	 */
	private void openRegister() {
		RegisterFragment.newInstance().setOnRegisterFinishListener(new RegisterFragment.OnRegisterFinishListener() {
			@Override
			public void onLoginClicked( RegisterFragment registerFragment ) {
				registerFragment.dismiss();
			}

			@Override
			public void onRegisterSucceeded( RegisterFragment registerFragment ) {
				registerFragment.dismiss();
			}

			@Override
			public void onRegisterCancelled( RegisterFragment registerFragment ) {
			}
		}).show(getSupportFragmentManager(), null);
	}

	/**
	 * Returns the name of a query parameter whose value equals "true" ignoring case. For
	 * "?a=false&cta=TRUE" it returns "cta". If several parameters qualify, the set's iteration
	 * order decides which one wins, and null is returned when none qualify.
	 */
	private String getCallToActionQueryParam( Uri data ) {
		Set<String> queryParamNames = data.getQueryParameterNames();
		if (queryParamNames != null) {
			for (String queryParam : queryParamNames) {
				if ("true".equalsIgnoreCase(data.getQueryParameter(queryParam))) {
					return queryParam;
				}
			}
		}

		return null;
	}

	/**
	 * A whole-path match ignoring case succeeds first. Otherwise the paths are compared segment by
	 * segment, with ".*" compared as a literal segment marker, not as a regular expression.
	 */
	private boolean urlMatches( Uri uri, String template ) {
		if (uri.getPath() == null) {
			return false;
		}

		if (uri.getPath().equalsIgnoreCase(template)) {
			return true;
		}

		Uri templateUri = Uri.parse(template);
		List<String> uriPathSegment = uri.getPathSegments();
		List<String> templatePathSegment = templateUri.getPathSegments();
		if (uriPathSegment == null || templatePathSegment == null || uriPathSegment.size() != templatePathSegment.size()) {
			return false;
		}

		// ".*" segments in the template match any value
		for (int i = 0; i < uriPathSegment.size(); i++) {
			if (!(templatePathSegment.get(i).equalsIgnoreCase(".*")) && !(uriPathSegment.get(i).equalsIgnoreCase(templatePathSegment.get(i)))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Does nothing while any entry is on the back stack, so a detail page on screen is not
	 * replaced. If no home fragment is found under its class-name tag, or it is not visible, a new
	 * one replaces the frame with that same tag. A visible one is refreshed in place instead. Any
	 * exception is printed and swallowed.
	 */
	public void reloadHomeFragment() {

		try {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				return;
			}
			Fragment homeFragment = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
			if (homeFragment == null || !homeFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.frame, HomeFragment.newInstance(), HomeFragment.class.getSimpleName()).commit();
			} else {
				if (homeFragment instanceof HomeFragment) {
					((HomeFragment) homeFragment).refresh(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void openEpisodePage( EpisodeModel model ) {
		if (model == null) {
			return;
		}
		// Kept so that onParentalPINVerified can open the episode details page for this model
		// later.
		cached = model;
		openVideoPage(cached);
	}

	@Override
	public void openCollectionEpisodePage( EpisodeModel model, String callToAction ) {
		if (model == null) {
			return;
		}
		cached = model;
		openVideoPage(model, callToAction);
	}

	/**
	 * The collection page is pushed onto the back stack under its class name, so back returns to
	 * the previous content. The other page openers below follow the same pattern.
	 */
	@Override
	public void openCollectionPage( EpisodeModel episodeModel ) {
		if (episodeModel == null) {
			return;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame, CollectionFragment.newInstance(episodeModel), CollectionFragment.class.getSimpleName())
				.addToBackStack(CollectionFragment.class.getSimpleName()).commit();
	}

	@Override
	public void openVideoCollectionPage( EpisodeModel episodeModel ) {

		if (episodeModel == null) {
			return;
		}
		cached = episodeModel;
		openVideoPage(episodeModel);
	}

	@Override
	public void openShowPage( EpisodeModel model ) {
		if (model == null) {
			return;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame, ShowDetailsFragment.newInstance(model), ShowDetailsFragment.class.getSimpleName())
				.addToBackStack(ShowDetailsFragment.class.getSimpleName()).commit();
	}

	/**
	 * Fetches the show asynchronously and opens details for the first element of the result. A
	 * null id does nothing, and a failed fetch shows a toast.
	 */
	public void openShowPage( String showId, final String callToAction ) {
		if (showId == null) {
			return;
		}
		try {
			FeedManager.newInstance(this).getShowById(showId, new OnMediaListFetchListener() {
				@Override
				public void onSuccess( ArrayList<EpisodeModel> mediaList ) {
					// commitAllowingStateLoss is used because the callback can arrive after the
					// activity saved its state, when a plain commit would throw
					// IllegalStateException.
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.frame, ShowDetailsFragment.newInstance(mediaList.get(0), callToAction), ShowDetailsFragment.class.getSimpleName())
							.addToBackStack(ShowDetailsFragment.class.getSimpleName()).commitAllowingStateLoss();
				}

				@Override
				public void onError( String errMsg ) {
					Toast.makeText(NBCULoudApp.getContext(), "Unable to load requested show", Toast.LENGTH_LONG).show();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A request to open HomeActivity itself reloads the home fragment instead of starting another
	 * instance. Any other class goes to the base implementation.
	 */
	@Override
	public void openActivity( Class activity, boolean closeActivity ) {
		if (activity.equals(getClass())) {
			reloadHomeFragment();
		} else {
			super.openActivity(activity, closeActivity);
		}
	}

	@Override
	public void onBackPressed() {
		// The mobile orientation is restored before the default back handling pops the fragment or
		// closes the activity.
		setMobileOrientation();
		super.onBackPressed();
	}

	@Override
	public void onNewsItemClicked(NewsItem newsItem) {
		// The click is tracked by the item's title before the link opens in the app.
		SwrveTracker.getInstance().trackStoriesItemClick(newsItem.getTitle());
		NavigationUtils.openInAppLink(this, newsItem.getTitle(), newsItem.getLink());
	}

	@Override
	protected void updateUserInfo() {
		super.updateUserInfo();
		boolean isLoggedIn = GigyaHelper.isLoggedIn();
		if (wasUserLoggedIn == null || isLoggedIn != wasUserLoggedIn) {
			reloadHomeFragment();
		}
		wasUserLoggedIn = isLoggedIn;
	}

	@Override
	public void onMoreButtonClicked(String moduleConstant, String moduleTitle) {
		// The module constant is mapped to a menu name and then to an activity class name. If no
		// class is found, nothing opens.
		String moduleName = ModuleMenuMapping.getMenuByName(moduleConstant);
		String activityName = ClassType.getClassByName(moduleName);
		if (activityName == null) {
			return;
		}
		Bundle bundle = new Bundle();
		// The tab to select is chosen by comparing the constant, ignoring case, with translated
		// home-page module names. If none match, the bundle stays empty and the activity opens on
		// its default tab.
		if (moduleConstant.equalsIgnoreCase(AppGridConfigModule.appGridConfig().getTranslation(R.string.HOME_PAGE_BOXSET))) {
			bundle.putString("tab_id", "rc_shows_az");
		} else if (moduleConstant.equalsIgnoreCase(AppGridConfigModule.appGridConfig().getTranslation(R.string.HOME_PAGE_LATEST_EPISODES))) {
			bundle.putString("tab_id", "rc_latest");
		} else if (moduleConstant.equalsIgnoreCase(AppGridConfigModule.appGridConfig().getTranslation(R.string.HOME_PAGE_COLLECTIONS))) {
			bundle.putString("tab_id", "rc_collections");
		} else if (moduleConstant.equalsIgnoreCase(AppGridConfigModule.appGridConfig().getTranslation(R.string.HOME_PAGE_COMING_SOON))) {
			bundle.putString("tab_id", "rc_coming_soon");
		}
		try {
			// If the named class cannot be loaded, the stack trace is printed and nothing opens.
			openActivity(Class.forName(activityName), bundle, true);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void openShowNewsPage( ArrayList<NewsItem> data, String showTitle ) {
		NewsHorizontalListFragment fragment = NewsHorizontalListFragment.newInstance(data, showTitle);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame, fragment, fragment.getClass().getSimpleName())
				.addToBackStack(fragment.getClass().getSimpleName()).commit();
	}

	@Override
	public void openSocialLink(String url) {
		if( url != null) {
			Intent tweetIntent = new Intent(Intent.ACTION_VIEW);
			tweetIntent.setData(Uri.parse(url));
			startActivity(tweetIntent);
		} else {
			Toast.makeText(ApplicationModule.applicationContext(), AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_TWEET_URL), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onMediaItemMore( ArrayList<EpisodeModel> mediaItems, VerticalGenericAdapter.ViewType viewType ) {
		Bundle args = new Bundle();
		Fragment fragment;
		// The list is wrapped in ParcelableMediaItem under "media_items". The "type" value "media"
		// separates this case from onNewsItemMore, which stores "news" with "media_news".
		args.putSerializable("media_items", new ParcelableMediaItem(mediaItems));
		args.putString("type", "media");
		args.putSerializable("viewtype", viewType);
		fragment = MoreItemsListFragment.newInstance();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame, fragment, MoreItemsListFragment.class.getSimpleName())
				.addToBackStack(MoreItemsListFragment.class.getSimpleName()).commit();
	}

	@Override
	public void onNewsItemMore( ArrayList<NewsItem> mediaNews ) {
		Bundle args = new Bundle();
		Fragment fragment;
		args.putSerializable("media_news", new ParcelableNewsItem(mediaNews));
		args.putString("type", "news");
		fragment = MoreItemsListFragment.newInstance();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame, fragment, MoreItemsListFragment.class.getSimpleName())
				.addToBackStack(MoreItemsListFragment.class.getSimpleName()).commit();
	}

	@Override
	public void onParentalPINFrameClosed(Fragment fragment) {
		if(fragment != null && fragment instanceof IParentalControlFragment) {
			FragmentManager manager = getSupportFragmentManager();
			if(manager !=null &&  manager.findFragmentByTag("ParentalControlFragmentTag") != null) {
				try {
					manager.popBackStack("ParentalControlFragmentTag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
				} catch (Exception e){e.printStackTrace();}
			}
		}
	}

	@Override
	public void onParentalPINVerified(Fragment fragment) {
		if(fragment != null && fragment instanceof IParentalControlFragment) {
			FragmentManager manager = getSupportFragmentManager();
			if(manager !=null &&  manager.findFragmentByTag("ParentalControlFragmentTag") != null) {
				try {
					manager.popBackStack("ParentalControlFragmentTag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
				} catch (Exception e){e.printStackTrace();}
			}
		}

		// The episode details page for cached is opened after a successful PIN whether or not a
		// PIN fragment was found to pop, so cached must already hold the episode.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame, EpisodeDetailsFragment.newInstance(cached), EpisodeDetailsFragment.class.getSimpleName())
				.addToBackStack(EpisodeDetailsFragment.class.getSimpleName()).commit();
	}

	@Override
	public void onVideoPageClosed(Fragment fragment) {
		if(fragment != null && fragment instanceof EpisodeDetailsFragment) {
			FragmentManager manager = getSupportFragmentManager();
			if(manager !=null &&  manager.findFragmentByTag(EpisodeDetailsFragment.class.getSimpleName()) != null) {
				try {
					manager.popBackStack(EpisodeDetailsFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				} catch (Exception e){e.printStackTrace();}
			}
		}
	}

}
