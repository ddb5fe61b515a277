/*
 * Supplies the Cast framework's options: a receiver application id plus media settings in which
 * both the media notification and the expanded controller open CastExpandedControllerActivity. The
 * notification options are built first because the media options take them, and the media options
 * in turn go into the cast options that are returned.
 */
package tv.accedo.nbcu.loud.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

import tv.accedo.nbcu.loud.activities.CastExpandedControllerActivity;

public class CastOptionsProvider implements OptionsProvider {

	@Override
	public CastOptions getCastOptions(Context context) {
		NotificationOptions notificationOptions = new NotificationOptions.Builder().
				setTargetActivityClassName(CastExpandedControllerActivity.class.getName())
				.build();

		CastMediaOptions mediaOptions = new CastMediaOptions.Builder().
				setNotificationOptions(notificationOptions)
				.setExpandedControllerActivityClassName(CastExpandedControllerActivity.class.getName())
				.build();

		return 	new CastOptions.Builder().setReceiverApplicationId("YOUR_CAST_RECEIVER_APP_ID")
				.setCastMediaOptions(mediaOptions).build();
	}

	@Override
	public List<SessionProvider> getAdditionalSessionProviders(Context context) {
		// Returns null rather than a list, so no session providers are offered beyond the Cast
		// one.
		return null;
	}
}
