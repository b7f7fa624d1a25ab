/*
 * Drives the search screen under Robolectric against the test portal. A typed or spoken query is
 * submitted, and the test waits until the "Search List" row holds the expected cards. It then
 * clicks cards and checks which details screen each one starts and with what extras. cards() walks
 * the row's view tree again on every call, so a condition polled inside waitUntil sees the latest
 * response. Each test sets up its own device before it builds the activity.
 */
package osi.neha.com.newmyworldtv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import osi.neha.com.newmyworldtv.Portal;
import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.ui.Activity_search;
import osi.neha.com.newmyworldtv.ui.C1_Details_screen;
import osi.neha.com.newmyworldtv.ui.Detail_Screen;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * Runs once per class, so the portal is up before any activity in these tests makes a request.
     */
    @BeforeClass
    public static void startPortal() throws Exception {
        Portal.ensureUp();
    }

    /** Opens search as MainActivity's search row does. */
    private static Activity_search open() {
        // Runs before the activity is built, so the screen starts with the "search" device already
        // in place.
        Portal.newDevice("search");
        return Robolectric.buildActivity(Activity_search.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_search.class)).setup().get();
    }

    /** The card views of the "Search List" row, once its response has arrived. */
    private static ArrayList<View> cards(View root) {
        // A new list is built on every call, so a caller polling this method never holds stale
        // card views.
        ArrayList<View> out = new ArrayList<>();
        ArrayList<View> titles = new ArrayList<>();
        root.findViewsWithText(titles, "Search List", View.FIND_VIEWS_WITH_TEXT);
        // Before the response arrives no view carries the row title, so an empty list comes back
        // and the waitUntil callers keep waiting instead of failing.
        if (!titles.isEmpty()) {
            // This relies on the row layout: the title's parent holds a container at index 1, and
            // that container's first child holds the cards; a different row layout fails on this
            // chain of casts.
            ViewGroup row = (ViewGroup) ((ViewGroup) ((ViewGroup) titles.get(0).getParent()).getChildAt(1)).getChildAt(0);
            for (int i = 0; i < row.getChildCount(); i++) {
                out.add(row.getChildAt(i));
            }
        }
        return out;
    }

    private static String title(View card) {
        return ((TextView) card.findViewById(R.id.card_title)).getText().toString();
    }

    @Test
    public void querySubmittedShowsTheRowAndCardsOpenTheirDetails() throws Exception {
        Activity_search activity = open();
        View root = activity.findViewById(R.id.lb_search_bar).getRootView();
        // The search bar's first child is taken as the query field; an editor action of
        // IME_ACTION_SEARCH acts like pressing search on the keyboard.
        EditText query = (EditText) ((ViewGroup) activity.findViewById(R.id.lb_search_bar)).getChildAt(0);
        query.setText("DEL");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Exactly two cards are expected for "DEL", one movie and one series, in the order
        // asserted below; the list is read again afterwards because the earlier reads were only
        // for the wait.
        Portal.waitUntil(() -> cards(root).size() == 2);
        ArrayList<View> cards = cards(root);
        assertEquals("El Faro del Sur", title(cards.get(0)));
        assertEquals("La Casa del Puerto", title(cards.get(1)));

        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivity removes the intent it returns, so after the second click it
        // yields that click's intent rather than this one.
        cards.get(0).performClick();
        Intent movie = shadow.getNextStartedActivity();
        assertEquals(C1_Details_screen.class.getName(), movie.getComponent().getClassName());
        assertEquals("101", movie.getStringExtra("CONTENT_ID"));
        cards.get(1).performClick();
        Intent serie = shadow.getNextStartedActivity();
        // A series card takes a different route from a movie card: it opens Detail_Screen with
        // tablename and contanyid instead of CONTENT_ID.
        assertEquals(Detail_Screen.class.getName(), serie.getComponent().getClassName());
        assertEquals("series", serie.getStringExtra("tablename"));
        assertEquals("201", serie.getStringExtra("contanyid"));
    }

    @Test
    public void noResultsDpadLeftFocusesTheBarAndSpeechIsSubmitted() throws Exception {
        Activity_search activity = open();
        View bar = activity.findViewById(R.id.lb_search_bar);
        View orb = activity.findViewById(R.id.lb_search_bar_speech_orb);
        orb.requestFocus();
        // With no results showing, DPAD_LEFT on the speech orb must move focus into the bar and
        // leave the orb unfocused.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        assertTrue(bar.hasFocus());
        assertFalse(orb.isFocused());

        orb.performClick();
        // Robolectric records the recognizer intent instead of launching it, which lets the test
        // hand back a result through receiveResult with that same intent.
        ShadowActivity.IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        assertEquals(16, speech.requestCode);
        ArrayList<String> heard = new ArrayList<>();
        heard.add("puerto");
        // A single recognised phrase "puerto" must be submitted as the query, which yields exactly
        // one card.
        shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        View root = bar.getRootView();
        Portal.waitUntil(() -> cards(root).size() == 1);
        assertEquals("La Casa del Puerto", title(cards(root).get(0)));
    }
}
