/*
 * Hosts the signed-in user's video page in a single fragment frame and routes taps from its
 * fragments to further screens. onResume picks the entry path: a signed-in user gets the page
 * built once, tracked by isVODPageLoaded, and anyone else is sent to sign-in. A successful login
 * returns through onLoginSuccess and completeLoginSuccess, which either sends a favourite
 * broadcast or builds the page. Episode taps store the episode in the inherited cached field
 * before openVideoPage, and onParentalPINVerified later reads that field to open
 * EpisodeDetailsFragment. Detail, show, news, watch-later and more-items screens replace the frame
 * under a named back stack entry, which the close callbacks pop again.
 */
package tv.accedo.nbcu.loud.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import java.util.ArrayList;

import hu.sydator.commons.tools.Callback;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseParentalCheckActivity;
import tv.accedo.nbcu.loud.adapters.mobile.VerticalGenericAdapter;
import tv.accedo.nbcu.loud.analytics.AcquisitionAnalyticsWrapper;
import tv.accedo.nbcu.loud.constants.MenuType;
import tv.accedo.nbcu.loud.fragments.EpisodeDetailsFragment;
import tv.accedo.nbcu.loud.fragments.LogInFragment;
import tv.accedo.nbcu.loud.fragments.MyBeyuWatchLaterFragment;
import tv.accedo.nbcu.loud.fragments.MyVODFragment;
import tv.accedo.nbcu.loud.fragments.NewsHorizontalListFragment;
import tv.accedo.nbcu.loud.fragments.ShowDetailsFragment;
import tv.accedo.nbcu.loud.fragments.base.BaseFragment;
import tv.accedo.nbcu.loud.fragments.mobile.MoreItemsListFragment;
import tv.accedo.nbcu.loud.fragments.mobile.MyVODFragmentMobile;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.helper.parcelable.ParcelableMediaItem;
import tv.accedo.nbcu.loud.helper.parcelable.ParcelableNewsItem;
import tv.accedo.nbcu.loud.interfaces.IParentalControlFragment;
import tv.accedo.nbcu.loud.interfaces.OnMobileMoreClicked;
import tv.accedo.nbcu.loud.interfaces.OnModuleMoreButtonClicked;
import tv.accedo.nbcu.loud.interfaces.OnMyBeyuDetailsPageBackClickListener;
import tv.accedo.nbcu.loud.interfaces.OnPinWindowToggle;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.interfaces.OnWatchLaterClicked;
import tv.accedo.nbcu.loud.managers.appgrid.InitializationManager;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.module.ApplicationModule;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.NavigationUtils;

public class MyVODActivity extends BaseParentalCheckActivity implements OnWatchLaterClicked, OnMyBeyuDetailsPageBackClickListener, OnShowClicked, OnMobileMoreClicked, OnPinWindowToggle, OnModuleMoreButtonClicked {
    /**
     * Bundle key for the watch-later list that openWatchLaterPage passes to
     * MyBeyuWatchLaterFragment; it is static but not final, so reassigning it changes the key for
     * every later call.
     */
    public static String BUNDLE_KEY = "feeds_list";

