/*
 * Robolectric test checking that an account that expires while MainActivity is open moves the app
 * to Expire_account. It links a fresh device through the portal admin, reaches MainActivity
 * through SplashActivityTest.launch(), then creates and starts the Validity service itself from
 * the intent MainActivity queued. It then expires the account on the portal and advances the
 * looper a simulated minute to give the service time to notice. The portal is brought up before
 * every test, since SplashActivityTest may have stopped it.
 */
package osi.neha.com.newmyworldtv.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import osi.neha.com.newmyworldtv.Portal;
import osi.neha.com.newmyworldtv.Services.Validity;

@RunWith(RobolectricTestRunner.class)
public class ValidityTest {

    @Before
    public void startPortal() throws Exception {
        Portal.ensureUp();
    }

    @Test
    public void accountExpiredWhileMainIsOpenOpensExpireAccount() throws Exception {
        String sn = Portal.newDevice("validity");
        String code = new JSONObject(Portal.admin("/link/code.php?sn=" + sn)).getString("code");
        Portal.admin("/admin/link?code=" + code);
        Intent main = SplashActivityTest.launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();

        // The framework would create the service MainActivity started; here the test does.
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        // Skips queued services until it reaches Validity's intent; if none was queued,
        // getNextStartedService returns null and the loop throws.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(Validity.class.getName()));
        Robolectric.buildService(Validity.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Portal.admin("/admin/expire?sn=" + sn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Portal.waitUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(Expire_account.class.getName());
        });
    }
}
