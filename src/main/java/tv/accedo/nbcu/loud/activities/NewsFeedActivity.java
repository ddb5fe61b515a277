/*
 * Shows the news feed in a single fragment frame with the side menu visible, and answers
 * OnShowClicked callbacks from its fragments. News taps open the item's link in-app and record a
 * news-view analytics event, and a closed video page pops the top back stack entry. The episode,
 * show, collection, news-page and social-link callbacks have empty bodies.
 */
package tv.accedo.nbcu.loud.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import java.util.ArrayList;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseNavigationActivity;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.fragments.NewsFeedFragment;
import tv.accedo.nbcu.loud.interfaces.OnShowClicked;
import tv.accedo.nbcu.loud.models.assets.EpisodeModel;
import tv.accedo.nbcu.loud.models.assets.NewsItem;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.utils.NavigationUtils;

public class NewsFeedActivity extends BaseNavigationActivity implements OnShowClicked{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_frame);
        setToolBar((Toolbar) findViewById(R.id.toolbar));
        initializeAppNavigation();

        // The fragment is placed only on a fresh start; after recreation the fragment manager has
        // already restored NewsFeedFragment, and replacing it again would drop its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, NewsFeedFragment.newInstance(), NewsFeedFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    protected String getSectionTitle() {
        return AppGridConfigModule.appGridConfig().getPageTitle(NewsFeedActivity.class.getSimpleName(), R.string.side_menu_newsfeeds);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set on every resume, so the side menu is shown again whenever the activity returns to
        // the foreground.
        setSideMenuVisible(true);
    }

    @Override
    public void openEpisodePage(EpisodeModel episodeObject) {

    }

    @Override
    public void openVideoCollectionPage(EpisodeModel episodeObject) {

    }

    @Override
    public void openCollectionPage(EpisodeModel episodeObject) {

    }

    @Override
    public void openCollectionEpisodePage(EpisodeModel episodeObject, String collectionId) {
        // Delegates to openEpisodePage, whose body is empty here, so nothing opens and
        // collectionId is unused.
        openEpisodePage(episodeObject);
    }

    @Override
    public void openShowPage(EpisodeModel episodeObject) {

    }

    @Override
    public void onNewsItemClicked(NewsItem newsItem) {
        NavigationUtils.openInAppLink(this, newsItem.getTitle(), newsItem.getLink());
        // The analytics event is recorded after the link is opened, using the application context
        // rather than the activity.
        MergedAnalyticsHelper.getInstance().setEvent19NewsView(getApplicationContext(), newsItem);
    }

    @Override
    public void openShowNewsPage(ArrayList<NewsItem> mNewsList, String title) {

    }



    @Override
    public void openSocialLink(String link) {

    }

    @Override
    public void onVideoPageClosed(Fragment fragmentCaller) {
        // Pops the top back stack entry whatever fragment called, and the pop is queued rather
        // than run immediately.
        getSupportFragmentManager().popBackStack();
    }
}
