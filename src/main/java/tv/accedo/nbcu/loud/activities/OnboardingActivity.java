/*
 * Shows a progress bar, asks InitializationManager for the onboarding pages named in the AppGrid
 * config, and turns them into a swipeable pager once they arrive. The activity passes itself as
 * the callback. On success it records the onboarding id in the default shared preferences, keeps
 * the Onboarding, and then, on the UI thread, builds the adapter, the fading page transformer and
 * the page indicator. On error it opens the activity class named by the "section" extra, or
 * HomeActivity, and finishes. The transformer's calls share the toTheLeft flag, and onDestroy
 * clears the manager's callback.
 */
package tv.accedo.nbcu.loud.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;

import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseActivity;
import tv.accedo.nbcu.loud.fragments.OnboardingFragment;
import tv.accedo.nbcu.loud.interfaces.OnboardingCallback;
import tv.accedo.nbcu.loud.managers.appgrid.InitializationManager;
import tv.accedo.nbcu.loud.models.assets.Onboarding;
import tv.accedo.nbcu.loud.models.assets.OnboardingPage;
import tv.accedo.nbcu.loud.models.provider.AppGridConfig;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

/**
 * OnboardingActivity is responsible to show Onboarding screens.
 */
public class OnboardingActivity extends BaseActivity implements OnboardingCallback{
    /**
     * Default intent extra for open navigation item.
     */
    public static final String DOWNLOAD_NOTIFICATIONS_SECTION_EXTRA = "section";
    /**
     * Onboarding id
     */
    public static final String ONBOARDING_ID = "onboarding_id";
    /**
     * The pager widget, which handles animation and allows swiping horizontally to access previous
     * and next wizard steps.
     */
    private ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    /**
     * Assigned in onGetOnboadingCompleted before the adapter is created; getItem and getCount read
     * its pages, so the adapter must never exist before this is set.
     */
    private Onboarding mOnboarding;

    /**
     * Black mask whose alpha the page transformer changes while the first pages are swiped.
     */
    private View alphaBackground;

    private InitializationManager initializationManager;

    /**
     * Read in onCreate to request the pages and again on success to get the id that is stored.
     */
    private AppGridConfig config;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        // Stays visible until one of the two callbacks hides it.
        findViewById(R.id.taskPrgressBar).setVisibility(View.VISIBLE);

        alphaBackground = findViewById(R.id.black_mask);
        config = AppGridConfigModule.appGridConfig();
        //preparing the pages
        initializationManager = InitializationManager.getInstance(this);
        // Both callbacks post their view work with runOnUiThread, so they work whichever thread
        // the manager calls them on.
        initializationManager.getOnboardingPages(config.getOnBoarding(), this);
    }

    @Override
    public void onGetOnboadingCompleted(Onboarding onboarding) {
        //storing that we have already shown onboarding
        SharedPreferences.Editor sp = PreferenceManager.getDefaultSharedPreferences(NBCULoudApp.getContext()).edit();
        // The stored id comes from the config, not from the result; commit writes synchronously,
        // before any page is built.
        sp.putString(ONBOARDING_ID, config.getOnBoarding());
        sp.commit();
        mOnboarding = onboarding;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Instantiate a ViewPager and a PagerAdapter.
                mPager = (ViewPager) findViewById(R.id.pager);
                // Uses the platform fragment manager because this v13 adapter works with
                // android.app.Fragment, not the support fragments.
                mPagerAdapter = new ScreenSlidePagerAdapter(getFragmentManager());
                mPager.setAdapter(mPagerAdapter);
                ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // When changing pages, re-evaluate the shown menu items.
                        invalidateOptionsMenu();
                    }
                };

                mPager.setOnPageChangeListener(pageChangeListener);

                // position is a page's offset from the current page: 0 is centred, 1 is one full
                // page to the right, and -1 is one page to the left.
                mPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                    @Override
                    public void transformPage(View view, float position) {
                        // A page more than one page to the left sets the flag; a page more than
                        // one page to the right clears it (see the last branch). transformPage
                        // runs for every attached page, so a flag set in one page's call is read
                        // in another's.
                        if (position < -1) {
                            toTheLeft = true;
                        } else if (position <= 0) {
                            // no change while the page moves to the left
                        } else if (position <= 1) {
                            if (alphaBackground != null) {
                                // On item 1 the mask fades only while the incoming page is less
                                // than halfway in and the flag is clear; for example, position 0.3
                                // gives alpha 0.7.
                                if (mPager.getCurrentItem() == 1) {
                                    if (position<0.5 && !toTheLeft) {
                                        alphaBackground.setAlpha(1 - position);
                                    }
                                } else if (mPager.getCurrentItem() > 0) {
                                    return;
                                }
                                else{
                                    alphaBackground.setAlpha(1 - position);
                                }
                            }

                        } else {
                            toTheLeft = false;
                        }
                    }
                });

                CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
                // With a single page, or none, the indicator is hidden instead of bound to the
                // pager.
                if (mPagerAdapter.getCount() > 1) {
                    circlePageIndicator.setViewPager(mPager);
                } else {
                    circlePageIndicator.setVisibility(View.GONE);
                }
                // The logo and background appear only once the pages are ready, at the same moment
                // the progress bar is hidden.
                findViewById(R.id.hayu_logo).setVisibility(View.VISIBLE);
                findViewById(R.id.background_image).setVisibility(View.VISIBLE);
                findViewById(R.id.taskPrgressBar).setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onErrorGettingOnBoarding(final String error) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                findViewById(R.id.taskPrgressBar).setVisibility(View.GONE);
                // The extra is read as a fully qualified class name; if there is no extra, or
                // forName throws, the exception is printed and HomeActivity stays the target.
                String sectionExtra = getIntent().getStringExtra(DOWNLOAD_NOTIFICATIONS_SECTION_EXTRA);
                Class<?> sectionClazz = HomeActivity.class;
                try {
                    if (null != sectionExtra) {
                        sectionClazz = Class.forName(sectionExtra);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                OnboardingActivity.this.startActivity(new Intent(OnboardingActivity.this, sectionClazz));
                // Finishing removes onboarding from the task, so pressing back from the new
                // activity does not return here.
                OnboardingActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // initializationManager is null only if onCreate stopped before it was assigned; otherwise
        // the callback is set to null before teardown.
        if (null != initializationManager) {
            initializationManager.setOnAppGridCallback(null);
        }
        super.onDestroy();
    }

    /**
     * Shared by every transformPage call. It starts false, so the item-1 fade applies until a page
     * has passed more than one page to the left.
     */
    public boolean toTheLeft = false;

    /**
     * A pager adapter that provides one OnboardingFragment per onboarding page, in sequence.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // position indexes the page list directly, and each element is cast to OnboardingPage.
            return OnboardingFragment.create(position, (OnboardingPage) mOnboarding.getPages().get(position));
        }

        @Override
        public int getCount() {
            // The page count is read from mOnboarding, so it also decides whether the indicator is
            // shown.
            return mOnboarding.getPages().size();
        }
    }
}
