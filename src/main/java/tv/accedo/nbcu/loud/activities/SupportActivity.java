/*
 * Shows the help and support web page from the AppGrid config in a WebAccountFragment, inside the
 * shared single-frame layout with a toolbar. A screen view and a help-and-support event are
 * tracked on every creation. After a login, the fragment is found again by its tag and told to
 * open the customer support redirect.
 */
package tv.accedo.nbcu.loud.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseFilePickerActivity;
import tv.accedo.nbcu.loud.analytics.MergedAnalyticsHelper;
import tv.accedo.nbcu.loud.analytics.SwrveTracker;
import tv.accedo.nbcu.loud.fragments.WebAccountFragment;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

public class SupportActivity extends BaseFilePickerActivity
{
	/**
	 * Used both when adding the fragment and when looking it up after login, so the two must
	 * match.
	 */
	private static final String FRAGMENT_TAG = "HelpAndSupportFragment";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_frame);
		setToolBar((Toolbar)findViewById(R.id.toolbar));
		initializeAppNavigation();
		MergedAnalyticsHelper.getInstance().setScreenViewAnalytics(this, "More", "More/Help & Support");
		SwrveTracker.getInstance().trackHelpAndSupport();
		// After recreation the fragment manager restores the existing fragment, so it is only
		// added on a fresh start, which prevents duplicates.
		if (savedInstanceState == null)
		{
			WebAccountFragment fragment = WebAccountFragment.newInstance(AppGridConfigModule.appGridConfig().getHelpAndSupportURL(), false, false);
			getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment, FRAGMENT_TAG).commit();
		}
	}

	@Override
	protected String getSectionTitle()
	{
		// The class simple name is the key for the configured title, together with the side-menu
		// string resource.
		return AppGridConfigModule.appGridConfig().getPageTitle(SupportActivity.class.getSimpleName(), R.string.side_menu_support);
	}

	@Override
	public void onLoginSuccess(Fragment fragment, int requestCode) {
		super.onLoginSuccess(fragment, requestCode);
		Fragment webFragment  = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		// The instanceof check covers a different fragment type sitting under the same tag.
		if(webFragment != null && webFragment instanceof WebAccountFragment)
			((WebAccountFragment)webFragment).openCustomerSupportRedirect();
	}
}
