/*
 * Exercises the live guide screen reached from MainActivity's "Guia TV" row. It covers the channel
 * list with its time strips and now bar, navigation in the category panel, playback with
 * full-screen zapping and favourites, and recovery from a stream error. open() gives each test its
 * own device, stores the activity and both lists in fields that the helpers share, and waits until
 * all five channels are loaded. key() sends a full down and up pair, so a handler that reacts to
 * either edge sees the press.
 */
package osi.neha.com.newmyworldtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import model.Category;
import model.Channel;
import osi.neha.com.newmyworldtv.Portal;
import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.Services.updateBarrita;

@RunWith(RobolectricTestRunner.class)
public class ActivityLive2Test {
    /**
     * Set by open(); every helper below reads these fields, so open must be the first call in each
     * test.
     */
    private Activity_Live2 live;
    private ListView channels, cats;

    @BeforeClass
    public static void startPortal() throws Exception {
        Portal.ensureUp();
    }

    private void open(String device) throws Exception {
        Portal.newDevice(device);
        live = Robolectric.buildActivity(Activity_Live2.class, EpgScreensTest.fromMain("Guia TV")).setup().get();
        channels = live.findViewById(R.id.canales);
        cats = live.findViewById(R.id.catlist);
        // Five is the unfiltered channel count for a new device; a later wait for a smaller count
        // shows that a category filter has been applied.
        Portal.waitUntil(() -> channels.getAdapter().getCount() == 5);
    }

    private void key(int code) {
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        // The up event is sent as well, so the screen sees a complete key press and not a held
        // key.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private String text(int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    private List<String> categories() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cats.getAdapter().getCount(); i++) {
            names.add(((Category) cats.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private void clickCategory(String name) {
        int position = categories().indexOf(name);
        // Callers first wait until the name is listed, because indexOf gives -1 for a name the
        // panel does not yet show.
        cats.performItemClick(null, position, position);
    }

    @Test
    public void guiaTvShowsStripsNowBarAndCategoryTree() throws Exception {
        open("live-tree");
        ViewGroup hours = live.findViewById(R.id.barrahoras);
        assertEquals(5, hours.getChildCount());
        View noticias = channels.getAdapter().getView(0, null, channels);
        assertEquals("Noticias 24", ((TextView) noticias.findViewById(R.id.canalname)).getText().toString());
        ViewGroup strip = noticias.findViewById(R.id.epgcontainer);
        assertEquals(5, strip.getChildCount());
        assertEquals("Mundo Hoy", ((TextView) strip.getChildAt(2).findViewById(R.id.epgname)).getText().toString());
        // A 90-minute show must be exactly 90 times pixelsPerMinute wide, truncated to int; for
        // example, at 4 pixels per minute the block is 360 pixels wide.
        assertEquals((int) (Activity_Live2.pixelsPerMinute * 90), strip.getChildAt(2).getLayoutParams().width);

        boolean barStarted = false;
        Intent started;
        // Every recorded service start is drained, because other services may start alongside
        // updateBarrita; the flag records whether any of them was the bar updater.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            barStarted |= started.getComponent().getClassName().equals(updateBarrita.class.getName());
        }
        assertTrue(barStarted);
        // The service is run directly because Robolectric only records service starts; one command
        // is enough to position the now bar.
        Robolectric.buildService(updateBarrita.class).create().startCommand(0, 1);
        int left = ((RelativeLayout.LayoutParams) Activity_Live2.barrita.getLayoutParams()).leftMargin;
        // The bar must fall inside the strip area, between categoryHeaderWidth and
        // categoryHeaderWidth plus 300 minutes' worth of pixels.
        assertTrue(left >= Activity_Live2.categoryHeaderWidth
                && left <= Activity_Live2.categoryHeaderWidth + 300 * Activity_Live2.pixelsPerMinute);

        key(KeyEvent.KEYCODE_DPAD_LEFT);
        Portal.waitUntil(() -> cats.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, live.findViewById(R.id.catscontainer).getVisibility());
        assertEquals(List.of("Todos", "Entretenimiento", "Noticias", "Deportes"), categories());
        clickCategory("Entretenimiento");
        Portal.waitUntil(() -> channels.getAdapter().getCount() == 3);
        assertEquals("Cine Clasico", ((Channel) channels.getAdapter().getItem(0)).getTitle());
        // Choosing a category filters the list down to its three channels, hides the panel and
        // puts the category's name in the header.
        assertEquals(View.GONE, live.findViewById(R.id.catscontainer).getVisibility());
        assertEquals("Entretenimiento", text(R.id.catname));

        // The panel opens on the chosen category's children; back goes up to the root, then closes.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        Portal.waitUntil(() -> categories().contains("Infantiles"));
        assertEquals(List.of("Todos", "Infantiles"), categories());
        // Back has three stages: the first press climbs from the children to the root and keeps
        // the panel open, the second closes the panel, and the third finishes the screen.
        live.onBackPressed();
        Portal.waitUntil(() -> categories().contains("Noticias"));
        assertEquals(View.VISIBLE, live.findViewById(R.id.catscontainer).getVisibility());
        live.onBackPressed();
        assertEquals(View.GONE, live.findViewById(R.id.catscontainer).getVisibility());
        live.onBackPressed();
        assertTrue(live.isFinishing());
    }

    @Test
    public void clickPlaysThenFullScreenZapsAndTogglesFavourite() throws Exception {
        open("live-play");
        channels.setSelection(3);
        // The selection's work is posted to the main looper, so the looper is idled before the
        // info panel is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Aventuras del Bosque", text(R.id.titulo));
        assertEquals("T2 E5", text(R.id.episodio));
        assertEquals("Dibujos animados.", text(R.id.descripcion));
        // Only the shape of the time range is checked, because the actual hours depend on the
        // clock.
        assertTrue(text(R.id.horario).matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));

        View video = live.findViewById(R.id.videocontainer);
        int windowed = video.getLayoutParams().width;
        // The first click on a channel plays it in the window; a second click on the channel
        // already playing makes the video MATCH_PARENT.
        channels.performItemClick(null, 3, 3);
        assertEquals("Canal Peques", text(R.id.nombrecanal));
        assertEquals(windowed, video.getLayoutParams().width);
        channels.performItemClick(null, 3, 3);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, video.getLayoutParams().width);

        // Zapping wraps around the list: DOWN from the last channel, index 4, goes to the first,
        // and UP from the first goes back to the last.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Canal Comunitario", text(R.id.nombrecanal));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Noticias 24", text(R.id.nombrecanal));
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("Canal Comunitario", text(R.id.nombrecanal));

        // DPAD_CENTER in full screen toggles the current channel as a favourite; after three
        // presses the channel's id is the only stored favourite.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Canal agregado a favoritos", text(R.id.favtext));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("Canal eliminado de favoritos", text(R.id.favtext));
        // After the removal the stored set is empty rather than absent, so the null default is not
        // returned.
        assertEquals(Set.of(), live.getSharedPreferences("UserData", 0).getStringSet("canales_favoritos", null));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Set.of("15"), live.getSharedPreferences("UserData", 0).getStringSet("canales_favoritos", null));
        // Back first leaves full screen and restores the windowed width instead of closing the
        // screen.
        live.onBackPressed();
        assertEquals(windowed, video.getLayoutParams().width);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        Portal.waitUntil(() -> categories().contains("Favoritos"));
        clickCategory("Favoritos");
        Portal.waitUntil(() -> channels.getAdapter().getCount() == 1);
        assertEquals("Canal Comunitario", ((Channel) channels.getAdapter().getItem(0)).getTitle());

