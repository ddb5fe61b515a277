package tv.accedo.nbcu.loud;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import tv.accedo.nbcu.loud.activities.InfoActivity;

import static tv.accedo.nbcu.loud.DownloadsTest.home;
import static tv.accedo.nbcu.loud.DownloadsTest.menu;
import static tv.accedo.nbcu.loud.DownloadsTest.showsText;
import static tv.accedo.nbcu.loud.DownloadsTest.tap;
import static tv.accedo.nbcu.loud.DownloadsTest.until;

/** Jobs 40, 41, 43-45: Info, help and support, install attribution, push and analytics. */
@RunWith(RobolectricTestRunner.class)
public class InfoAnalyticsTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.startBackend();
    }

    @Test
    public void infoPhone() {
        ShadowLog.stream = System.out;
        AppHarness app = new AppHarness();
        home(app);
        Activity shown = menu(app, InfoActivity.class, 1000);
        System.out.println("TEXTS1 " + shown + AppHarness.texts(shown));
        tap(shown, "Terms and conditions");
        shown = until(app, 4000, showsText("Terms and conditions"));
        shown = app.settle(1000);
        System.out.println("TEXTS2 " + shown + AppHarness.texts(shown));
    }

    @Test
    public void aInfoTablet() {
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land");
        ShadowLog.stream = System.out;
        AppHarness app = new AppHarness();
        home(app);
        Activity shown = menu(app, InfoActivity.class, 1000);
        System.out.println("TEXTS1 " + shown + AppHarness.texts(shown));
        tap(shown, "Terms and conditions");
        shown = app.settle(2000);
        System.out.println("TEXTS2 " + shown + AppHarness.texts(shown));
    }
}
