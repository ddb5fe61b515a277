/*
 * Shows the Info screen, placing a two-pane fragment on tablets and a single-pane InfoFragment
 * otherwise. Optional "title" and "url" extras are read from the launching intent. After a login
 * on a tablet, the help-and-support fragment nested inside the two-pane fragment is asked to
 * redirect to customer support.
 */
package tv.accedo.nbcu.loud.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseFilePickerActivity;
import tv.accedo.nbcu.loud.fragments.InfoFragmentTwoPane;
import tv.accedo.nbcu.loud.fragments.WebAccountFragment;
import tv.accedo.nbcu.loud.fragments.mobile.InfoFragment;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

/**
 * This activity handles the Info screen.
 */
public class InfoActivity extends BaseFilePickerActivity {
    /**
     * Fragment tags. SUPPORT_FRAGMENT_TAG is used to find the help-and-support fragment inside the
     * two-pane fragment's child manager.
     */
    public static final String ABOUT_TAG = "AboutFragment";
    public static final String SUPPORT_FRAGMENT_TAG = "HelpAndSupportFragment";

    /**
     * Taken from the launch extras when present, otherwise left null.
     */
    private String title = null;
    private String url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_frame);
        setToolBar((Toolbar)findViewById(R.id.toolbar));
        initializeAppNavigation();

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            if (extras.containsKey("title")) {
                title = extras.getString("title");
            }
            if(extras.containsKey("url")) {
                url = extras.getString("url");
            }
        }

        // Each variant is tagged with its class simple name, and onLoginSuccess relies on that tag
        // to find the two-pane fragment.
        if (isTablet()) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, InfoFragmentTwoPane.newInstance(), InfoFragmentTwoPane.class.getSimpleName()).commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame, InfoFragment.newInstance(), InfoFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    protected String getSectionTitle() {
        return AppGridConfigModule.appGridConfig().getPageTitle(InfoActivity.class.getSimpleName(), R.string.side_menu_info);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The side menu is made visible on every resume.
        setSideMenuVisible(true);
    }

    @Override
    public void onLoginSuccess(Fragment fragment, int place) {
        super.onLoginSuccess(fragment, place);

        // Only tablets get the extra step. The fragment argument is replaced by the nested support
        // fragment, and only a WebAccountFragment found there is redirected. Phones get just the
        // base handling.
        if(isTablet()) {
            Fragment twopaneFragment = getSupportFragmentManager().findFragmentByTag(InfoFragmentTwoPane.class.getSimpleName());
            if (twopaneFragment != null) {
                fragment = twopaneFragment.getChildFragmentManager().findFragmentByTag(SUPPORT_FRAGMENT_TAG);
                if (fragment != null && fragment instanceof WebAccountFragment) {
                    ((WebAccountFragment) fragment).openCustomerSupportRedirect();
                }
            }
        }
    }
}
