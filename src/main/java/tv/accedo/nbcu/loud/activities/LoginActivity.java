/*
 * Hosts the login dialog over an otherwise empty single-frame layout and keeps the side menu
 * hidden while resumed.
 */
package tv.accedo.nbcu.loud.activities;

import android.os.Bundle;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.activities.base.BaseNavigationActivity;
import tv.accedo.nbcu.loud.fragments.LogInFragment;
import tv.accedo.nbcu.loud.module.AppGridConfigModule;

public class LoginActivity extends BaseNavigationActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_frame);
		initializeAppNavigation();
		// The dialog is shown only on first creation. After recreation, the fragment manager
		// restores the dialog itself, so showing it again would duplicate it.
		if (savedInstanceState == null) {
			try {
				LogInFragment.newInstance().show(getSupportFragmentManager().beginTransaction(), LogInFragment.class.getSimpleName());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected String getSectionTitle() {
		return AppGridConfigModule.appGridConfig().getPageTitle(LoginActivity.class.getSimpleName(), -1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setSideMenuVisible(false);
	}
}
