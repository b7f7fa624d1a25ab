/*
 * Checks the device-linking screen. It shows a link code from the portal, and a background poller
 * opens MainActivity once the portal marks the code linked. Tests change the portal's state
 * through Portal.admin (link, expire, activate) and find poller threads by a LinkPoller frame in
 * their stacks. expired() sets up a linked but expired device and waits for both the not-linked
 * dialog and a newly parked poller; the dialog and destroy tests build on that. Every Portal.stop
 * is paired with ensureUp in a finally block, so later tests find the portal running.
 */
package osi.neha.com.newmyworldtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import osi.neha.com.newmyworldtv.Portal;
import osi.neha.com.newmyworldtv.R;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationActivityTest {

    /**
     * This runs before each test rather than once per class, because some tests stop the portal
     * and it must be up again for the next one.
     */
    @Before
    public void startPortal() throws Exception {
        Portal.ensureUp();
    }

    private static String code(String sn) throws Exception {
        // Asks the portal for the code it issued to this serial number, which is the code the
        // screen must display.
        return new JSONObject(Portal.admin("/link/code.php?sn=" + sn)).getString("code");
    }

    /** The link poller threads now running. */
    private static List<Thread> pollers() {
        // Any frame whose class name ends in ".LinkPoller" marks a poller, whichever of its
        // methods the thread is in.
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().endsWith(".LinkPoller")))
                .map(e -> e.getKey()).collect(Collectors.toList());
    }

    /** Opens the screen for a linked, expired device; returns once it shows the dialog and its poller waits. */
    private static ActivityController<AuthenticationActivity> expired(String sn) throws Exception {
        Portal.admin("/admin/link?code=" + code(sn));
        Portal.admin("/admin/expire?sn=" + sn);
        // Pollers that existed before this screen started are remembered, so the wait below only
        // accepts one that this screen started.
        final List<Thread> before = pollers();
        ActivityController<AuthenticationActivity> controller = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        Portal.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Your Device is not linked now, please try again".equals(
                        String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // A new poller in the WAITING state means it has parked after showing the dialog.
        Portal.waitUntil(() -> pollers().stream().anyMatch(t -> !before.contains(t) && t.getState() == Thread.State.WAITING));
        // The check the poller posted just before it parked answers too.
        final long end = System.currentTimeMillis() + 1000;
        // One second lets the already posted check finish, so it cannot act after the caller
        // changes the portal's state.
        Portal.waitUntil(() -> System.currentTimeMillis() > end);
        return controller;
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
        // Linking must also persist hasLoggedIn in MyPrefsFile, besides starting MainActivity and
        // finishing.
        assertTrue(activity.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).getBoolean("hasLoggedIn", false));

        // No check runs once the screen has finished: no second MainActivity after the next poll.
        final long end = System.currentTimeMillis() + 7000;
        Portal.waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void expiredAccountShowsTheNotLinkedDialog() throws Exception {
        String sn = Portal.newDevice("auth-expired");
        final AuthenticationActivity activity = expired(sn).get();

        // OK checks the link again: once the account is active, MainActivity opens.
        Portal.admin("/admin/activate?sn=" + sn);
        // OK runs the check again, and the account was activated beforehand, so this check
        // succeeds.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Portal.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPollerWaitingOnALinkedDeviceEndsWithTheScreen() throws Exception {
        final List<Thread> before = pollers();
        ActivityController<AuthenticationActivity> controller = expired(Portal.newDevice("auth-destroyed"));
        final List<Thread> waiting = pollers();
        // Leaves only the pollers that this test's screen started.
        waiting.removeAll(before);

        controller.destroy();
        // Destroying the activity must end those threads; the wait only returns once none of them
        // is alive.
        Portal.waitUntil(() -> pollers().stream().noneMatch(waiting::contains));
    }

    @Test
    public void aFailedPollShowsTheCodeAgainOnTheNext() throws Exception {
        String sn = Portal.newDevice("auth-flaky");
        AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        final TextView token = activity.findViewById(R.id.txttoken);
        final String code = code(sn);
        Portal.waitUntil(() -> token.getText().toString().equals(code));
        // While the portal is down the next poll fails, and that failure must replace the shown
        // code; once the portal is restarted, a later poll shows the code again.
        Portal.stop();
        try {
            Portal.waitUntil(() -> !token.getText().toString().equals(code));
        } finally {
            Portal.ensureUp();
        }
        Portal.waitUntil(() -> token.getText().toString().equals(code));
    }

    @Test
    public void portalDownShowsNoInternetConnection() throws Exception {
        Portal.newDevice("auth-down");
        // With the portal down from the start, the first code request fails, so the screen shows
        // the message and dismisses its progress dialog.
        Portal.stop();
        try {
            AuthenticationActivity activity = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
            final TextView token = activity.findViewById(R.id.txttoken);
            Portal.waitUntil(() -> token.getText().length() > 0);
            assertEquals("No internet connection", token.getText().toString());
            assertFalse(activity.progressDialog.isShowing());
        } finally {
            Portal.ensureUp();
        }
    }
}
