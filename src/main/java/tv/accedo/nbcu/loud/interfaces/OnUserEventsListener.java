/*
 * Extends the login callbacks with the user settings actions, which the host handles by opening
 * pages, toggling the side menu or logging out.
 */
package tv.accedo.nbcu.loud.interfaces;

import tv.accedo.nbcu.loud.fragments.UserSettingsFragment;

public interface OnUserEventsListener extends OnLoginEventListener{
    void isLogOutSuccess(UserSettingsFragment fragment);


    void onHideSideMenu();

    void onShowSideMenu();

    void onParentalPinClicked(int parentalPosition);

    void logoutUser();

    void onDeviceManagementClicked();

    void onChangePasswordClicked();

    void onSocialConnectionsClicked();
}
