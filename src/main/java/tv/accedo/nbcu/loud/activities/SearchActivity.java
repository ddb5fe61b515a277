/*
 * Hosts search in one frame. onCreate places SearchFragment in R.id.frame, and the fragment
 * callbacks replace that frame with show, collection, news, more-items or episode-detail
 * fragments. Each of these is added to the back stack under its class simple name, so later pops
 * can target it by name. Episode requests store the episode in the inherited cached field and call
 * openVideoPage; onParentalPINVerified later pops the parental-control entry and opens
 * EpisodeDetailsFragment for cached. On phones, actionBarShown carries the action bar's visibility
 * from onPause to onResume and openCollectionPage.
 */
package tv.accedo.nbcu.loud.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseParentalCheckActivity;
import tv.accedo.nbcu.loud.adapters.mobile.VerticalGenericAdapter;
import tv.accedo.nbcu.loud.fragments.CollectionFragment;
import tv.accedo.nbcu.loud.fragments.EpisodeDetailsFragment;
import tv.accedo.nbcu.loud.fragments.NewsHorizontalListFragment;
import tv.accedo.nbcu.loud.fragments.SearchFragment;
import tv.accedo.nbcu.loud.fragments.ShowDetailsFragment;
import tv.accedo.nbcu.loud.fragments.mobile.MoreItemsListFragment;
import tv.accedo.nbcu.loud.helper.parcelable.ParcelableMediaItem;
import tv.accedo.nbcu.loud.helper.parcelable.ParcelableNewsItem;
import tv.accedo.nbcu.loud.interfaces.IParentalControlFragment;
import tv.accedo.nbcu.loud.interfaces.OnMobileMoreClicked;
import tv.accedo.nbcu.loud.interfaces.OnPinWindowToggle;
import tv.accedo.nbcu.loud.interfaces.OnSearchBackPressed;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.module.ApplicationModule;
import tv.accedo.nbcu.loud.utils.NavigationUtils;

/**
 * Search activity to show the Search related results
 */
