/*
 * The start: the host's part and no more. Starts the stand-in backend, launches the app's launcher
 * activity under Robolectric with the settings pointing at the backend, lets it run until the
 * screen settles, prints the screen's texts and writes a PNG of it (target/start.png).
 * Run: mvn -q test -Pstart -Dtest=AppStart [-Dform=tablet] [-Duri=https://host/browse/latest]
 */
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import tv.accedo.nbcu.loud.AppHarness;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        RuntimeEnvironment.setQualifiers("tablet".equals(System.getProperty("form")) ? "w1280dp-h800dp-land" : "w411dp-h891dp-port");
        System.out.println("Backend: " + AppHarness.startBackend());
        String uri = System.getProperty("uri");
        Intent intent = uri == null ? new Intent(Intent.ACTION_MAIN) : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        AppHarness app = new AppHarness();
        app.launch(intent);
        Activity shown = app.settle(Long.getLong("settle", 12000));
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        for (String text : AppHarness.texts(shown)) {
            System.out.println("  " + text);
        }
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture: target/start.png");
    }
}
