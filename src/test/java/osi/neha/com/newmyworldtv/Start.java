/*
 * Follows the app screen by screen. It builds each activity from the last started intent, lets it
 * run for about 8 seconds, and takes the first activity it starts as the next screen. After each
 * screen it prints the visible, non-empty texts of its window. The loop ends when a screen starts
 * no further activity in that time, so a screen that waits for user input is the last one printed.
 */
package osi.neha.com.newmyworldtv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import osi.neha.com.newmyworldtv.ui.SplashActivity;

/**
 * Launches the app from SplashActivity's launcher intent against the portal stand-in and prints
 * each screen it reaches with its texts: mvn -q test -Dtest=Start [-Ddevice=ID]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        Portal.ensureUp();
        Application app = RuntimeEnvironment.getApplication();
        // The -Ddevice property sets the ANDROID_ID, with tv-demo as the default, so the same
        // device id can be reused across runs.
        String device = System.getProperty("device", "tv-demo");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, device);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, SplashActivity.class.getName());
        System.out.println("Device " + device);
        while (intent != null) {
            // The component's class name is loaded and must be an Activity subclass; any other
            // class throws here.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Cleared so the inner loop can tell whether this screen starts another one.
            intent = null;
            // 80 passes, each with 100 ms of looper time and a 100 ms sleep, give each screen
            // about 8 seconds.
            for (int i = 0; i < 80 && intent == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
                Intent next = shadowOf(app).getNextStartedActivity();
                // Intents without a component, such as implicit ones, are skipped rather than
                // followed.
                if (next != null && next.getComponent() != null) {
                    intent = next;
                }
            }
            System.out.println("Screen: " + screen.getSimpleName());
            print(activity.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        // isShown is false for a view whose parent chain is not all visible, so texts in hidden
        // sections are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Walks the view tree depth-first, so texts print in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
