/*
 * Forwards each login event to the listener the subclass returns from getListener, and drops the
 * event silently when that listener is null. Every method calls getListener twice, once for the
 * null check and once for the call, so both calls are expected to return the same object.
 */
package tv.accedo.nbcu.loud.interfaces.wrappers;

import android.support.v4.app.Fragment;

import tv.accedo.nbcu.loud.interfaces.OnLoginEventListener;

public abstract class OnLoginEventWrapper implements OnLoginEventListener
{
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
	 * Supplies the delegate; returning null makes every forwarding method here a no-op.
	 */
	public abstract OnLoginEventListener getListener();
}
