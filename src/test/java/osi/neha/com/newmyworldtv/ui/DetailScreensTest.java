/*
 * Checks the four details screens against the portal's catalogue. Each screen is started with the
 * extras its caller sends; it must show a title, six fact lines and a description, list one row
 * per link, and load a cover. Clicking the last row must start Player3 with that row's link, the
 * title and the subtitle. check() carries this whole flow and compares texts and rows as single
 * joined strings, so a mismatch shows every field at once. The error test passes an unknown id and
 * expects the dialog closed and a fixed toast.
 */
package osi.neha.com.newmyworldtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import osi.neha.com.newmyworldtv.Portal;
import osi.neha.com.newmyworldtv.R;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
    /**
     * Common prefix of the stream and subtitle links in the portal's catalogue.
     */
    private static final String STREAMS = "http://stream.media-portal.example:9090/streams/";

    @BeforeClass
    public static void startPortal() throws Exception {
        Portal.ensureUp();
    }

    /**
     * Starts a details screen, checks its texts, cover and link rows, clicks the last row and
     * checks what Player3 is given.
     */
    private static <T extends Activity> void check(Class<T> screen, Intent intent, String texts, String rows,
                                                   String link, String subtitle) throws Exception {
        final T details = Robolectric.buildActivity(screen, intent).setup().get();
        final ListView list = details.findViewById(R.id.listbuttons);
        // The code waits for the first link row and only then reads the texts.
        Portal.waitUntil(() -> list.getChildCount() > 0);
        StringBuilder shown = new StringBuilder();
        // Read in a fixed order: the title, then six fact lines, then the description, each
        // followed by a newline.
        for (int id : new int[]{R.id.txttitle, R.id.txt1, R.id.txt2, R.id.txt3, R.id.txt4, R.id.txt5, R.id.txt6, R.id.txtdetail}) {
            shown.append(((TextView) details.findViewById(id)).getText()).append('\n');
        }
        assertEquals(texts, shown.toString());
        StringBuilder links = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows are read from the laid-out children, so every expected row must be on screen.
            links.append(i == 0 ? "" : " | ").append(((TextView) list.getChildAt(i).findViewById(R.id.txtcategory)).getText());
        }
        assertEquals(rows, links.toString());
        Portal.waitUntil(() -> ((ImageView) details.findViewById(R.id.image_main)).getDrawable() != null);

        int last = list.getCount() - 1;
        // Clicking the last row picks, for example, the second episode of the series, and that
        // row's link is the one checked.
        list.performItemClick(list.getChildAt(last), last, last);
        Intent player = shadowOf(details).getNextStartedActivity();
        assertEquals(Player3.class.getName(), player.getComponent().getClassName());
        assertEquals(link, player.getStringExtra("link"));
        // The title sent to the player must equal the first line of texts, which is the screen's
        // title.
        assertEquals(texts.substring(0, texts.indexOf('\n')), player.getStringExtra("titulo"));
        // A screen with no subtitle must pass an empty string, as the concert screen does.
        assertEquals(subtitle, player.getStringExtra("subtitle"));
    }

    @Test
    public void detailsShowTheTitleAndItsLinksAndARowPlays() throws Exception {
        Portal.newDevice("details");
        Context app = RuntimeEnvironment.getApplication();
        // The grids send CONTENT_ID, the search sends tablename and contanyid.
        check(C1_Details_screen.class, new Intent(app, C1_Details_screen.class).putExtra("CONTENT_ID", "101"),
                "El Faro del Sur\nDuracion: 1h 52m\nCategorias: Drama, Misterio, Familiar\nDirector: Lucia Benitez\n"
                        + "Actores: Tomas Rivas, Elena Duarte, Ramon Ibarra\nClasificacion: B\nAño: 2019\n"
                        + "Un farero solitario recibe una carta que cambia su vida.\n",
                "Español 1080p(112 min) | Ingles 720p(112 min)",
                STREAMS + "faro-del-sur.mp4", STREAMS + "faro-del-sur.srt");
        check(Adults_Details_screen.class, new Intent(app, Adults_Details_screen.class).putExtra("CONTENT_ID", "402"),
                "Verano Prohibido\nDuracion: 1h 15m\nCategorias: Adultos, Romance, Comedia\nDirector: Estudio Azul\n"
                        + "Actores: Reparto D, Reparto E, Reparto F\nClasificacion: C\nAño: 2015\n"
                        + "Contenido exclusivo para adultos.\n",
                "Español 480p(75 min)", STREAMS + "verano-prohibido.mp4", STREAMS + "verano-prohibido.srt");
        check(Con_Details_screen.class, new Intent(app, Con_Details_screen.class).putExtra("CONTENT_ID", "301"),
                "Noche de Rock en el Estadio\nDuracion: 1h 30m\nCategorias: Rock, En vivo, Musica\nDirector: Fernando Gil\n"
                        + "Actores: Los Volcanes, Trueno Azul, Marea Roja\nClasificacion: A\nAño: 2016\n"
                        + "Tres bandas legendarias en un solo escenario.\n",
                "Español 1080p(90 min)", STREAMS + "noche-de-rock/master.m3u8", "");
        check(Detail_Screen.class, new Intent(app, Detail_Screen.class).putExtra("tablename", "series").putExtra("contanyid", "201"),
                "La Casa del Puerto\nDuracion: 45m por episodio\nCategorias: Drama, Suspenso, Familiar\nDirector: Carmen Olmos\n"
                        + "Actores: Julia Reyes, Andres Palma, Beatriz Lozano\nClasificacion: B\nAño: 2020\n"
                        + "Tres hermanas heredan un hotel con una historia oscura.\n",
                "T1 E1 720p(45 min) | T1 E2 720p(47 min)",
                STREAMS + "casa-del-puerto-t1e2.mp4", STREAMS + "casa-del-puerto-t1e2.srt");
    }

    @Test
    public void failedDetailsCloseTheDialogAndToast() throws Exception {
        Portal.newDevice("details-error");
        Context app = RuntimeEnvironment.getApplication();
        // The portal answers 404 for an id it doesn't know.
        Intent[] screens = {new Intent(app, C1_Details_screen.class).putExtra("CONTENT_ID", "999"),
                new Intent(app, Adults_Details_screen.class).putExtra("CONTENT_ID", "999"),
                new Intent(app, Con_Details_screen.class).putExtra("CONTENT_ID", "999"),
                new Intent(app, Detail_Screen.class).putExtra("tablename", "series").putExtra("contanyid", "999")};
        for (Intent intent : screens) {
            // The count is taken before each screen starts, so the wait detects that screen's
            // toast and not an earlier one.
            final int toasts = ShadowToast.shownToastCount();
            // The class is recovered from the intent's component, so one loop covers all four
            // screens.
            Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            Portal.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("Algo salio mal, por favor reintenta!!", ShadowToast.getTextOfLatestToast());
            // The latest dialog is expected to be the screen's progress dialog, which must be
            // dismissed after the failure.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
