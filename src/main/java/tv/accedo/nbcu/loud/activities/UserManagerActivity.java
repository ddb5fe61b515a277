/*
 * Hosts the account section in one frame. On first creation it shows the settings screen when a
 * user is logged in and the login screen otherwise. It then responds to login, logout,
 * re-authentication and parental PIN callbacks by showing, replacing or popping fragments. Login
 * success runs an async chain (restore purchases, set the analytics user ID, load the profile)
 * before it removes the login entry and opens the home page. Logout first makes sure the download
 * manager is initialized, warns about any stored downloads and deletes them on confirmation. It
 * then clears the back stack once the logout profile has loaded. parental_mode remembers the last
 * requested PIN mode so the PIN dialog can be reopened after a login dialog closes.
 */
package tv.accedo.nbcu.loud.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import hu.sydator.commons.tools.Callback;
import tv.accedo.nbcu.loud.NBCULoudApp;
import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseNavigationActivity;
import tv.accedo.nbcu.loud.analytics.AcquisitionAnalyticsWrapper;
import tv.accedo.nbcu.loud.fragments.ChangePasswordFragment;
import tv.accedo.nbcu.loud.fragments.DeviceManagementFragment;
import tv.accedo.nbcu.loud.fragments.LogInFragment;
import tv.accedo.nbcu.loud.fragments.ParentalControlFragment;
import tv.accedo.nbcu.loud.fragments.UserSettingsFragment;
import tv.accedo.nbcu.loud.fragments.WebAccountFragment;
import tv.accedo.nbcu.loud.fragments.mobile.UserSettingsFragmentMobile;
import tv.accedo.nbcu.loud.helper.GigyaHelper;
import tv.accedo.nbcu.loud.helper.LoginHelper;
import tv.accedo.nbcu.loud.interfaces.IParentalControlFragment;
import tv.accedo.nbcu.loud.interfaces.OnPinResetListener;
import tv.accedo.nbcu.loud.interfaces.OnPinWindowToggle;
import tv.accedo.nbcu.loud.interfaces.OnUserEventsListener;
import tv.accedo.nbcu.loud.interfaces.pinmanager.OnPGListener;
import tv.accedo.nbcu.loud.managers.MPXPinManager;
import tv.accedo.nbcu.loud.managers.appgrid.InitializationManager;
import tv.accedo.nbcu.loud.models.assets.User;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;
import tv.accedo.nbcu.loud.neondownloads.DownloadManagerHelper;
import tv.accedo.nbcu.loud.neondownloads.database.Medias;
import tv.accedo.nbcu.loud.neondownloads.model.DownloadMedia;
import tv.accedo.nbcu.loud.utils.DeviceUtils;
import tv.accedo.nbcu.loud.views.ColorProgressBar;

public class UserManagerActivity extends BaseNavigationActivity implements OnUserEventsListener, OnPinResetListener, OnPinWindowToggle {

    /**
     * Argument keys are plain public static strings, so other classes use these fields rather than
     * repeating the literals.
     */
    public static String KEY_EPISODE_MODEL = "episode_model";
    public static String KEY_LOGIN_MODE = "mode";
    /**
     * Used both as the fragment tag and as the back-stack name of the settings screen. This lets
     * logout and openLandingPage find it and pop it by one name.
     */
    private static final String FRAGMENT_TAG = "accountFragment";
    public static String KEY_PG_MODE = "pg_mode";

    private LoginHelper loginHelper;
    /**
     * -1 until onParentalPinClicked stores a mode. onLoginFrameClosed reads it to decide between
     * reopening the PIN dialog and going to the landing page.
     */
    private int parental_mode = -1;

    /**
     * May be null if the layout has no such view, so every use below is null-checked.
     */
    private View main_button_bar;
    private ColorProgressBar progressBar;

    /**
     * Integer login modes passed to the login fragment under KEY_LOGIN_MODE and returned through
     * onLoginSuccess.
     */
    public static class LMode {
        public static final int MODE_NORMAL = 1;
        public static final int MODE_REAUTH = 2;
        public static final int MODE_EXPLICIT = 3;
        public static final int MODE_EXPLICT_FRAGMENT_POPSTACK = 4;
        public static final int MODE_EPISODE_DETAIL_LOGIN = 5;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_single_frame);
        setToolBar((Toolbar) findViewById(R.id.toolbar));

        initializeAppNavigation();

