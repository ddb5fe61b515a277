package tv.accedo.nbcu.loud;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import tv.accedo.nbcu.loud.activities.InfoActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tv.accedo.nbcu.loud.DownloadsTest.home;
import static tv.accedo.nbcu.loud.DownloadsTest.menu;
import static tv.accedo.nbcu.loud.DownloadsTest.tap;

/** Jobs 40, 41, 43-45: Info, help and support, install attribution, push and analytics. */
@RunWith(RobolectricTestRunner.class)
public class InfoAnalyticsTest {

    private static String sBase;

    @BeforeClass
    public static void backend() throws Exception {
        sBase = AppHarness.startBackend();
    }

    /** The page the web view shown last has loaded. */
    static String page(Activity shown) {
        WebView web = webView(shown.getWindow().getDecorView());
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    static WebView webView(View view) {
        WebView found = view instanceof WebView && view.isShown() ? (WebView) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView inner = webView(((ViewGroup) view).getChildAt(i));
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    /** Taps an info item and returns the texts shown; Back then returns to the list. */
    static List<String> item(AppHarness app, Activity shown, String title, String page) {
        tap(shown, title);
        app.settle(700);
        if (page != null) {
            assertEquals(title, sBase + page, page(shown));
        }
        return AppHarness.texts(shown);
    }

    static void back(AppHarness app, Activity shown) {
        shown.onBackPressed();
        app.settle(300);
    }

    @Test
    public void infoItemsOnPhone() {
        AppHarness app = new AppHarness();
        home(app);
        Activity shown = menu(app, InfoActivity.class, 700);
        List<String> texts = AppHarness.texts(shown);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("INFO", "Help", "Privacy policy", "About", "Terms and conditions")));

        item(app, shown, "Help", "/web/help");
        back(app, shown);
        item(app, shown, "Privacy policy", "/web/privacy");
        back(app, shown);
        assertTrue(item(app, shown, "About", "/web/about").contains("ABOUT"));
        back(app, shown);
        texts = item(app, shown, "Terms and conditions", null);
        assertTrue(texts.toString(), texts.contains("Watch for your own use only. Downloads expire after 30 days."));
    }

    @Test
    public void infoItemsOnTablet() {
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-land");
        AppHarness app = new AppHarness();
        home(app);
        Activity shown = menu(app, InfoActivity.class, 700);

        item(app, shown, "Help", "/web/help");
        item(app, shown, "About", "/web/about");
        List<String> texts = item(app, shown, "Terms and conditions", null);
        assertTrue(texts.toString(), texts.contains("Watch for your own use only. Downloads expire after 30 days."));
        item(app, shown, "Privacy policy", "/web/privacy");
    }
}
