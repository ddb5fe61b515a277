package tv.accedo.nbcu.loud;

import android.app.Activity;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tv.accedo.nbcu.loud.activities.HomeActivity;
import tv.accedo.nbcu.loud.activities.SubscribeActivity;

import static org.junit.Assert.assertTrue;

/** Job 1: the launcher runs the bootstrap against the backend and reaches the first screen. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.startBackend();
    }

    @Test
    public void guestGoesThroughSubscribeToHome() {
        AppHarness app = new AppHarness();
        app.launch(new Intent(Intent.ACTION_MAIN));
        Activity shown = app.settle(8000);
        assertTrue(String.valueOf(shown), shown instanceof SubscribeActivity);

        shown.findViewById(R.id.buttonLater).performClick();
        shown = app.settle(5000);
        assertTrue(String.valueOf(shown), shown instanceof HomeActivity);
    }
}
