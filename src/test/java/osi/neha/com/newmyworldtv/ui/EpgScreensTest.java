/*
 * Tests the two guide screens, Activity_epg and the older Epg_Activity. Both show channels as card
 * rows per category and fill static info views when a card gains focus. fromMain, row and card are
 * shared with ActivityLive2Test: fromMain builds MainActivity and returns the intent that a given
 * row starts, while row and card walk the guide fragment's view tree by position. A local
 * HttpServer serves a hand-made guide, and a URL that returns no guide exercises the error path.
 * The assertions read static fields, so they always reflect the most recently built and focused
 * screen.
 */
package osi.neha.com.newmyworldtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import model.Label;
import osi.neha.com.newmyworldtv.Portal;
import osi.neha.com.newmyworldtv.R;

@RunWith(RobolectricTestRunner.class)
public class EpgScreensTest {

    @BeforeClass
    public static void startPortal() throws Exception {
        Portal.ensureUp();
    }

    /** Clicks MainActivity's row with this title and returns the intent it starts. */
    static Intent fromMain(String title) throws Exception {
        // The list is filled from the portal, so the code waits for it before searching by title.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = main.findViewById(R.id.list);
        Portal.waitUntil(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((Label) list.getAdapter().getItem(i)).getTitle().equals(title)) {
                list.performItemClick(null, i, i);
            }
        }
        // Returns null when no row has the title, because nothing was started.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The titles of the cards in the row with this header. */
    static List<String> row(Activity activity, String header) {
        // This relies on the layout: the fragment's first child holds the rows, and each row has
        // its header text at index 0 and, at index 1, a container whose first child holds the
        // cards.
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.epg_fragment)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            // If more than one row has this header, all of their cards go into one list.
            if (((TextView) row.getChildAt(0)).getText().toString().equals(header)) {
                ViewGroup cards = (ViewGroup) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
                for (int j = 0; j < cards.getChildCount(); j++) {
                    titles.add(((TextView) cards.getChildAt(j).findViewById(R.id.card_title)).getText().toString());
                }
            }
        }
        return titles;
    }

    /** The first card with this title. */
    static View card(Activity activity, String title) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.epg_fragment)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup cards = (ViewGroup) ((ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(1)).getChildAt(0);
            for (int j = 0; j < cards.getChildCount(); j++) {
                TextView text = cards.getChildAt(j).findViewById(R.id.card_title);
                if (text.getText().toString().equals(title)) {
                    return cards.getChildAt(j);
                }
            }
        }
        // Null until the cards are laid out, which lets callers use this method as a wait
        // condition.
        return null;
    }

    @Test
    public void tvEnVivoShowsRowsFillsNowNextLaterAndPlays() throws Exception {
        Portal.newDevice("epg-live");
        final Activity_epg epg = Robolectric.buildActivity(Activity_epg.class, fromMain("TV en vivo")).setup().get();
        Portal.waitUntil(() -> card(epg, "Noticias 24") != null);
        // A channel that belongs to several categories, such as Canal Peques, appears in each
        // matching row.
        assertEquals(List.of("Cine Clasico", "Canal Peques", "Canal Comunitario"), row(epg, "Entretenimiento"));
        assertEquals(List.of("Noticias 24"), row(epg, "Noticias"));
        assertEquals(List.of("Canal Peques"), row(epg, "Infantiles"));

        card(epg, "Noticias 24").requestFocus();
        assertEquals("Noticias 24", Activity_epg.channelName.getText().toString());
        // The length text is compared exactly, including its two spaces, as the screen formats it.
        assertEquals("60  min", Activity_epg.programLengthView.getText().toString());
        assertEquals("Resumen de las noticias del dia.", Activity_epg.programDescriptionView.getText().toString());
        assertEquals(3, Activity_epg.epgRecycler.getAdapter().getCount());
        // Each entry is "HH:MM-HH:MM " followed by the length in minutes, for example 60 for the
        // current hour-long show.
        String hhmm = "\\d\\d:\\d\\d-\\d\\d:\\d\\d ";
        assertTrue(Activity_epg.epgTimes.get(0).matches(hhmm + "60"));
        assertTrue(Activity_epg.epgTimes.get(1).matches(hhmm + "30"));
        assertTrue(Activity_epg.epgTimes.get(2).matches(hhmm + "90"));
        // The logo loads asynchronously, so the code waits for its drawable instead of asserting
        // at once.
        Portal.waitUntil(() -> Activity_epg.channelLogo.getDrawable() != null);

        // A channel without a guide lists only its current slot.
        card(epg, "Canal Comunitario").requestFocus();
        assertEquals(1, Activity_epg.epgTimes.size());

        card(epg, "Noticias 24").performClick();
        Intent play = shadowOf(epg).getNextStartedActivity();
        assertEquals(Player3.class.getName(), play.getComponent().getClassName());
        assertEquals("http://stream.media-portal.example:9090/streams/noticias24/master.m3u8", play.getStringExtra("link"));
        assertEquals("Noticias 24", play.getStringExtra("titulo"));
    }

    @Test
    public void olderGuideFillsTheChannelsProgramsAndPlays() throws Exception {
        Portal.newDevice("epg-older");
        // The intent that MainActivity builds for the newer screen is retargeted at Epg_Activity,
        // so both screens receive the same extras.
        Intent start = fromMain("TV en vivo").setClass(RuntimeEnvironment.getApplication(), Epg_Activity.class);
        final Epg_Activity epg = Robolectric.buildActivity(Epg_Activity.class, start).setup().get();
        Portal.waitUntil(() -> card(epg, "Noticias 24") != null);
        assertEquals(5, row(epg, "Deportes").size());

        card(epg, "Noticias 24").requestFocus();
        assertEquals("Noticias 24", Epg_Activity.channelName.getText().toString());
        // The info views show the last of the five listed shows, while the list holds all five in
        // guide order.
        assertEquals("Noticiero Nocturno", Epg_Activity.showName.getText().toString());
        assertEquals("60min", Epg_Activity.showLength.getText().toString());
        assertEquals("Cierre informativo.", Epg_Activity.showDescription.getText().toString());
        String[] shows = {"Noticiero Matutino", "Entrevista Abierta", "Mundo Hoy", "Economia al Dia", "Noticiero Nocturno"};
        assertEquals(shows.length, Epg_Activity.programListView.getAdapter().getCount());
        for (int i = 0; i < shows.length; i++) {
            // Entries here use "HHMM-HHMM name" with four-digit times, unlike the colon format in
            // Activity_epg.
            assertTrue(Epg_Activity.programList.get(i).matches("\\d{4}-\\d{4} " + shows[i]));
        }

        card(epg, "Deportes Total").performClick();
        Intent play = shadowOf(epg).getNextStartedActivity();
        assertNotNull(play);
        assertEquals(Player3.class.getName(), play.getComponent().getClassName());
        assertEquals("http://stream.media-portal.example:9090/streams/deportestotal.ts", play.getStringExtra("link"));
        // On this screen the player's title is the current show's name, not the channel's.
        assertEquals("Tenis Internacional", play.getStringExtra("titulo"));
    }

    /** A guide the portal never gives: channels out of chanid order, the last one without a guide. */
    private static final String GUIDE = ("{'categories': [{'id': '7', 'name': 'Prueba'}], 'channels': ["
            + "{'chanid': '1', 'name': 'Uno', 'logo': 'http://media.example:9090/c/1.png', 'url': 'u1', 'categories': ['7'],"
            + " 'epg': [{'show_name': 'Show Uno', 'start_time': '1000', 'end_time': '1100', 'showlength': '60', 'showdescription': 'Desc uno'}]},"
            + "{'chanid': '0', 'name': 'Cero', 'logo': 'http://media.example:9090/c/0.png', 'url': 'u0', 'categories': ['7'],"
            + " 'epg': [{'show_name': 'Show Cero', 'start_time': '1000', 'end_time': '1130', 'showlength': '90', 'showdescription': 'Desc cero'}]},"
            + "{'chanid': '2', 'name': 'Dos', 'logo': 'http://media.example:9090/c/2.png', 'url': 'u2', 'categories': ['7']}]}")
            .replace('\'', '"');

    @Test
    public void guidesPairChannelsWithTheirOwnShowsAndKeepAChannelWithoutGuide() throws Exception {
        Portal.newDevice("epg-order");
        // Port 0 lets the system pick a free port, which is read back below to build the epgurl.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = GUIDE.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // The handler answers every path with the same GUIDE body and then closes the
            // exchange.
            exchange.close();
        });
        server.start();
        try {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), Activity_epg.class)
                    .putExtra("epgurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/guia");
            final Activity_epg epg = Robolectric.buildActivity(Activity_epg.class, start).setup().get();
            // "Dos" comes last and has no epg, so its card appearing means the list was built
            // without dropping that channel.
            Portal.waitUntil(() -> card(epg, "Dos") != null);
            card(epg, "Uno").requestFocus();
            // Uno must show its own show even though Cero, with the lower chanid, comes after it
            // in the feed.
            assertEquals("Desc uno", Activity_epg.programDescriptionView.getText().toString());
            card(epg, "Cero").requestFocus();
            assertEquals("Desc cero", Activity_epg.programDescriptionView.getText().toString());

            start.setClass(RuntimeEnvironment.getApplication(), Epg_Activity.class);
            // The same intent, retargeted, makes the older screen read the same guide.
            final Epg_Activity older = Robolectric.buildActivity(Epg_Activity.class, start).setup().get();
            Portal.waitUntil(() -> card(older, "Dos") != null);
            card(older, "Uno").requestFocus();
            // programList holds only Uno's single show, in the four-digit time format.
            assertEquals(List.of("1000-1100 Show Uno"), Epg_Activity.programList);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void guidesCloseTheDialogAndSayWhenTheAnswerIsNoGuide() throws Exception {
        Portal.newDevice("epg-broken");
        // Both screens are given a URL whose body is not a guide, so parsing fails and the error
        // path runs.
        for (Class<? extends Activity> screen : List.of(Epg_Activity.class, Activity_epg.class)) {
            int toasts = ShadowToast.shownToastCount();
            Intent start = new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("epgurl", "http://media.example:9090/covers/x.png");
            Robolectric.buildActivity(screen, start).setup();
            // The wait lasts until the progress dialog closes; exactly one new toast must then
            // have been shown.
            Portal.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("Algo salio mal, por favor reintenta!!", ShadowToast.getTextOfLatestToast());
        }
    }
}
