/*
 * Answers the navigation callbacks of the browse fragments. Show, collection, news and more-items
 * taps push a new page into the one frame, episode taps go through the base activity's
 * openVideoPage, and PIN and video-page callbacks pop their entries back off. pushPage and
 * popInclusive share one convention: the fragment's simple class name is both its tag and its
 * back-stack name, which is how a page pushed here is later found and removed. The episode last
 * opened is kept in the inherited cached field between openEpisodePage and onParentalPINVerified.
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

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseParentalCheckActivity;
import tv.accedo.nbcu.loud.adapters.mobile.VerticalGenericAdapter;
import tv.accedo.nbcu.loud.fragments.BrowseFragment;
import tv.accedo.nbcu.loud.fragments.CollectionFragment;
import tv.accedo.nbcu.loud.fragments.EpisodeDetailsFragment;
import tv.accedo.nbcu.loud.fragments.NewsHorizontalListFragment;
import tv.accedo.nbcu.loud.fragments.ShowDetailsFragment;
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

/**
 * Browse screen: BrowseFragment in the single frame, opened on the tab named by the "tab_id" extra
 * (menu action, Home "more" buttons and deep links). Pages opened from the tabs replace the frame
 * and go on the back stack under their class name.
 */
public class BrowseActivity extends BaseParentalCheckActivity implements OnShowClicked, OnMobileMoreClicked, OnPinWindowToggle {

    /**
     * Intent extra naming the tab to open; when the extra is missing, getStringExtra gives null
     * and that null is passed to BrowseFragment.newInstance.
     */
    private static final String KEY_TAB_ID = "tab_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_frame);
        setToolBar((Toolbar) findViewById(R.id.toolbar));
        initializeAppNavigation();

        // After recreation the FragmentManager restores the fragment with its own state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, BrowseFragment.newInstance(getIntent().getStringExtra(KEY_TAB_ID)), BrowseFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    protected String getSectionTitle() {
        return AppGridConfigModule.appGridConfig().getPageTitle(BrowseActivity.class.getSimpleName(), R.string.side_menu_browse);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the side menu is shown again each time
        // this screen comes back to the front.
        setSideMenuVisible(true);
    }

    @Override
    public void openEpisodePage(EpisodeModel episodeItem) {
        if (episodeItem == null) {
            return;
        }
        // Stored before openVideoPage so that onParentalPINVerified can push the details page for
        // this same episode; a null episode returns early and leaves the previous value in place.
        cached = episodeItem;
        openVideoPage(episodeItem);
    }

    @Override
    public void openVideoCollectionPage(EpisodeModel episodeItem) {
        // Video-collection and collection-episode taps are handled as plain episode taps, with the
        // same null check and cached episode; the collection id is not used.
        openEpisodePage(episodeItem);
    }

    @Override
    public void openCollectionEpisodePage(EpisodeModel episodeItem, String collectionId) {
        openEpisodePage(episodeItem);
    }

    @Override
    public void openShowPage(EpisodeModel mediaItem) {
        if (mediaItem == null) {
            return;
        }
        // A null item returns early; otherwise the show page replaces the frame under the tag
        // "ShowDetailsFragment", and Back returns to the page before it.
        pushPage(ShowDetailsFragment.newInstance(mediaItem));
    }

    @Override
    public void openCollectionPage(EpisodeModel mediaItem) {
        if (mediaItem == null) {
            return;
        }
        pushPage(CollectionFragment.newInstance(mediaItem));
    }

    @Override
    public void onNewsItemClicked(NewsItem newsItem) {
        NavigationUtils.openInAppLink(this, newsItem.getTitle(), newsItem.getLink());
    }

    @Override
    public void openShowNewsPage(ArrayList<NewsItem> newsItems, String title) {
        pushPage(NewsHorizontalListFragment.newInstance(newsItems, title));
    }

    @Override
    public void openSocialLink(String url) {
        // Uri.parse needs a non-null string, so a null url shows the translated invalid-URL error
        // as a short toast instead of starting a view intent.
        if (url != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            Toast.makeText(ApplicationModule.applicationContext(),
                    AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_TWEET_URL),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMediaItemMore(ArrayList<EpisodeModel> dataList, VerticalGenericAdapter.ViewType viewType) {
        // MoreItemsListFragment reads the list key that "type" names.
        Bundle extra = new Bundle();
        extra.putSerializable("media_items", new ParcelableMediaItem(dataList));
        extra.putString("type", "media");
        // Only the media list carries a view type; onNewsItemMore sets no "viewtype" key.
        extra.putSerializable("viewtype", viewType);
        pushMoreItems(extra);
    }

    @Override
    public void onNewsItemMore(ArrayList<NewsItem> newsList) {
        Bundle extra = new Bundle();
        extra.putSerializable("media_news", new ParcelableNewsItem(newsList));
        extra.putString("type", "news");
        pushMoreItems(extra);
    }

    @Override
    public void onParentalPINFrameClosed(Fragment parentalPinFrame) {
        if (parentalPinFrame instanceof IParentalControlFragment) {
            // Only a fragment implementing IParentalControlFragment causes a pop, which removes
            // the PIN entry and any page above it together.
            popInclusive(PIN_FRAGMENT_TAG);
        }
    }

    @Override
    public void onParentalPINVerified(Fragment pinFrame) {
        if (pinFrame instanceof IParentalControlFragment) {
            popInclusive(PIN_FRAGMENT_TAG);
        }
        // The details page is pushed whatever type the fragment was, using the episode stored by
        // openEpisodePage.
        pushPage(EpisodeDetailsFragment.newInstance(cached));
    }

    @Override
    public void onVideoPageClosed(Fragment fragment) {
        if (fragment instanceof EpisodeDetailsFragment) {
            // Pops the details page pushed in onParentalPINVerified together with anything pushed
            // above it; other fragment types are ignored.
            popInclusive(EpisodeDetailsFragment.class.getSimpleName());
        }
    }

    private void pushMoreItems(Bundle extra) {
        Fragment moreItemsFragment = MoreItemsListFragment.newInstance();
        // setArguments has to run before the fragment is attached, so it is called on the fresh
        // instance before pushPage commits it.
        moreItemsFragment.setArguments(extra);
        pushPage(moreItemsFragment);
    }

    /**
     * Replaces the frame and pushes a back-stack entry; tag and entry name are the class name.
     */
    private void pushPage(Fragment fragment) {
        // For example, a CollectionFragment is tagged and stacked as "CollectionFragment"; two
        // pages of the same class share that name, and popping by the name reaches the most recent
        // entry.
        String name = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, fragment, name)
                .addToBackStack(name)
                .commit();
    }

    /**
     * Pops the entry named by tag and everything above it, when a fragment with that tag is there.
     */
    private void popInclusive(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        // When no fragment carries the tag, nothing is popped.
        if (fm.findFragmentByTag(tag) != null) {
            fm.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
