/*
 * Drives the expired-account screen under Robolectric against the portal, which is brought up
 * before each test. The first test uses admin calls to link a device and then expire it, checks
 * the screen's status text, and presses unlink. It then checks both the next screen and that the
 * portal no longer reports the device as linked. The second test presses unlink for a device that
 * was never linked and expects the failure toast.
 */
package osi.neha.com.newmyworldtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import osi.neha.com.newmyworldtv.Portal;
import osi.neha.com.newmyworldtv.R;

@RunWith(RobolectricTestRunner.class)
public class ExpireAccountTest {

    @Before
    public void startPortal() throws Exception {
        Portal.ensureUp();
    }

    @Test
    public void showsAccountTextAndUnlinks() throws Exception {
        // The serial returned here keys every later admin call, and the three calls must run in
        // this order: the link code is read, then used to link, then the device is expired.
        String sn = Portal.newDevice("expire-unlink");
        String code = new JSONObject(Portal.admin("/link/code.php?sn=" + sn)).getString("code");
        Portal.admin("/admin/link?code=" + code);
        Portal.admin("/admin/expire?sn=" + sn);
        final Expire_account activity = Robolectric.buildActivity(Expire_account.class).setup().get();
        final TextView description = activity.findViewById(R.id.textdescription);
        // The status text is filled in after setup, once the portal answers, so the test waits for
        // any text before checking its content.
        Portal.waitUntil(() -> description.getText().length() > 0);
        assertTrue(description.getText().toString().contains("* Estado: Vencida"));

        activity.findViewById(R.id.unlink).performClick();
        // Unlinking starts the next screen asynchronously; peeking leaves the intent queued so the
        // get below can still read it.
        Portal.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(AuthenticationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The portal's own device record is checked as well, so a screen change without the unlink
        // call would fail here.
        assertEquals(false, new JSONObject(Portal.admin("/admin/device?sn=" + sn)).getBoolean("linked"));
    }

    @Test
    public void unknownDeviceGetsTheFailureToast() throws Exception {
        Portal.newDevice("expire-unknown");
        Expire_account activity = Robolectric.buildActivity(Expire_account.class).setup().get();
        activity.findViewById(R.id.unlink).performClick();
        // The failure arrives asynchronously, so the test waits for any toast before comparing its
        // text.
        Portal.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Failed!!!!!...try again", ShadowToast.getTextOfLatestToast());
    }
}