        main_button_bar = findViewById(R.id.main_button_bar);
        progressBar = (ColorProgressBar) findViewById(R.id.progress);
        // The frame is painted white on each creation, not only the first.
        findViewById(R.id.frame).setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        // On recreation the FragmentManager restores the earlier fragments, so the first screen is
        // chosen only on a fresh start. The button bar shows only with the settings screen.
        if (savedInstanceState == null) {
            if (GigyaHelper.isLoggedIn()) {
                if (main_button_bar != null) {
                    main_button_bar.setVisibility(View.VISIBLE);
                }
                openUserSettingsFragment();
            } else {
                if (main_button_bar != null) {
                    main_button_bar.setVisibility(View.GONE);
                }
                openLoginForNormalSignIn(false);
            }
        }
    }

    @Override
    protected String getSectionTitle() {
        return AppGridConfigModule.appGridConfig().getPageTitle(UserManagerActivity.class.getSimpleName(), -1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The side menu is hidden while logged out, so a signed-out user sees only the login flow.
        if (GigyaHelper.isLoggedIn()) setSideMenuVisible(true);
        else setSideMenuVisible(false);
    }

    @Override
    public void onParentalPinClicked(int mode) {
        // Saved before showing the dialog so reopenParentalPIN can rebuild it with the same mode
        // after a login detour.
        parental_mode = mode;
        if (main_button_bar != null) {
            main_button_bar.setVisibility(View.GONE);
        }
        DialogFragment parentalControlDialog = ParentalControlFragment.newInstance();
        Bundle argument = new Bundle();
        argument.putInt(KEY_PG_MODE, mode);
        parentalControlDialog.setArguments(argument);
        // show() commits a transaction whose back-stack name equals the dialog tag.
        // popBackStack("ParentalControlFragmentTag", INCLUSIVE) later dismisses the dialog and
        // removes its entry.
        parentalControlDialog.show(getSupportFragmentManager().beginTransaction().addToBackStack("ParentalControlFragmentTag"), "ParentalControlFragmentTag");
    }

    @Override
    public void onDeviceManagementClicked() {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, DeviceManagementFragment.newInstance(), DeviceManagementFragment.class.getSimpleName()).addToBackStack(DeviceManagementFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onChangePasswordClicked() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Uses add, not replace, so the settings fragment stays under the password screen. No tag
        // is given, so this entry can be found only by its back-stack name.
        fragmentTransaction.add(R.id.frame, ChangePasswordFragment.newInstance());
        fragmentTransaction.addToBackStack(ChangePasswordFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onSocialConnectionsClicked() {

    }

    @Override
    public void onLoginSuccess(final Fragment fragment, final int mode) {
        Log.d("onLoginSuccess", getClass().getSimpleName());
        // Only a LogInFragment starts the flow. For any other fragment nothing happens, including
        // no progress dialog.
        if (fragment instanceof LogInFragment) {
            /** Progress bar Dialog. */
            loginHelper = new LoginHelper(fragment, null);
            loginHelper.showProgressBarDialog();
            final User user = GigyaHelper.getUser(this);
            if (user != null) {
                // Steps run strictly in sequence: purchases are restored, then the analytics user
                // ID is set, then the profile is fetched. Only after that does
                // completeLoginSuccess hide the dialog and navigate. The Boolean from the restore
                // is not checked, so login completes either way.
                restorePurchases(new Callback<Boolean>() {
                    @Override
                    public void execute(Boolean obj) {
                        AcquisitionAnalyticsWrapper.getInstance().setUserID(user.getUID());
                        InitializationManager.getInstance(UserManagerActivity.this).getProfileOnLogin(new Callback<Void>() {
                            @Override
                            public void execute(Void obj) {
                                completeLoginSuccess(fragment, mode);
                            }
                        });
                    }
                });
            } else {
                // With no user object, the async chain is skipped and login completes immediately.
                completeLoginSuccess(fragment, mode);
            }
        }
    }

    private void completeLoginSuccess(Fragment fragment, int mode) {
        /** Hide the Progress Dialog */
        if (loginHelper != null) {
            loginHelper.hideProgressBarDialog();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // popBackStack throws IllegalStateException once the activity state has been saved. An
        // async callback can arrive then, so the exception is caught and openHomePage still runs.
        try {
            if (fragmentManager.findFragmentByTag(LogInFragment.class.getSimpleName()) != null) {
                fragmentManager.popBackStack(LogInFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        openHomePage();
    }

    @Override
    public void isLogOutSuccess(final UserSettingsFragment userSettingsFragment) {
        // Logs out before popping, so the home page opens signed out.
        GigyaHelper.logout(this);
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag(FRAGMENT_TAG) != null) {
            fm.popBackStack(FRAGMENT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        openHomePage();
    }

    @Override
    public void logoutUser() {

        // Downloads can be queried only after the manager is initialized. If it isn't, init runs
        // first and the check continues in its callback. Otherwise the check runs at once.
        if (!DownloadManagerHelper.getInstance().isInitialized())
            DownloadManagerHelper.getInstance().init(getApplicationContext(), new DownloadManagerHelper.OnInitializedListener() {
                @Override
                public void onInitialized() {
                    doDownloadCheck();
                }
            });
        else
            doDownloadCheck();
    }

    private void doDownloadCheck() {
        User user = GigyaHelper.getUser(getApplicationContext());
        // With no stored user there are no downloads to look up, and logout does not proceed.
        if (user == null) {
            return;
        }

        final List<DownloadMedia> completed = Medias.loadCompleteDownloads(getApplicationContext(), user.getMpxUserUid());
        final List<DownloadMedia> active = Medias.loadCurrentDownloads(getApplicationContext(), user.getMpxUserUid());
        final List<DownloadMedia> queued = Medias.loadWaitingDownloads(getApplicationContext(), user.getMpxUserUid());

        // Logs out directly only when all three lists are empty. Any completed, active or queued
        // download brings up the confirmation dialog instead.
        if (completed.size() <= 0 && active.size() <= 0 && queued.size() <= 0) {
            doLogout();
        } else {
            new AlertDialog.Builder(UserManagerActivity.this, R.style.AppCompatAlertDialogStyle)
                    .setTitle(AppGridConfigModule.appGridConfig().getTranslation(R.string.ALERT))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(AppGridConfigModule.appGridConfig().getTranslation(R.string.LOGOUT_DOWNLOAD_WARNING))
                    .setPositiveButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.LABEL_YES), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes deletes every listed download before logging out. No has a null
                            // listener, so it just closes the dialog and the user stays logged in.
                            deleteDownloads(completed, active, queued);
                            doLogout();
                        }
                    })
                            .setNegativeButton(AppGridConfigModule.appGridConfig().getTranslation(R.string.LABEL_NO), null)
                            .show();
        }
    }

    /**
     * Takes any number of lists. Each media item in each list is deleted individually through the
     * download manager.
     */
    private void deleteDownloads(List<DownloadMedia>... lists) {
        for (int i = 0; i < lists.length; i++) {
            if (lists[i].size() > 0) {
                for (final DownloadMedia media : lists[i]) {
                    DownloadManagerHelper.getInstance().deleteDownloadMedia(getApplicationContext(), media);
                }
            }
        }
    }

    private void doLogout() {
        // Logs out right away, then clears fragments only once the logout profile has loaded. This
        // keeps session screens visible until then.
        GigyaHelper.logout(this);

        InitializationManager.getInstance(this).getProfileOnLogout(new Callback<Void>() {
            @Override
            public void execute(Void obj) {

                //Remove and pop backstack stack all to avoid user session related fragments.
                try {
                    FragmentManager fm = getSupportFragmentManager();
                    if (fm.findFragmentByTag(FRAGMENT_TAG) != null) {
                        fm.popBackStack(FRAGMENT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                } catch (Exception e) {

                }
                // popBackStack with a null name and INCLUSIVE clears the whole back stack.
                // Exceptions are swallowed so openHomePage runs even if popping fails.
                try {
                    FragmentManager fm = getSupportFragmentManager();
                    for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                } catch (Exception e) {

                }

                openHomePage();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Orientation is reset before the pop-or-finish decision.
        setMobileOrientation();
        // The first screen also sits on the back stack, so popping the last entry would leave an
        // empty white frame. With one entry or none, the activity finishes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPINReset() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Dismisses the PIN dialog before the login dialog opens, so the two are never stacked.
        if (fragmentManager.findFragmentByTag("ParentalControlFragmentTag") != null) {
            fragmentManager.popBackStack("ParentalControlFragmentTag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        DialogFragment loginScreenDialog = LogInFragment.newInstance();
        Bundle argument = new Bundle();
        // Re-authentication mode: success comes back through onReAuthenticationSuccess.
        argument.putInt(KEY_LOGIN_MODE, LMode.MODE_REAUTH);
        loginScreenDialog.setArguments(argument);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The back-stack name matches the dialog tag, so onReAuthenticationSuccess and
        // completeLoginSuccess can pop it by LogInFragment's simple name.
        ft.addToBackStack(LogInFragment.class.getSimpleName());
        try {
            // show() commits the transaction and can throw if the state is already saved. The
            // exception is caught, and the login dialog simply does not appear.
            loginScreenDialog.show(ft, LogInFragment.class.getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openLoginForNormalSignIn(final boolean addToBackstack) {
        if (main_button_bar != null) {
            main_button_bar.setVisibility(View.GONE);
        }
        // The inherited explicit sign-in opener is reused with MODE_NORMAL.
        openLoginForExplicitSignIn(LMode.MODE_NORMAL, addToBackstack);
    }

    @Override
    public void onReAuthenticationSuccess(Fragment fragment) {
        if (fragment instanceof LogInFragment) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag(LogInFragment.class.getSimpleName()) != null) {
                fragmentManager.popBackStack(LogInFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        // Stays visible until the parental-control request reports back.
        progressBar.setVisibility(View.VISIBLE);
        // After a successful re-authentication, parental control is switched off. Success reopens
        // the settings screen, and an error shows the message as a toast.
        MPXPinManager.getInstance().setParentalControl(MPXPinManager.PGToggle.OFF, new OnPGListener() {
            @Override
            public void onSuccess(MPXPinManager.PGToggle toggle) {
                // The reply can arrive after the activity is destroyed, so the UI is touched only
                // while it is alive.
                if (!isDestroyed()) {
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                    openUserSettingsFragment();
                }
            }

            @Override
            public void onError(String s) {
                if (!isDestroyed()) {
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                    // The concatenation turns a null message into the text "null" rather than
                    // throwing.
                    Toast.makeText(NBCULoudApp.getContext(), "" + s, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void openUserSettingsFragment() {
        Fragment fragment;
        // Config chooses between a web account page, loaded from the configured URL, and the
        // native settings screen for tablet or phone.
        if(AppGridConfigModule.appGridConfig().isUserAcountWeb()) {
            fragment = WebAccountFragment.newInstance(AppGridConfigModule.appGridConfig().getUserAccountURL(), true);
        } else {
            fragment = DeviceUtils.isTablet() ? UserSettingsFragment.newInstance() : UserSettingsFragmentMobile.newInstance();
        }

        // replace swaps out the current frame content, and the FRAGMENT_TAG entry makes this
        // screen findable and poppable by that name.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment, FRAGMENT_TAG).addToBackStack(FRAGMENT_TAG).commit();
    }

    @Override
    public void onHideSideMenu() {
        if (main_button_bar != null) {
            main_button_bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowSideMenu() {
        if (main_button_bar != null) {
            main_button_bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onParentalPINFrameClosed(Fragment parentalPinFrame) {
        // Shows the button bar again, since onParentalPinClicked hid it.
        if (main_button_bar != null) {
            main_button_bar.setVisibility(View.VISIBLE);
        }
        if(parentalPinFrame instanceof IParentalControlFragment){
            FragmentManager fm = getSupportFragmentManager();
            if (fm.findFragmentByTag("ParentalControlFragmentTag") != null) {
                fm.popBackStack("ParentalControlFragmentTag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        // After the PIN dialog closes, the settings screen is shown if it is missing.
        openLandingPage();
    }

    @Override
    public void onParentalPINVerified(Fragment pinFrame) {
        if(pinFrame instanceof IParentalControlFragment){
            FragmentManager fm = getSupportFragmentManager();
            if (fm.findFragmentByTag("ParentalControlFragmentTag") != null) {
                fm.popBackStack("ParentalControlFragmentTag", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        // Same path as closing without verifying: pop the dialog, then open the landing page,
        // which also shows the button bar.
        openLandingPage();
    }

    @Override
    public void onLoginFrameClosed(Fragment loginScreen) {
        // The base handler runs first. Routing then depends on the login state after the dialog
        // has closed.
        super.onLoginFrameClosed(loginScreen);

        if (GigyaHelper.isLoggedIn()) {
            // A pending PIN request (parental_mode not -1) reopens the PIN dialog. Otherwise the
            // settings screen is shown. A logged-out user goes home.
            if (parental_mode != -1) {
                reopenParentalPIN();
            } else openLandingPage();
        } else openHomePage();
    }

    private void openLandingPage() {
        if (main_button_bar != null) {
            main_button_bar.setVisibility(View.VISIBLE);
        }
        FragmentManager fm = getSupportFragmentManager();
        // Opens settings only when no FRAGMENT_TAG fragment exists, so repeated calls don't stack
        // duplicate entries.
        if (fm.findFragmentByTag(FRAGMENT_TAG) == null) {
            openUserSettingsFragment();
        }
    }

    private void reopenParentalPIN() {
        // Rebuilds the PIN dialog with the saved mode, using the same tag and back-stack name so
        // the close and verify handlers can pop it. Unlike onParentalPinClicked, it neither
        // changes the mode nor hides the button bar.
        DialogFragment parentalControlDialog = ParentalControlFragment.newInstance();
        Bundle argument = new Bundle();
        argument.putInt(KEY_PG_MODE, parental_mode);
        parentalControlDialog.setArguments(argument);
        parentalControlDialog.show(getSupportFragmentManager().beginTransaction().addToBackStack("ParentalControlFragmentTag"), "ParentalControlFragmentTag");
    }

}
