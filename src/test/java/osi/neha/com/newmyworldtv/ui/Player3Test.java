/*
 * Plays the portal's media in Player3 and checks its dialogs, key handling, lifecycle and
 * reporting. The link and subtitle url come from the same jsonid.php response the details screens
 * read, so play starts the player with the extras a link row would send, then waits for the
 * progress bar to hide. dialog and choose act on the most recent dialog, reading and clicking the
 * buttons in its linear layout. exo reads Player3's private player field by reflection to check
 * playback position and release. Cases cover HLS with audio and WebVTT tracks, a transport stream,
 * and a progressive file with a working or failing subtitle.
 */
package osi.neha.com.newmyworldtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import osi.neha.com.newmyworldtv.Portal;
import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.Services.VendoService;

@RunWith(RobolectricTestRunner.class)
public class Player3Test {

    @BeforeClass
    public static void startPortal() throws Exception {
        Portal.ensureUp();
    }

    /** A link row of the title, as the details screens read it from jsonid.php. */
    private static JSONObject link(String sn, String id, int row) throws Exception {
        // Requests the title as a movie and returns one entry of its links array; row 0 is the
        // first link.
        return new JSONObject(Portal.admin("/sistema/jsonid.php?id=" + id + "&tipo=pelicula&contenido=0&sn=" + sn
                + "&contenttype=peliculas")).getJSONArray("links").getJSONObject(row);
    }