    /**
     * True once setupMyVODPage has run, so onResume builds the page only on the first resume of a
     * signed-in session instead of replacing it, and the back stack above it, each time the
     * activity returns to the foreground.
     */
    private boolean isVODPageLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_frame);
        setToolBar((Toolbar) findViewById(R.id.toolbar));
        initializeAppNavigation();

        // Each new activity instance starts unloaded, so the first onResume with a signed-in user
        // builds the page even after recreation.
        isVODPageLoaded = false;
    }

    @Override
    protected String getSectionTitle() {
        // The title is looked up in the app config by this class's simple name, with the side-menu
        // string resource passed along to that lookup.
        return AppGridConfigModule.appGridConfig().getPageTitle(MyVODActivity.class.getSimpleName(), R.string.side_menu_myvod);
    }

    /**
     * Resets the frame to the root page by clearing everything above it and installing the tablet
     * or phone fragment; called from onResume for a signed-in user and from completeLoginSuccess
     * after a plain sign-in.
     */
    private void setupMyVODPage() {
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager();
            try{
                // A null name with flag 1 (POP_BACK_STACK_INCLUSIVE) pops every entry, so detail
                // or login screens pushed earlier are removed before the root fragment replaces
                // the frame.
                getSupportFragmentManager().popBackStackImmediate(null, 1);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The same isTablet check picks both the fragment and the tag, so the tag always matches
        // the class placed in the frame; the root is committed without a back stack entry.
        BaseFragment fragment = DeviceUtils.isTablet() ? MyVODFragment.newInstance() : MyVODFragmentMobile.newInstance(null);
        String tag = DeviceUtils.isTablet() ? MyVODFragment.class.getSimpleName() : MyVODFragmentMobile.class.getSimpleName();

        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment, tag).commit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is set even when the commit throws, so onResume does not call setupMyVODPage
        // again for this instance.
        isVODPageLoaded = true;
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Signed-in users get the page on first resume only; everyone else goes to explicit
        // sign-in with type 3, which is neither of the favourite codes (4, 5) that
        // completeLoginSuccess checks for.
        if (GigyaHelper.isLoggedIn()) {
            if (!isVODPageLoaded) {
                try {
                    setupMyVODPage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
        else {
            try {
                openLoginForExplicitSignIn(3, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void openWatchLaterPage(ArrayList watchLaterList) {
        // A null list opens nothing; an empty list still opens the page.
        if (watchLaterList == null) {
            return;
        }

        MyBeyuWatchLaterFragment watchLaterFragment = MyBeyuWatchLaterFragment.newInstance();

        Bundle data = new Bundle();
        data.putParcelableArrayList(BUNDLE_KEY, watchLaterList);

        watchLaterFragment.setArguments(data);

        // Added to the back stack under its class name, so the single pop in
        // onWatchLaterPageBackClicked returns to the screen beneath.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, watchLaterFragment, MyBeyuWatchLaterFragment.class.getSimpleName())
                .addToBackStack(MyBeyuWatchLaterFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onWatchLaterPageBackClicked() {
        clearBackStack();
    }

    /**
     * Pops only the top entry, and immediately, so the previous fragment is back before the
     * callback returns; an empty stack is left alone.
     */
    private void clearBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
    }

    @Override
    public void onLoginSuccess(final Fragment fragment, final int type) {
        // With a user, the analytics ID is set and completion waits for the profile fetch
        // callback; without one, completion runs at once with no fetch.
        User user = GigyaHelper.getUser(this);

        if (user != null) {
            AcquisitionAnalyticsWrapper.getInstance().setUserID(user.getUID());

            InitializationManager initializationManager = InitializationManager.getInstance(this);
            initializationManager.getProfileOnLogin(new Callback<Void>() {
                @Override
                public void execute(Void aVoid) {
                    completeLoginSuccess(fragment, type);

                    // The home page is opened on top of whatever completeLoginSuccess did, but
                    // only when the app config reports that a refresh is needed.
                    if (AppGridConfigModule.appGridConfig().isRefreshNeeded()) {
                        openHomePage();
                    }
                }
            });
        }
        else {
            completeLoginSuccess(fragment, type);
        }
    }

    /**
     * Acts only when the caller is a LogInFragment: type 4 sends the "ADD_TO_FAV" broadcast, type
     * 5 sends "ADD_TO_FAV_IN_EPISODE", and any other type, such as 3 from onResume, builds the
     * page through setupMyVODPage.
     */
    private void completeLoginSuccess(Fragment fragment, int type) {
        if (fragment instanceof LogInFragment) {
            if (type == 4) {
                Intent intent = new Intent();
                intent.setAction("ADD_TO_FAV");
                sendBroadcast(intent);
            } else if (type == 5) {
                Intent intent = new Intent();
                intent.setAction("ADD_TO_FAV_IN_EPISODE");
                sendBroadcast(intent);
            } else {
                setupMyVODPage();
            }
        }
    }

    @Override
    public void openEpisodePage(EpisodeModel episodeObject) {
        if (episodeObject == null) {
            return;
        }
        // The episode is kept in cached because onParentalPINVerified builds
        // EpisodeDetailsFragment from it, so it is stored before openVideoPage starts.
        cached = episodeObject;
        openVideoPage(episodeObject);
    }

    @Override
    public void openVideoCollectionPage(EpisodeModel episodeObject) {

        if (episodeObject == null) {
            return;
        }
        cached = episodeObject;
        openVideoPage(episodeObject);
    }

    @Override
    public void openCollectionPage(EpisodeModel episodeObject) {
    }

    /**
     * Routes through openEpisodePage so the same null check and cached assignment apply;
     * collectionId is not used.
     */
    @Override
    public void openCollectionEpisodePage(EpisodeModel episodeObject, String collectionId) {
        openEpisodePage(episodeObject);
    }

    @Override
    public void openShowPage(EpisodeModel episodeObject) {

        if (episodeObject == null) {
            return;
        }

        // Show details go on the back stack under the class name, so back returns to the screen
        // that was showing.
        ShowDetailsFragment fragment = ShowDetailsFragment.newInstance(episodeObject);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment, ShowDetailsFragment.class.getSimpleName()).addToBackStack(ShowDetailsFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onNewsItemClicked(NewsItem newsItem) {
        NavigationUtils.openInAppLink(this, newsItem.getTitle(), newsItem.getLink());
    }

    @Override
    public void openShowNewsPage(ArrayList<NewsItem> mNewsList, String title) {

        NewsHorizontalListFragment fragment = NewsHorizontalListFragment.newInstance(mNewsList, title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.frame, fragment, fragment.getClass().getSimpleName()).addToBackStack(fragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void openSocialLink(String link) {
        // A null link shows the translated invalid-URL toast; a non-null link is parsed and handed
        // to whichever app handles ACTION_VIEW for it.
        if (link != null) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(link));
            startActivity(i);
        }else {
            Toast.makeText(ApplicationModule.applicationContext(), AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_TWEET_URL), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMediaItemMore(ArrayList<EpisodeModel> list, VerticalGenericAdapter.ViewType viewType) {

        // The list is wrapped in ParcelableMediaItem under "media_items" with type "media" and the
        // view type; onNewsItemMore fills the same fragment with "media_news" and type "news", so
        // the "type" string and item key are what differ.
        Bundle bundle = new Bundle();
        bundle.putSerializable("media_items", new ParcelableMediaItem(list));
        bundle.putString("type", "media");
        bundle.putSerializable("viewtype", viewType);

        Fragment fragmentNative = MoreItemsListFragment.newInstance();
        fragmentNative.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragmentNative, MoreItemsListFragment.class.getSimpleName()).addToBackStack(MoreItemsListFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onNewsItemMore(ArrayList<NewsItem> newsItemArrayList) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("media_news", new ParcelableNewsItem(newsItemArrayList));
        bundle.putString("type", "news");

        Fragment fragmentNative = MoreItemsListFragment.newInstance();
        fragmentNative.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragmentNative, MoreItemsListFragment.class.getSimpleName()).addToBackStack(MoreItemsListFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onParentalPINFrameClosed(Fragment fragmentCaller) {

        // Only a caller implementing IParentalControlFragment closes the PIN screen, the pop runs
        // only if a fragment tagged "ParentalControlFragmentTag" exists, and flag 1 removes that
        // entry and everything above it.
        if (fragmentCaller instanceof IParentalControlFragment) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag("ParentalControlFragmentTag") != null) {
                try {
                    fragmentManager.popBackStack("ParentalControlFragmentTag", 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void onParentalPINVerified(Fragment fragmentCaller) {
        if (fragmentCaller instanceof IParentalControlFragment) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag("ParentalControlFragmentTag") != null) {
                try {
                    fragmentManager.popBackStack("ParentalControlFragmentTag", 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // Runs for any caller, even when no PIN screen was found, and opens details for the
        // episode last stored in cached by openEpisodePage or openVideoCollectionPage.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, EpisodeDetailsFragment.newInstance(cached), EpisodeDetailsFragment.class.getSimpleName()).addToBackStack(EpisodeDetailsFragment.class.getSimpleName()).commit();

    }

    @Override
    public void onVideoPageClosed(Fragment fragmentCaller) {
        // Only an EpisodeDetailsFragment caller triggers the pop, which removes the details entry
        // and everything above it by its back stack name.
        if (fragmentCaller instanceof EpisodeDetailsFragment) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag(EpisodeDetailsFragment.class.getSimpleName()) != null) {
                try {
                    fragmentManager.popBackStack(EpisodeDetailsFragment.class.getSimpleName(), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onLoginFrameClosed(Fragment fragmentCaller) {
        // Closing the login screen goes to the home page rather than back to this page.
        openHomePage();
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a user who is still signed out leaves the activity,
        // since the frame only ever receives the page through setupMyVODPage.
        super.onBackPressed();

        if (!GigyaHelper.isLoggedIn()) {
            finish();
        }
    }

    @Override
    public void onMoreButtonClicked(String action, String title) {
       // The menu action is mapped to a class name and started by reflection; an action with no
       // mapping returns early, and a name with no matching class is only logged.
       String actionClass = MenuType.getClassByMenuAction(action);

        if (actionClass == null) {
            return;
        }

        try {
            openActivity(Class.forName(actionClass), null, true);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
