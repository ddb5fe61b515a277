package tv.accedo.nbcu.loud.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseParentalCheckActivity;
import tv.accedo.nbcu.loud.constants.DownloadListMode;
import tv.accedo.nbcu.loud.fragments.DownloadsFragment;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.interfaces.OnPinWindowToggle;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

/**
 * Downloads screen inside the app navigation: DownloadsFragment in ONLINE mode in the single
 * frame, the way OfflineDownloadsActivity hosts the OFFLINE list. Downloads belong to a user, so a
 * guest is asked to sign in first and sent home when the sign-in is closed.
 */
public class DownloadsActivity extends BaseParentalCheckActivity implements OnPinWindowToggle {

    private boolean isPageLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_frame);
        setToolBar((Toolbar) findViewById(R.id.toolbar));
        initializeAppNavigation();

        // After recreation the FragmentManager restores the list.
        isPageLoaded = getSupportFragmentManager().findFragmentByTag(DownloadsFragment.class.getSimpleName()) != null;
    }

    @Override
    protected String getSectionTitle() {
        return AppGridConfigModule.appGridConfig().getPageTitle(DownloadsActivity.class.getSimpleName(), R.string.DOWNLOADS_PAGE_TITLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setSideMenuVisible(true);

        if (GigyaHelper.isLoggedIn()) {
            setupDownloadsPage();
        } else {
            openLoginForExplicitSignIn(UserManagerActivity.LMode.MODE_EXPLICIT, true);
        }
    }

    /**
     * Adds the list once per activity, tagged with the class name that BaseActivity looks up to
     * pass on the storage permission result.
     */
    private void setupDownloadsPage() {
        if (isPageLoaded) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame, DownloadsFragment.newInstance(DownloadListMode.ONLINE), DownloadsFragment.class.getSimpleName())
                .commit();
        isPageLoaded = true;
    }

    @Override
    public void onLoginSuccess(Fragment fragment, int type) {
        super.onLoginSuccess(fragment, type);
        if (GigyaHelper.isLoggedIn()) {
            setupDownloadsPage();
        }
    }

    @Override
    public void onLoginFrameClosed(Fragment fragment) {
        super.onLoginFrameClosed(fragment);
        if (!GigyaHelper.isLoggedIn()) {
            openHomePage();
        }
    }

    /**
     * The PIN dialog asked for before an offline play is popped whether it was closed or passed;
     * a passed PIN goes on to play through onPinMatched.
     */
    @Override
    public void onParentalPINFrameClosed(Fragment frg) {
        popPinDialog();
    }

    @Override
    public void onParentalPINVerified(Fragment frg) {
        popPinDialog();
    }

    private void popPinDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(PIN_FRAGMENT_TAG) != null) {
            fm.popBackStack(PIN_FRAGMENT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
