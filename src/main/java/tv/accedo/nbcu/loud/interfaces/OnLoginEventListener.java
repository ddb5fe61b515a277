package tv.accedo.nbcu.loud.interfaces;

import android.support.v4.app.Fragment;

/**
 * Login events. The int arguments say which feature asked for the login, so the host can go on
 * with it afterwards.
 */
public interface OnLoginEventListener {
    void onLoginSuccess(Fragment fragment, int loginTriggeredFeature);

    void onLoginFailed(String errorMessage);

    void onReAuthenticationSuccess(Fragment fragment);

    void openLogin(int loginTriggeredFeature);

    void onLoginFrameClosed(Fragment fragment);
}
