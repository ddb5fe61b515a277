/*
 * Hosts the snippets screen in one frame: onCreate places SnippetsFragment in R.id.frame, and the
 * fragment callbacks replace that frame with show, news, more-items or episode-detail fragments.
 * Each of these is added to the back stack under its class simple name, so the PIN and video
 * callbacks can pop them by name. Episode requests store the episode in the inherited cached field
 * before openVideoPage, and onParentalPINVerified uses cached to open EpisodeDetailsFragment. The
 * soft keyboard is kept hidden, both at creation and again shortly after each resume.
 */
package tv.accedo.nbcu.loud.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseParentalCheckActivity;
import tv.accedo.nbcu.loud.adapters.mobile.VerticalGenericAdapter;
import tv.accedo.nbcu.loud.fragments.EpisodeDetailsFragment;
import tv.accedo.nbcu.loud.fragments.NewsHorizontalListFragment;
import tv.accedo.nbcu.loud.fragments.ShowDetailsFragment;
import tv.accedo.nbcu.loud.fragments.SnippetsFragment;
import tv.accedo.nbcu.loud.fragments.mobile.MoreItemsListFragment;
import tv.accedo.nbcu.loud.helper.parcelable.ParcelableMediaItem;
import tv.accedo.nbcu.loud.helper.parcelable.ParcelableNewsItem;
import tv.accedo.nbcu.loud.interfaces.IParentalControlFragment;
import tv.accedo.nbcu.loud.interfaces.OnMobileMoreClicked;
import tv.accedo.nbcu.loud.interfaces.OnPinWindowToggle;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.module.ApplicationModule;
import tv.accedo.nbcu.loud.utils.NavigationUtils;

public class SnippetsActivity extends BaseParentalCheckActivity implements OnShowClicked, OnMobileMoreClicked, OnPinWindowToggle {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the window opens and stops the layout from resizing or
        // panning for it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.activity_single_frame);
        setToolBar((Toolbar) findViewById(R.id.toolbar));
        initializeAppNavigation();
        // The initial fragment is not added to the back stack, so it stays at the bottom.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, SnippetsFragment.newInstance(), SnippetsFragment.class.getSimpleName()).commit();
    }

    @Override
    protected String getSectionTitle() {
        // The title is looked up in the config by this class's simple name, with the snippets
        // side-menu string resource passed along.
        return AppGridConfigModule.appGridConfig().getPageTitle(SnippetsActivity.class.getSimpleName(), R.string.side_menu_snippets);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike SearchActivity, the side menu is always shown on resume.
        setSideMenuVisible(true);
        final View focusedView = getCurrentFocus();
        if (null != focusedView) {
            // The hide is delayed by 100 ms on the focused view's queue, so it runs after resume
            // finishes; with no focused view, nothing is scheduled.
            focusedView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (focusedView != null) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void openEpisodePage(EpisodeModel episode) {
        if(episode == null) return;
        cached = episode;
        openVideoPage(episode);
    }

    @Override
    public void openCollectionEpisodePage(EpisodeModel episode, String url) {
        // The url argument is ignored; the request is handled like a plain episode.
        openEpisodePage(episode);
    }

    /**
     * Does nothing, so collection requests from fragments have no effect on this screen.
     */
    @Override
    public void openCollectionPage(EpisodeModel collection) {
    }

    @Override
    public void openVideoCollectionPage(EpisodeModel episode) {
        if(episode == null) return;
        // cached is set before openVideoPage so that a later onParentalPINVerified opens details
        // for this episode.
        cached = episode;
        openVideoPage(episode);
    }

    @Override
    public void openShowPage(EpisodeModel showId) {
        if(showId == null) return;
        // Any exception from building or committing the transaction, such as committing after
        // state is saved, is printed and the show page is not opened.
        try{
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, ShowDetailsFragment.newInstance(showId), ShowDetailsFragment.class.getSimpleName())
                    .addToBackStack(ShowDetailsFragment.class.getSimpleName()).commit();
        }
        catch (Exception e){
            e.printStackTrace();
        }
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
    public void onNewsItemClicked(NewsItem newsItem) {
        // The news item's title and link are passed to NavigationUtils.openInAppLink.
        NavigationUtils.openInAppLink(this, newsItem.getTitle(), newsItem.getLink());
    }

    @Override
    public void onNewsItemMore(ArrayList<NewsItem> news) {
        Bundle bundle = new Bundle();
        // The news list goes under "media_news" with "type" set to "news"; no view type is added.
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
            if(manager.findFragmentByTag("ParentalControlFragmentTag") != null){
                // Unlike SearchActivity, the pop is not wrapped in try/catch. INCLUSIVE removes
                // the named entry and every entry above it.
                manager.popBackStack("ParentalControlFragmentTag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    @Override
    public void onParentalPINVerified(Fragment parent) {
        if(parent instanceof IParentalControlFragment){
            FragmentManager manager = getSupportFragmentManager();
            if(manager.findFragmentByTag("ParentalControlFragmentTag") != null){
                manager.popBackStack("ParentalControlFragmentTag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        // Runs even when the parent is not a parental-control fragment, and opens details for the
        // episode held in cached.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, EpisodeDetailsFragment.newInstance(cached), EpisodeDetailsFragment.class.getSimpleName())
                .addToBackStack(EpisodeDetailsFragment.class.getSimpleName()).commit();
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
        // A null URI shows a translated error toast; otherwise the URI goes to an ACTION_VIEW
        // intent.
        if (uri != null) {
            Intent twitter = new Intent(Intent.ACTION_VIEW);
            twitter.setData(Uri.parse(uri));
            startActivity(twitter);
        } else {
            Toast.makeText(ApplicationModule.applicationContext(), AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_TWEET_URL), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onVideoPageClosed(Fragment fragment) {
        if(fragment instanceof EpisodeDetailsFragment){
            FragmentManager manager = getSupportFragmentManager();
            if(manager.findFragmentByTag(EpisodeDetailsFragment.class.getSimpleName()) != null){
                // Pops the details entry and every entry above it, and only when a fragment with
                // that tag exists.
                manager.popBackStack(EpisodeDetailsFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }
}