public class SearchActivity extends BaseParentalCheckActivity implements OnSearchBackPressed, OnShowClicked, OnMobileMoreClicked, OnPinWindowToggle {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_frame);
        setToolBar((Toolbar) findViewById(R.id.toolbar));
        initializeAppNavigation();
        View button_bar = findViewById(R.id.main_button_bar);
        // On tablets the bottom button bar is hidden; the null check covers layouts that lack it,
        // and any exception while hiding is ignored.
        if (isTablet() && null != button_bar)
            try {
                button_bar.setVisibility(View.GONE);
            } catch (Exception e) {
            }

        // Not added to the back stack, so a back-stack count of 0 means the search landing
        // fragment is on screen.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.frame, SearchFragment.newInstance(), SearchFragment.class.getSimpleName()).commit();
    }

    @Override
    protected String getSectionTitle() {

        // The title comes from the config, keyed by this class's simple name, with the search
        // side-menu string resource passed along.
        return AppGridConfigModule.appGridConfig().getPageTitle(SearchActivity.class.getSimpleName(), R.string.side_menu_search);
    }

    /**
     * Starts false, so on a phone the first onResume hides the action bar; onPause updates it from
     * the bar's real state.
     */
    private boolean actionBarShown = false;
    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the inherited sideMenuVisible value, which the show and collection pages set
        // to true.
        setSideMenuVisible(sideMenuVisible);
        if(!isTablet() && !actionBarShown) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void onSearchBackPressed() {
        // Pops at most one entry, and synchronously, despite the helper's name.
        clearBackStack();
    }

    @Override
    public void onSearchLandingBackPressed(){
        // With an empty back stack the default back handling runs; otherwise the top entry is
        // popped asynchronously.
        setMobileOrientation();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        }
        else{
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Helper method to pop the top entry of the back stack, if there is one
     */
     private void clearBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStackImmediate applies the pop before it returns, unlike the popBackStack used
        // elsewhere here.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate();
        }
    }

    @Override
    public void openEpisodePage(EpisodeModel episode) {
        if(episode == null) return;
        // Kept so that onParentalPINVerified can open details for this episode after the PIN
        // check.
        cached = episode;
        openVideoPage(episode);
    }

    @Override
    public void openCollectionEpisodePage(EpisodeModel episode, String url) {
        // The url argument is ignored; the request is handled like a plain episode.
        openEpisodePage(episode);
    }

    @Override
    public void openVideoCollectionPage(EpisodeModel episode) {
        if(episode == null) return;
        cached = episode;
        openVideoPage(episode);
    }

    @Override
    public void openShowPage(EpisodeModel showId) {
        if(showId == null) return;
        // Showing the side menu here changes what onResume restores later.
        setSideMenuVisible(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, ShowDetailsFragment.newInstance(showId), ShowDetailsFragment.class.getSimpleName())
                .addToBackStack(ShowDetailsFragment.class.getSimpleName()).commit();
    }

    @Override
    public void openCollectionPage(EpisodeModel collection) {
        if(collection == null) return;
        // On a phone the action bar is shown for collections unless actionBarShown records it as
        // already showing.
        if(!isTablet() && !actionBarShown) {
            getSupportActionBar().show();
        }
        setSideMenuVisible(true);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, CollectionFragment.newInstance(collection), CollectionFragment.class.getSimpleName())
                .addToBackStack(CollectionFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onNewsItemClicked(NewsItem newsItem) {
        // The news item's title and link are passed to NavigationUtils.openInAppLink.
        NavigationUtils.openInAppLink(this, newsItem.getTitle(), newsItem.getLink());
    }

    @Override
    public void openShowNewsPage(ArrayList<NewsItem> newsItems, String show) {
        NewsHorizontalListFragment newsFrag = NewsHorizontalListFragment.newInstance(newsItems, show);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, newsFrag, newsFrag.getClass().getSimpleName())
                .addToBackStack(newsFrag.getClass().getSimpleName()).commit();
    }

    @Override
    public void openSocialLink(String uri) {
        // A null URI shows a translated error toast instead of firing an ACTION_VIEW intent.
        if (uri != null) {
            Intent twitter = new Intent(Intent.ACTION_VIEW);
            twitter.setData(Uri.parse(uri));
            startActivity(twitter);
        } else {
            Toast.makeText(ApplicationModule.applicationContext(), AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_TWEET_URL), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On phones the action bar is shown again and the flag is set to true on the way out.
        if(!isTablet()){
            if(getSupportActionBar() != null)getSupportActionBar().show();
            actionBarShown = true;
        }
    }

    @Override
    protected void onPause() {
        try{
            if(!isTablet()){
                // Captured before super.onPause so that onResume can tell whether the bar was
                // visible; any exception is printed and the flag is left as it was.
                actionBarShown = getSupportActionBar() != null && getSupportActionBar().isShowing();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onMediaItemMore(ArrayList<EpisodeModel> episodes, VerticalGenericAdapter.ViewType viewType) {
        Bundle bundle = new Bundle();
        // The "type" value "media" and these keys set this bundle apart from the "news" bundle
        // built in onNewsItemMore.
        bundle.putSerializable("media_items", new ParcelableMediaItem(episodes));
        bundle.putString("type", "media");
        bundle.putSerializable("viewtype", viewType);
        Fragment moreItems = MoreItemsListFragment.newInstance();
        moreItems.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, moreItems, MoreItemsListFragment.class.getSimpleName()).addToBackStack(MoreItemsListFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onNewsItemMore(ArrayList<NewsItem> news) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("media_news", new ParcelableNewsItem(news));
        bundle.putString("type", "news");
        Fragment moreItems = MoreItemsListFragment.newInstance();
        moreItems.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, moreItems, MoreItemsListFragment.class.getSimpleName()).addToBackStack(MoreItemsListFragment.class.getSimpleName()).commit();
    }


    @Override
    public void onParentalPINFrameClosed(Fragment parent) {
        if(parent instanceof IParentalControlFragment){
            FragmentManager manager = getSupportFragmentManager();
            // The same string is used as the fragment tag and as the back-stack name; INCLUSIVE
            // pops that entry and every entry above it, and this happens only when such a fragment
            // is found.
            if(manager.findFragmentByTag("ParentalControlFragmentTag") != null){
                try{
                    manager.popBackStack("ParentalControlFragmentTag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onParentalPINVerified(Fragment parent) {
        if(parent instanceof IParentalControlFragment){
            FragmentManager manager = getSupportFragmentManager();
            if(manager.findFragmentByTag("ParentalControlFragmentTag") != null){
                try{
                    manager.popBackStack("ParentalControlFragmentTag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // Runs whether or not a parental fragment was popped, and opens details for cached from
        // the latest openEpisodePage or openVideoCollectionPage call.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, EpisodeDetailsFragment.newInstance(cached), EpisodeDetailsFragment.class.getSimpleName())
                .addToBackStack(EpisodeDetailsFragment.class.getSimpleName()).commit();

    }

    @Override
    public void onVideoPageClosed(Fragment fragment) {
        if(fragment instanceof EpisodeDetailsFragment){
            FragmentManager manager = getSupportFragmentManager();
            if(manager.findFragmentByTag(EpisodeDetailsFragment.class.getSimpleName()) != null){
                try{
                    // Pops the details entry and anything above it, by the name given when it was
                    // added.
                    manager.popBackStack(EpisodeDetailsFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
