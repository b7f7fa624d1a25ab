package osi.neha.com.newmyworldtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import osi.neha.com.newmyworldtv.Portal;
import osi.neha.com.newmyworldtv.R;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {

    @Before
    public void startPortal() throws Exception {
        Portal.ensureUp();
    }

    private static String code(String sn) throws Exception {
        return new JSONObject(Portal.admin("/link/code.php?sn=" + sn)).getString("code");
    }

    @Test
    public void showsTheCodeAndOpensMainOnceLinked() throws Exception {
        String sn = Portal.newDevice("auth-link");
        final AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        final TextView token = activity.findViewById(R.id.txttoken);
        Portal.waitUntil(() -> token.getText().length() > 0);
        assertEquals(code(sn), token.getText().toString());

        Portal.admin("/admin/link?code=" + code(sn));
        Portal.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("hasLoggedIn", false));

        // No check runs once the screen has finished: no second MainActivity after the next poll.
        final long end = System.currentTimeMillis() + 7000;
        Portal.waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void expiredAccountShowsTheNotLinkedDialog() throws Exception {
        String sn = Portal.newDevice("auth-expired");
        Portal.admin("/admin/link?code=" + code(sn));
        Portal.admin("/admin/expire?sn=" + sn);
        Robolectric.buildActivity(AuthenticationActivity.class).setup();
        Portal.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Your Device is not linked now, please try again".equals(
                        String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void portalDownShowsNoInternetConnection() throws Exception {
        Portal.newDevice("auth-down");
        Portal.stop();
        try {
            AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
            final TextView token = activity.findViewById(R.id.txttoken);
            Portal.waitUntil(() -> token.getText().length() > 0);
            assertEquals("No internet connection", token.getText().toString());
        } finally {
            Portal.ensureUp();
        }
    }
}
