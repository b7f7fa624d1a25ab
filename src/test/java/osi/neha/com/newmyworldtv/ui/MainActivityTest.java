/*
 * Tests the home screen, whose list rows come from the portal and whose selected row fills a
 * description and up to six poster slots. It also provides the helpers the grid and list tests use
 * to reach their screens. home builds the activity and clears its start queue, row finds a row by
 * its Label title, open clicks a row and returns the recorded intent, and enterPin goes through
 * the adult PIN dialog. The tests cover each row's route, the adult PIN check, an update offered
 * by the portal, a row with a blank poster list and a portal that is down. Portal settings a test
 * changes are restored in finally blocks so later tests see the default portal.
 */
package osi.neha.com.newmyworldtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import model.Label;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import osi.neha.com.newmyworldtv.Portal;
import osi.neha.com.newmyworldtv.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Poster slot ids in display order; shown renders each as one character.
     */
    private static final int[] POSTERS = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6};

    @BeforeClass
    public static void startPortal() throws Exception {
        Portal.ensureUp();
    }

    /** Starts the home screen, waits for its rows and drops the permission request it starts. */
    static MainActivity home() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = main.findViewById(R.id.list);
        // getCount reads the adapter, so this waits for the portal's rows to arrive rather than
        // for them to be laid out.
        Portal.waitUntil(() -> list.getCount() > 0);
        // Drains every start recorded during setup, including the permission request, so the next
        // getNextStartedActivity returns only what the test's own click starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    private static int row(MainActivity main, String title) {
        ListView list = main.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Titles must match exactly, and the first matching row wins.
            if (((Label) list.getItemAtPosition(i)).getTitle().equals(title)) {
                return i;
            }
        }
        // A missing row fails the test with its title instead of returning an index.
        throw new AssertionError("no row " + title);
    }

    /** Clicks the home row with this title and returns the screen it opens (null: none). */
    static Intent open(MainActivity main, String title) {
        int i = row(main, title);
        ((ListView) main.findViewById(R.id.list)).performItemClick(null, i, i);
        // Idling runs anything the click posted, so a screen started from a posted task is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the row started nothing, as for rows that open a dialog or only change the
        // description.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Clicks an adult row, types the PIN in its dialog and presses Entrar. */
    static Intent enterPin(final MainActivity main, String title, String pin) throws Exception {
        // Adult rows must not start a screen directly; they show the PIN dialog instead.
        assertNull(open(main, title));
        // The activity's adultPin field must be filled before the dialog is used.
        Portal.waitUntil(() -> main.adultPin != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(pin);
        // Entrar is the positive button; any screen it starts is read after the looper idles.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    static String adultPin(String sn) throws Exception {
        // The expected PIN is read from the portal for this serial, so no test hard-codes it.
        return new JSONObject(Portal.admin("/sistema/pin.php?sn=" + sn)).getString("adultpin");
    }

    private static String shown(MainActivity main) {
        StringBuilder s = new StringBuilder();
        for (int id : POSTERS) {
            // A visible slot prints V and any other prints -, so "--V---" means only the third
            // slot is visible.
            s.append(main.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "-");
        }
        return s.toString();
    }

    @Test
    public void rowsShowTheirTextAndPostersAndOpenTheirScreens() throws Exception {
        String sn = Portal.newDevice("home");
        final MainActivity main = home();
        ListView list = main.findViewById(R.id.list);
        TextView description = main.findViewById(R.id.maindescription);

        // Selecting a row, without clicking it, fills the description; idling lets the selection
        // callback run.
        list.setSelection(row(main, "Peliculas"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Estrenos y clasicos en alta definicion.\n* Nuevos titulos cada semana", description.getText().toString());
        // Four movies: the portal repeats them, so all six posters arrive.
        Portal.waitUntil(() -> ((ImageView) main.findViewById(R.id.iv1)).getDrawable() != null
                && ((ImageView) main.findViewById(R.id.iv6)).getDrawable() != null);

        list.setSelection(row(main, "Buscar"));
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting the Buscar row leaves only the third poster slot visible.
        assertEquals("--V---", shown(main));

        String[] rows = {"Peliculas", "Series", "Conciertos", "PeliculasLista", "Buscar", "TV en vivo", "Guia TV", "Destacados"};
        StringBuilder routes = new StringBuilder();
        // Each row is clicked in turn on the same activity, and open reads one intent per click,
        // so the queue stays in step.
        for (String title : rows) {
            Intent next = open(main, title);
            routes.append(title).append(" -> ").append(next.getComponent().getShortClassName());
            for (String key : new String[]{"url", "epgurl"}) {
                if (next.hasExtra(key)) {
                    // The serial is replaced with SN so the expected text does not depend on this
                    // device.
                    routes.append(' ').append(key).append('=').append(next.getStringExtra(key).replace(sn, "SN"));
                }
            }
            routes.append('\n');
        }
        String grid = "https://media-portal.example/sistema/grid.php?sn=SN&tabla=";
        // Grids and the genre list get a url extra and the two guides get epgurl; Guia TV's epgurl
        // is just 1 rather than a url.
        assertEquals("Peliculas -> .ui.ActivityGridScreen url=" + grid + "peliculas\n"
                + "Series -> .ui.ActivityGridScreenseries url=" + grid + "series\n"
                + "Conciertos -> .ui.ActivityConciertos url=" + grid + "conciertos\n"
                + "PeliculasLista -> .ui.ActivityListScreen url=https://media-portal.example/sistema/lista.php?sn=SN\n"
                + "Buscar -> .ui.Activity_search\n"
                + "TV en vivo -> .ui.Activity_epg epgurl=https://media-portal.example/sistema/epg.php?sn=SN&raiz=1\n"
                + "Guia TV -> .ui.Activity_Live2 epgurl=1\n"
                + "Destacados -> .ui.Activity_MixedScreen url=" + grid + "mixto\n", routes.toString());

        // The account row starts nothing; it writes the device's details into the description and
        // hides every poster.
        assertNull(open(main, "Informacion de tu cuenta"));
        assertTrue(description.getText().toString().startsWith("* Dispositivo: " + sn + "\n"));
        assertEquals("------", shown(main));
        // The portal offers version "2.0": no update is downloaded.
        assertEquals(0, shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void adultPinOpensTheAdultGridAndGuideAndAWrongOneClearsAndToasts() throws Exception {
        String sn = Portal.newDevice("pin");
        MainActivity main = home();
        String pin = adultPin(sn);

        assertNull(enterPin(main, "Adultos", pin + "0"));
        assertEquals("El PIN de adultos no coincide... Intenta nuevamente!", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edittext)).getText().toString());

        Intent grid = enterPin(main, "Adultos", pin);
        assertEquals(ActivityGridScreenAdultos.class.getName(), grid.getComponent().getClassName());
        assertEquals("https://media-portal.example/sistema/grid.php?sn=" + sn + "&tabla=adultos", grid.getStringExtra("url"));

        Intent guide = enterPin(main, "TV Adultos +18", pin);
        assertEquals(Activity_epg.class.getName(), guide.getComponent().getClassName());
        assertEquals("https://media-portal.example/sistema/epg.php?sn=" + sn + "&raiz=6", guide.getStringExtra("epgurl"));
    }

    @Test
    public void newerUpdateIsDownloadedAndAnApkNotSignedLikeTheAppIsNotInstalled() throws Exception {
        Portal.newDevice("update");
        // Write permission is granted up front so the app takes the download path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A newer version on the portal triggers the download, and the finally block puts 2.0 back
        // for the other tests.
        Portal.admin("/admin/update?version=2.1&apk=tv-2.1.apk");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            final ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
            // The update check runs after setup returns, so the single request is awaited.
            Portal.waitUntil(() -> downloads.getRequestCount() == 1);
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
            assertEquals("https://updates.example/apk/tv-2.1.apk", request.getUri().toString());
            File apk = new File(request.getDestination().getPath());
            // The apk is stored under its own file name in the public Downloads directory.
            assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "tv-2.1.apk"), apk);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog stays up while the download is pending.
            assertTrue(dialog.isShowing());

            // The download manager stand-in fetches nothing: store what the portal serves there.
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                // The file is written before the completion broadcast, so the app has the apk to
                // inspect when it handles completion.
                Files.write(apk.toPath(), in.readAllBytes());
            }
            // The completion broadcast and the idle below run the app's receiver, which must close
            // the dialog.
            main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            Intent started;
            // Drains every started screen; none may be an ACTION_VIEW intent, so no install prompt
            // opens for this apk.
            while ((started = shadowOf(main).getNextStartedActivity()) != null) {
                assertNotEquals(Intent.ACTION_VIEW, started.getAction());
            }
            // The home screen stays open after the install is skipped.
            assertFalse(main.isFinishing());
        } finally {
            Portal.admin("/admin/update?version=2.0&apk=");
        }
    }

    @Test
    public void aRowWithABlankPosterListOpensItsScreen() throws Exception {
        Portal.newDevice("home-blank");
        MainActivity main = home();
        // items holds the home Labels by row; a single-space overlay body gives Peliculas a blank
        // poster list.
        main.items.get(row(main, "Peliculas")).setOverlayBody(" ");
        ((ListView) main.findViewById(R.id.list)).setSelection(row(main, "Peliculas"));
        // The row is selected with the blank body first, so its poster handling runs before the
        // click checks the route.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityGridScreen.class.getName(), open(main, "Peliculas").getComponent().getClassName());
    }

    @Test
    public void aFailedContentRequestClosesTheDialogAndToasts() throws Exception {
        Portal.newDevice("home-down");
        // The portal is stopped before the activity starts, so its first content request fails;
        // the finally block brings the portal back for the next test.
        Portal.stop();
        try {
            final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // loadingDialog is shown during the request and must close on failure too.
            Portal.waitUntil(() -> !main.loadingDialog.isShowing());
            assertEquals("Algo salio mal, por favor reintenta!!", ShadowToast.getTextOfLatestToast());
        } finally {
            Portal.ensureUp();
        }
    }
}
