/*
 * Robolectric tests run SplashActivity against a running portal and check which screen or dialog
 * it leads to. Each test starts from its own Portal.newDevice label; the linked cases then ask the
 * portal admin for a link code and link it, so the splash finds the account state the test wants.
 * launch() resolves the launcher intent, runs the activity through setup and polls until it has
 * started another activity. The portal is brought up once for the class, and
 * aFailedStatusRequestShowsTheDialog stops it partway through, then brings it back in its finally
 * block so later tests still find it up.
 */
package osi.neha.com.newmyworldtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import osi.neha.com.newmyworldtv.Portal;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void startPortal() throws Exception {
        Portal.ensureUp();
    }

    /** Starts SplashActivity from the launcher intent and returns the screen it opens. */
    static Intent launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        // Fails early if the launcher entry is not SplashActivity, so the later assertions test
        // what opening the app from the launcher really does.
        assertEquals(SplashActivity.class.getName(), info.activityInfo.name);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The next activity is not started at once, so the test polls with
        // peekNextStartedActivity, which leaves the intent queued, and only then takes it with
        // getNextStartedActivity.
        Portal.waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void newDeviceOpensAuthentication() throws Exception {
        Portal.newDevice("splash-new");
        assertEquals(AuthenticationActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void linkedDeviceOpensMainAndExpiredOneExpireAccount() throws Exception {
        String sn = Portal.newDevice("splash-linked");
        // The first admin call returns JSON holding a link code for this serial, and the second
        // call links that code, so the splash sees a linked device.
        String code = new JSONObject(Portal.admin("/link/code.php?sn=" + sn)).getString("code");
        Portal.admin("/admin/link?code=" + code);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());

        // Expiring the same serial and launching again checks the expired route; launch() builds a
        // fresh SplashActivity each time.
        Portal.admin("/admin/expire?sn=" + sn);
        assertEquals(Expire_account.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkShowsTheDialog() throws Exception {
        Portal.newDevice("splash-offline");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the splash find no connection; the asserted labels are the
        // Spanish texts of the dialog's three buttons.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Portal.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cerrar", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Abrir configuracion", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Salir", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }

    @Test
    public void backDuringTheDelayOpensNothing() throws Exception {
        Portal.newDevice("splash-back");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.onBackPressed();
        // Waits five seconds of wall-clock time; after back, neither a started activity nor a
        // dialog may appear in that window.
        final long end = System.currentTimeMillis() + 5000;
        Portal.waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aFailedStatusRequestShowsTheDialog() throws Exception {
        String sn = Portal.newDevice("splash-error");
        Portal.admin("/admin/link?code=" + new JSONObject(Portal.admin("/link/code.php?sn=" + sn)).getString("code"));
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Advances the main looper three simulated seconds so the splash's delayed work runs and
        // its first request goes out.
        looper.idleFor(Duration.ofSeconds(3));
        try {
            // The code's answer is handled; the portal stops once the link check has answered, so
            // the status request that answer sends fails.
            for (int answer = 0; answer < 2; answer++) {
                long end = System.currentTimeMillis() + 15000;
                // Each pass waits up to 15 seconds for the portal's answer to be posted, since
                // isIdle turns false only once a task is queued on the main looper.
                while (looper.isIdle() && System.currentTimeMillis() < end) {
                    Thread.sleep(20);
                }
                if (answer == 1) {
                    Portal.stop();
                }
                looper.idle();
            }
            Portal.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("No hay conexion a internet. Revisa tu red e intenta nuevamente.",
                    String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        } finally {
            // Restarts the portal even when an assertion fails, so later tests are not left
            // without a server.
            Portal.ensureUp();
        }
    }
}
