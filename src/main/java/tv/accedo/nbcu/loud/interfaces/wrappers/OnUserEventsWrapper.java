/*
 * Forwards user settings, side-menu, logout and login events to the listener returned by
 * getListener, and does nothing for an event when that listener is null. OnUserEventsListener also
 * carries the five login callbacks overridden here, which forward exactly as in
 * OnLoginEventWrapper.
 */
package tv.accedo.nbcu.loud.interfaces.wrappers;

import android.support.v4.app.Fragment;

import tv.accedo.nbcu.loud.fragments.UserSettingsFragment;
import tv.accedo.nbcu.loud.interfaces.OnUserEventsListener;

public abstract class OnUserEventsWrapper implements OnUserEventsListener
{
	@Override
	public void onParentalPinClicked(int activityRequestCode)
	{
		if (getListener() != null)
		{
			getListener().onParentalPinClicked(activityRequestCode);
		}
	}

	@Override
	public void onSocialConnectionsClicked()
	{
		if (getListener() != null)
		{
			getListener().onSocialConnectionsClicked();
		}
	}

	@Override
	public void onDeviceManagementClicked()
	{
		if (getListener() != null)
		{
			getListener().onDeviceManagementClicked();
		}
	}

	@Override
	public void isLogOutSuccess(UserSettingsFragment userSettingsFragment)
	{
		if (getListener() != null)
		{
			getListener().isLogOutSuccess(userSettingsFragment);
		}
	}

	@Override
	public void logoutUser()
	{
		if (getListener() != null)
		{
			getListener().logoutUser();
		}
	}

	/**
	 * Hiding and showing the side menu are separate callbacks, and the wrapper keeps no record of
	 * which state is current.
	 */
	@Override
	public void onHideSideMenu()
	{
		if (getListener() != null)
		{
			getListener().onHideSideMenu();
		}
	}

	@Override
	public void onShowSideMenu()
	{
		if (getListener() != null)
		{
			getListener().onShowSideMenu();
		}
	}

	@Override
	public void onChangePasswordClicked()
	{
		if (getListener() != null)
		{
			getListener().onChangePasswordClicked();
		}
	}

	/**
	 * The fragment and the feature code pass through unchanged, the same as in
	 * OnLoginEventWrapper.onLoginSuccess.
	 */
	@Override
	public void onLoginSuccess(Fragment currentFragment, int loginTriggeredFeature)
	{
		if (getListener() != null)
		{
			getListener().onLoginSuccess(currentFragment, loginTriggeredFeature);
		}
	}

	@Override
	public void onLoginFailed(String errorMessage)
	{
		if (getListener() != null)
		{
			getListener().onLoginFailed(errorMessage);
		}
	}

	@Override
	public void onReAuthenticationSuccess(Fragment currentFragment)
	{
		if (getListener() != null)
		{
			getListener().onReAuthenticationSuccess(currentFragment);
		}
	}

	@Override
	public void openLogin(int loginTriggerFeature)
	{
		if (getListener() != null)
		{
			getListener().openLogin(loginTriggerFeature);
		}
	}

	@Override
	public void onLoginFrameClosed(Fragment currentFragment)
	{
		if (getListener() != null)
		{
			getListener().onLoginFrameClosed(currentFragment);
		}

	}

	/**
	 * Called twice per event, once for the null check and once for the call; returning null
	 * disables every method.
	 */
	public abstract OnUserEventsListener getListener();
}
