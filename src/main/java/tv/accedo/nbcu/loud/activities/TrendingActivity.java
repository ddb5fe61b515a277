/*
 * Hosts the trending screen in one frame and handles its click callbacks. It uses a tablet or
 * mobile fragment depending on the device. Each callback puts a show, collection, news-list or
 * more-items fragment into R.id.frame and pushes a back-stack entry named after the fragment
 * class, so Back returns to the previous screen. Episode clicks store the episode in the inherited
 * cached field before calling openVideoPage, and onParentalPINVerified later reads cached to build
 * the episode details page. The PIN and video-closed callbacks remove entries by name with
 * POP_BACK_STACK_INCLUSIVE.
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
import tv.accedo.nbcu.loud.fragments.CollectionFragment;
import tv.accedo.nbcu.loud.fragments.EpisodeDetailsFragment;
import tv.accedo.nbcu.loud.fragments.NewsHorizontalListFragment;
import tv.accedo.nbcu.loud.fragments.ShowDetailsFragment;
import tv.accedo.nbcu.loud.fragments.TrendingFragment;
import tv.accedo.nbcu.loud.fragments.base.BaseFragment;
import tv.accedo.nbcu.loud.fragments.mobile.MoreItemsListFragment;
import tv.accedo.nbcu.loud.fragments.mobile.TrendingFragmentMobile;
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
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.utils.NavigationUtils;

public class TrendingActivity extends BaseParentalCheckActivity implements OnShowClicked, OnMobileMoreClicked, OnPinWindowToggle {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_frame);
        setToolBar((Toolbar) findViewById(R.id.toolbar));
        initializeAppNavigation();

        // Both the fragment and its tag are built on every creation, but they are committed only
        // when savedInstanceState is null. After a configuration change the FragmentManager
        // restores the earlier fragment itself, and committing again would stack a second copy on
        // top of it.
        final BaseFragment fragment = DeviceUtils.isTablet() ? TrendingFragment.newInstance() : TrendingFragmentMobile.newInstance();
        // The tag is the chosen class's simple name, so both expressions must make the same
        // isTablet() choice.
        final String tag = DeviceUtils.isTablet() ? TrendingFragment.class.getSimpleName() : TrendingFragmentMobile.class.getSimpleName();

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, fragment, tag)
                    .commit();
        }

    }

    @Override
    protected String getSectionTitle() {
        // The title is looked up by this activity's simple name, so renaming the class changes the
        // lookup key.
        return AppGridConfigModule.appGridConfig().getPageTitle(TrendingActivity.class.getSimpleName(), R.string.side_menu_trending);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the side menu is shown again each time
        // the activity returns to the foreground.
        setSideMenuVisible(true);
    }

    @Override
    public void openEpisodePage(EpisodeModel episodeItem) {
        // A null episode returns early, so cached is never overwritten with null here.
        if(episodeItem == null){
            return;
        }

        // Stored before openVideoPage because onParentalPINVerified builds EpisodeDetailsFragment
        // from cached. Without this line, a verified PIN would open details for an older episode
        // or for null.
        cached = episodeItem;

        openVideoPage(episodeItem);
    }

    @Override
    public void openCollectionEpisodePage(EpisodeModel episodeItem, String externalKey) {
        // Delegates to openEpisodePage, so collection episodes follow the same store-then-open
        // path. The external key is not passed on.
        openEpisodePage(episodeItem);
    }

    @Override
    public void openVideoCollectionPage(EpisodeModel episodeItem) {

        if(episodeItem == null){
            return;
        }

        // Same ordering as openEpisodePage: the episode must be in cached before the video page
        // flow can end in onParentalPINVerified.
        cached = episodeItem;

        openVideoPage(episodeItem);
    }

    @Override
    public void openShowPage(EpisodeModel mediaItem) {
        if (mediaItem == null) {
            return;
        }

        // replace removes the current frame content, and addToBackStack lets Back restore it. The
        // back-stack name equals the fragment tag.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, ShowDetailsFragment.newInstance(mediaItem), ShowDetailsFragment.class.getSimpleName())
                .addToBackStack(ShowDetailsFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void openCollectionPage(final EpisodeModel mediaItem) {
        if(mediaItem == null){
            return;
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.frame, CollectionFragment.newInstance(mediaItem), CollectionFragment.class.getSimpleName()).addToBackStack(CollectionFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onNewsItemClicked(final NewsItem newsItem) {
        // Opens the item's link in the app, using the item's title.
        NavigationUtils.openInAppLink(this, newsItem.getTitle(), newsItem.getLink());
    }

    @Override
    public void openShowNewsPage(final ArrayList<NewsItem> mediaItems, String title) {
        // The back-stack name comes from the instance's runtime class.
        Fragment newsList = NewsHorizontalListFragment.newInstance(mediaItems, title);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame, newsList, newsList.getClass().getSimpleName())
                .addToBackStack(newsList.getClass().getSimpleName())
                .commit();
    }

    @Override
    public void openSocialLink(String url) {
        // A null URL shows a translated error toast instead of starting a viewer. The toast uses
        // the application context, not this activity.
        if (url != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } else {
            Toast.makeText(ApplicationModule.applicationContext(),
                    AppGridConfigModule.appGridConfig().getTranslation(R.string.ERROR_INVALID_TWEET_URL),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMediaItemMore(final ArrayList<EpisodeModel> dataList, final VerticalGenericAdapter.ViewType viewType) {
        // The list is wrapped in ParcelableMediaItem and passed as a serializable argument,
        // together with type "media" and the adapter view type. onNewsItemMore opens the same
        // fragment class with type "news" and no view type, so the type string separates the two
        // payloads.
        Bundle extra = new Bundle();
        ParcelableMediaItem oneDimensionalList = new ParcelableMediaItem(dataList);
        extra.putSerializable("media_items", oneDimensionalList);
        extra.putString("type", "media");
        extra.putSerializable("viewtype", viewType);
        Fragment moreItemsFragment = MoreItemsListFragment.newInstance();
        moreItemsFragment.setArguments(extra);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, moreItemsFragment, MoreItemsListFragment.class.getSimpleName()).addToBackStack(MoreItemsListFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onNewsItemMore(final ArrayList<NewsItem> newsList) {
        Bundle extra = new Bundle();
        ParcelableNewsItem oneDimensionalList = new ParcelableNewsItem(newsList);
        // The news list goes under "media_news", not the "media_items" key used for media.
        extra.putSerializable("media_news", oneDimensionalList);
        extra.putString("type", "news");
        Fragment moreItemsFragment = MoreItemsListFragment.newInstance();
        moreItemsFragment.setArguments(extra);
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, moreItemsFragment, MoreItemsListFragment.class.getSimpleName()).addToBackStack(MoreItemsListFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onParentalPINFrameClosed(Fragment parentalPinFrame) {
        // Only a fragment implementing IParentalControlFragment triggers the pop. The tag lookup
        // skips the pop when no PIN fragment is present, and INCLUSIVE removes the PIN entry
        // itself along with anything above it.
        if(parentalPinFrame instanceof IParentalControlFragment){
            FragmentManager fm = getSupportFragmentManager();
            if (fm.findFragmentByTag("ParentalControlFragmentTag") != null) {
                fm.popBackStack("ParentalControlFragmentTag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    @Override
    public void onParentalPINVerified(Fragment pinFrame) {
        if(pinFrame instanceof IParentalControlFragment){
            FragmentManager fm = getSupportFragmentManager();
            if (fm.findFragmentByTag("ParentalControlFragmentTag") != null) {
                fm.popBackStack("ParentalControlFragmentTag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }

        // Runs whether or not the instanceof check passed. It shows details for the episode last
        // stored in cached by openEpisodePage or openVideoCollectionPage.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, EpisodeDetailsFragment.newInstance(cached), EpisodeDetailsFragment.class.getSimpleName())
                .addToBackStack(EpisodeDetailsFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onVideoPageClosed(Fragment fragment) {
        // Pops the details entry inclusively, which returns the frame to the screen that was under
        // the episode page.
        if(fragment instanceof EpisodeDetailsFragment){
            FragmentManager fm = getSupportFragmentManager();
            if (fm.findFragmentByTag(EpisodeDetailsFragment.class.getSimpleName()) != null) {
                fm.popBackStack(EpisodeDetailsFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }
}
