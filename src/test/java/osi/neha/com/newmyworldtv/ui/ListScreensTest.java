/*
 * Exercises the two list screens: the genre list, whose selected row fills a description and six
 * posters, and the movie list a genre opens, whose selected row fills a description and one image.
 * The main path runs home, genre list, movie list and details, with each screen built from the
 * intent the previous one recorded. The failure test points both screens at a url whose request
 * fails and expects the error toast with the loading dialog closed. focus, description and click
 * serve both screens because they share the list, description and row ids.
 */
package osi.neha.com.newmyworldtv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import osi.neha.com.newmyworldtv.Portal;
import osi.neha.com.newmyworldtv.R;

@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    @BeforeClass
    public static void startPortal() throws Exception {
        Portal.ensureUp();
    }

    /** Waits for the screen's rows, focuses one and returns the row texts. */
    private static String focus(Activity screen, int position) throws Exception {
        final ListView list = screen.findViewById(R.id.list);
        // Rows exist only after the portal answers; selecting earlier would select nothing.
        Portal.waitUntil(() -> list.getChildCount() > 0);
        list.setSelection(position);
        // Idling the main looper lets the selection callback run, and that callback is what
        // updates the description and images read afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows the list has laid out are read, in child order, from each row's category
            // text.
            rows.append(i == 0 ? "" : ", ").append(((TextView) list.getChildAt(i).findViewById(R.id.txtcategory)).getText());
        }
        return rows.toString();
    }

    private static String description(Activity screen) {
        return ((TextView) screen.findViewById(R.id.maindescription)).getText().toString();
    }

    private static Intent click(Activity screen, int position) {
        ((ListView) screen.findViewById(R.id.list)).performItemClick(null, position, position);
        // The click passes no view and uses the position as the id; the intent it started is read
        // back at once.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void genreListOpensItsMoviesAndAMovieOpensItsDetails() throws Exception {
        String sn = Portal.newDevice("lists");
        Intent intent = MainActivityTest.open(MainActivityTest.home(), "PeliculasLista");
        final ActivityListScreen list = Robolectric.buildActivity(ActivityListScreen.class, intent).setup().get();
        // Selecting row 1, Acción, is what makes the description and posters below describe that
        // genre.
        assertEquals("Drama, Acción, Comedia", focus(list, 1));
        assertEquals("Peliculas de Acción: Ruta de Fuego, Sombra de Acero", description(list));
        final int[] images = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6};
        // All six poster slots must receive a drawable, even though the description names only two
        // movies.
        Portal.waitUntil(() -> {
            for (int id : images) {
                if (((ImageView) list.findViewById(id)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });

        Intent genre = click(list, 1);
        assertEquals(ActivityList2Screen.class.getName(), genre.getComponent().getClassName());
        // The genre name is percent-encoded in UTF-8 in the categoria parameter, after the device
        // serial.
        assertEquals("https://media-portal.example/sistema/lista.php?sn=" + sn + "&categoria=Acci%C3%B3n", genre.getStringExtra("url"));

        final ActivityList2Screen movies = Robolectric.buildActivity(ActivityList2Screen.class, genre).setup().get();
        // Focusing row 0 makes the first movie's synopsis the description.
        assertEquals("Ruta de Fuego, Sombra de Acero", focus(movies, 0));
        assertEquals("Un conductor de rescate cruza el desierto contra el reloj.", description(movies));
        Portal.waitUntil(() -> ((ImageView) movies.findViewById(R.id.imageview)).getDrawable() != null);

        Intent details = click(movies, 1);
        assertEquals(C1_Details_screen.class.getName(), details.getComponent().getClassName());
        // Row 1 is the second movie, whose details id is 104.
        assertEquals("104", details.getStringExtra("CONTENT_ID"));
    }

    @Test
    public void failedListsCloseTheDialogAndToast() throws Exception {
        Portal.newDevice("lists-error");
        Intent intent = new Intent().putExtra("url", "https://media-portal.example/sistema/no-existe.php");
        // setup alone is enough; the failure is reported asynchronously and detected through the
        // toast.
        Robolectric.buildActivity(ActivityList2Screen.class, intent).setup();
        Portal.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Algo salio mal, por favor reintenta!!", ShadowToast.getTextOfLatestToast());
        // The loading dialog must be dismissed on failure, not left showing behind the toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Robolectric.buildActivity(ActivityListScreen.class, intent).setup();
        // The first screen's toast is still counted, so the second screen's toast is detected by
        // the count passing one.
        Portal.waitUntil(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("Algo salio mal, por favor reintenta!!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
