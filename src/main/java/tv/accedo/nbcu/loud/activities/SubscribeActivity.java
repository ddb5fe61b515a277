/*
 * Hosts SubscribeFragment full-screen, with the button bar and toolbar hidden. When subscribing
 * finishes, it opens Home and passes on any launch URI. When the user picks login, it opens
 * UserManagerActivity above Home. Both paths finish this activity.
 */
package tv.accedo.nbcu.loud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import tv.accedo.nbcu.loud.R;
import tv.accedo.nbcu.loud.fragments.SubscribeFragment;
import tv.accedo.nbcu.loud.iab.BillingBaseActivity;

public class SubscribeActivity extends BillingBaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_frame);
		// Each view is checked before hiding, in case the layout does not include it.
		if (findViewById(R.id.main_button_bar) != null)
			findViewById(R.id.main_button_bar).setVisibility(View.GONE);
		if(findViewById(R.id.toolbar) != null)
			findViewById(R.id.toolbar).setVisibility(View.GONE);

		SubscribeFragment fragment = SubscribeFragment.newInstance();
		fragment.setOnSubscribeFinishListener(new SubscribeFragment.OnSubscribeFinishListener()
		{
			@Override
			public void onSubscribeFinished()
			{
				Intent intent = new Intent(SubscribeActivity.this, HomeActivity.class);
				if(getIntent() != null && getIntent().getData() != null)
					intent.setData(getIntent().getData());
				startActivity(intent);
				overridePendingTransition(R.anim.fadein, R.anim.noop);
				finish();
			}

			@Override
			public void onLoginClicked()
			{
				// Home is started first and UserManagerActivity second, so the user manager opens
				// on top and going back leads to Home.
				startActivity(new Intent(SubscribeActivity.this, HomeActivity.class));
				startActivity(new Intent(SubscribeActivity.this, UserManagerActivity.class));
				overridePendingTransition(R.anim.fadein, R.anim.noop);
				finish();
			}
		});

		// A new fragment and listener are created on every onCreate, so a recreated activity
		// replaces the old fragment rather than reusing it.
		getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment, SubscribeFragment.class.getSimpleName()).commit();
	}

}