    /** Starts Player3 with the extras a details screen's link row sends; waits until it is ready. */
    private static Player3 play(String link, String titulo, String subtitle) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player3.class)
                .putExtra("link", link).putExtra("titulo", titulo).putExtra("subtitle", subtitle);
        Player3 player = Robolectric.buildActivity(Player3.class, intent).setup().get();
        View progress = player.findViewById(R.id.progressbar);
        // A progress bar that is gone marks the player as ready; tracks are only read after that.
        Portal.waitUntil(() -> progress.getVisibility() == View.GONE);
        return player;
    }

    /** Opens the dialog of a player button and returns its buttons' texts. */
    private static ArrayList<String> dialog(Player3 player, int button) {
        player.findViewById(button).performClick();
        // Reads whichever dialog was shown last, so a later dialog would replace this one.
        LinearLayout list = ShadowDialog.getLatestDialog().findViewById(R.id.linearlayout);
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child is treated as a Button, and the texts come back in layout order.
            texts.add(((Button) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static void choose(String text) {
        LinearLayout list = ShadowDialog.getLatestDialog().findViewById(R.id.linearlayout);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every button with this text is clicked, since the loop never stops early.
            if (((Button) list.getChildAt(i)).getText().toString().equals(text)) {
                list.getChildAt(i).performClick();
            }
        }
    }

    private static SimpleExoPlayer exo(Player3 player) throws Exception {
        // The field is private, so it is read by reflection; it reads null once the player has
        // been released.
        Field field = Player3.class.getDeclaredField("player");
        field.setAccessible(true);
        return (SimpleExoPlayer) field.get(player);
    }

    @Test
    public void hlsPlaysAudioTrackKeepsPositionAndTitleIsReported() throws Exception {
        String sn = Portal.newDevice("player-hls");
        Player3 player = play(link(sn, "101", 0).getString("link"), "El Faro del Sur", "");
        assertEquals("El Faro del Sur", ((TextView) player.findViewById(R.id.tituloplayer)).getText().toString());
        assertEquals(Arrays.asList("es"), dialog(player, R.id.audio));
        // Advancing the looper clock by ten seconds lets playback reach at least 10000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        long position = exo(player).getCurrentPosition();
        assertTrue(position >= 10000);
        // Choosing the same audio track again must not seek, so the position stays exactly as it
        // was.
        choose("es");
        assertEquals(position, exo(player).getCurrentPosition());

        Application app = RuntimeEnvironment.getApplication();
        Intent vendo;
        do {
            // Other services may have been started first, so the queue is read until
            // VendoService's start appears; the loop needs that start to be present.
            vendo = shadowOf(app).getNextStartedService();
        } while (!vendo.getComponent().getClassName().equals(VendoService.class.getName()));
        // Robolectric does not run started services by itself, so the service is built from the
        // recorded intent and started by hand.
        Robolectric.buildService(VendoService.class, vendo).create().startCommand(0, 1);
        Portal.waitUntil(() -> {
            try {
                // The portal's watching record must end up holding the title the player was given.
                return new JSONObject(Portal.admin("/admin/watching?sn=" + sn)).getString("titulo")
                        .equals("El Faro del Sur");
            } catch (Exception e) {
                // Portal.admin throws a checked exception, which the condition rethrows unchecked.
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void transportStreamShowsControlsOnKeysAndBackReleases() throws Exception {
        String sn = Portal.newDevice("player-ts");
        Player3 player = play(link(sn, "102", 0).getString("link"), "Ruta de Fuego", "");
        SimpleExoPlayerView view = player.findViewById(R.id.player_view);
        // With no subtitle url, the transport stream hides the subtitle view and offers only
        // Habilitar.
        assertEquals(View.GONE, view.getSubtitleView().getVisibility());
        assertEquals(Arrays.asList("Habilitar"), dialog(player, R.id.close_caption));
        ShadowDialog.getLatestDialog().dismiss();

        // Child 1 of the player view is taken as the controls, which depends on that view's child
        // order.
        View controls = view.getChildAt(1);
        assertEquals(View.GONE, controls.getVisibility());
        // A D-pad key makes the hidden controls visible.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(View.VISIBLE, controls.getVisibility());

        player.onBackPressed();
        // Back finishes the activity, releases the player so the field reads null, and stops
        // VendoService.
        assertTrue(player.isFinishing());
        assertNull(exo(player));
        assertEquals(VendoService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void progressiveMergesItsSubtitleAndTheDialogFlips() throws Exception {
        JSONObject mp4 = link(Portal.newDevice("player-mp4"), "103", 0);
        Player3 player = play(mp4.getString("link"), "Vecinos en Apuros", mp4.getString("suburl"));
        SimpleExoPlayerView view = player.findViewById(R.id.player_view);
        // A working subtitle url lists its language plus Deshabilitar, and each choice flips both
        // the subtitle view's visibility and that entry's label.
        assertEquals(Arrays.asList("es", "Deshabilitar"), dialog(player, R.id.close_caption));
        choose("Deshabilitar");
        assertEquals(View.GONE, view.getSubtitleView().getVisibility());
        assertEquals(Arrays.asList("es", "Habilitar"), dialog(player, R.id.close_caption));
        choose("Habilitar");
        assertEquals(View.VISIBLE, view.getSubtitleView().getVisibility());
        assertEquals(Arrays.asList("es", "Deshabilitar"), dialog(player, R.id.close_caption));
    }

    @Test
    public void progressiveWhoseSubtitleFailsRestartsWithTheVideoOnly() throws Exception {
        JSONObject mp4 = link(Portal.newDevice("player-nosub"), "103", 0);
        Player3 player = play(mp4.getString("link"), "Vecinos en Apuros",
                mp4.getString("suburl").replace(".srt", "-falta.srt"));
        assertEquals(Arrays.asList("Deshabilitar"), dialog(player, R.id.close_caption));
    }

    @Test
    public void hlsOffersItsWebVttSubtitleAndPlaysOnAfterAPause() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Player3.class)
                .putExtra("link", link(Portal.newDevice("player-hls-pause"), "101", 0).getString("link"))
                .putExtra("titulo", "El Faro del Sur").putExtra("subtitle", "");
        // The controller is kept so the test can drive pause and resume itself; apart from that,
        // startup matches play.
        ActivityController<Player3> controller = Robolectric.buildActivity(Player3.class, intent).setup();
        Player3 player = controller.get();
        View progress = player.findViewById(R.id.progressbar);
        Portal.waitUntil(() -> progress.getVisibility() == View.GONE);
        // This HLS stream carries its own subtitle track, listed as en, even though no subtitle
        // extra was given.
        assertEquals(Arrays.asList("en", "Habilitar"), dialog(player, R.id.close_caption));
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The player is captured before pause, so the same instance is checked after resume.
        SimpleExoPlayer exo = exo(player);
        controller.pause();
        long paused = exo.getCurrentPosition();
        controller.resume();
        // Playback must move past the paused position once the activity resumes.
        Portal.waitUntil(() -> exo.getCurrentPosition() > paused);
        // The subtitle choices are unchanged after the pause and resume.
        assertEquals(Arrays.asList("en", "Habilitar"), dialog(player, R.id.close_caption));
    }
}