        // cancelarbutton hides the exit window, and salirbutton then finishes the activity.
        live.findViewById(R.id.cancelarbutton).performClick();
        assertEquals(View.GONE, live.findViewById(R.id.exitwindow).getVisibility());
        live.findViewById(R.id.salirbutton).performClick();
        assertTrue(live.isFinishing());
    }

    @Test
    public void untitledShowKeepsItsRowAndAStreamErrorRestartsOnceAfterZapping() throws Exception {
        open("live-odd");
        // An entry as loadChannels builds it from a show with empty titulo, descripcion, episodio and icono.
        long now = System.currentTimeMillis() / 1000;
        ((Channel) channels.getAdapter().getItem(4)).getEpgList().add(now + "||" + (now + 3600) + "||||||||");
        ViewGroup strip = channels.getAdapter().getView(4, null, channels).findViewById(R.id.epgcontainer);
        // The untitled show still gets a single block in its strip, so the row keeps its place.
        assertEquals(1, strip.getChildCount());
        channels.setSelection(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", text(R.id.titulo));

        // The player field is private, so reflection is used to read it and attach a listener.
        Field field = Activity_Live2.class.getDeclaredField("player");
        field.setAccessible(true);
        SimpleExoPlayer player = (SimpleExoPlayer) field.get(live);
        ((Channel) channels.getAdapter().getItem(2)).setUrl("http://stream.media-portal.example:9090/streams/nada.ts");
        // The test zaps quickly through three channels and stops on the failing one, which would
        // show any restart queued once per zap.
        channels.performItemClick(null, 0, 0);
        channels.performItemClick(null, 1, 1);
        channels.performItemClick(null, 2, 2);
        final StringBuilder events = new StringBuilder();
        player.addListener(new ExoPlayer.EventListener() {
            public void onTimelineChanged(Timeline timeline, Object manifest) {}
            public void onTracksChanged(TrackGroupArray groups, TrackSelectionArray selections) {}
            public void onLoadingChanged(boolean isLoading) {}
            public void onPlayerStateChanged(boolean playWhenReady, int state) {
                // State 2 is ExoPlayer's buffering state; each 'b' therefore marks a start or
                // restart of the stream.
                if (state == 2) {
                    events.append('b');
                }
            }
            public void onPlayerError(ExoPlaybackException error) {
                events.append('e');
            }
            public void onPositionDiscontinuity() {}
            public void onPlaybackParametersChanged(PlaybackParameters parameters) {}
        });
        // The wait lasts until two errors are recorded; the check below then requires that exactly
        // one buffering event lies between the first two errors.
        Portal.waitUntil(() -> events.toString().matches("[^e]*e[^e]*e.*"));
        // The player is released so that it stops retrying once the events have been captured.
        player.release();
        // Between two errors the stream was restarted (buffering) once, not once per channel zapped.
        assertTrue(events.toString(), events.toString().matches("[^e]*ebe.*"));
    }
}
