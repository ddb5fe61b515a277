package tv.accedo.nbcu.loud;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.BackendServer;
import tv.accedo.nbcu.loud.activities.SplashActivity;
import tv.accedo.nbcu.loud.managers.AppPrefManager;
import tv.accedo.nbcu.loud.managers.GSSessionManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a device would: the stand-in backend on this machine, the settings pointing at
 * it, the launcher activity, and every activity that the app starts after it, each in turn.
 */
public class AppHarness {

    public static final BackendServer SERVER = new BackendServer();
    private static String sBaseUrl;

    private final List<ActivityController<? extends Activity>> mControllers = new ArrayList<>();

    /**
     * Each test is a new install: the process-wide holders that the app and the support library keep
     * in static fields (the broadcast registry, the preference holders) would otherwise carry the
     * previous test's receivers and preferences into this one.
     */
    public AppHarness() {
        try {
            for (Field holder : new Field[]{LocalBroadcastManager.class.getDeclaredField("mInstance"),
                    AppPrefManager.class.getDeclaredField("PREF_MANAGER"), GSSessionManager.class.getDeclaredField("appPref")}) {
                holder.setAccessible(true);
                holder.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized String startBackend() throws Exception {
        if (sBaseUrl == null) {
            SERVER.start(0);
            sBaseUrl = SERVER.getBaseUrl();
        }
        System.setProperty("middleware.url", sBaseUrl + "/mw/");
        System.setProperty("appgrid.url", sBaseUrl + "/appgrid/");
        System.setProperty("image.resize.url", sBaseUrl + "/img/resize/c_scale,w_{$},h_{@},f_auto/");
        System.setProperty("image.placeholder.url", sBaseUrl + "/img/placeholder/");
        System.setProperty("image.people.url", sBaseUrl + "/img/people.png");
        return sBaseUrl;
    }

    public Activity launch(Intent intent) {
        if (intent.getComponent() == null) {
            intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        }
        return open(intent);
    }

    private Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            if (!mControllers.isEmpty()) {
                mControllers.get(mControllers.size() - 1).pause().stop();
            }
            mControllers.add(controller);
            controller.setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity on top, after the main looper and the app's threads have had their time. */
    public Activity settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idleFor(100);
            // Robolectric hands back the newest first; they open in the order the app started them
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            for (Intent next : started) {
                if (next.getComponent() != null) {
                    open(next);
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return current();
    }

    /**
     * Idles the main looper for the time. Where it never idles (tasks that post each other without end keep
     * ShadowLooper.idleFor from returning), the test JVM stops after two minutes, naming where it was, so the build
     * fails instead of hanging.
     */
    private static void idleFor(long millis) {
        final Thread main = Thread.currentThread();
        Thread watchdog = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(120000);
                } catch (InterruptedException e) {
                    return;
                }
                System.err.println("The main looper never idles:");
                for (StackTraceElement frame : main.getStackTrace()) {
                    System.err.println("\tat " + frame);
                }
                Runtime.getRuntime().halt(1);
            }
        };
        watchdog.setDaemon(true);
        watchdog.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        watchdog.interrupt();
    }

    /** Recreates the activity on top, as a rotation does. */
    public Activity recreate() {
        ActivityController<? extends Activity> top = mControllers.get(mControllers.size() - 1);
        top.recreate();
        return top.get();
    }

    public Activity current() {
        for (int i = mControllers.size() - 1; i >= 0; i--) {
            Activity activity = mControllers.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** Touches the view as a finger does: down and up at its middle, on whatever lies on top there. */
    public static void touch(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        activity.dispatchTouchEvent(down);
        activity.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** The texts of the shown TextViews of the activity's window. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Adds the texts of the shown TextViews under the view. */
    static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown TextView under the view whose text is the given one, else null. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
