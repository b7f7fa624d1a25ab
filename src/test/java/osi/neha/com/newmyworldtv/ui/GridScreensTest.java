/*
 * Checks the poster-grid screens reached from the home screen. Each grid's headers and card titles
 * are read from the view tree and compared with the expected rows, and its first card is clicked
 * to check the details screen and content id it opens. MainActivityTest's helpers supply the home
 * screen and the intent each row click records, and check starts the grid from that intent itself.
 * All grids are checked in one test on one device, with the portal started once for the class.
 */
package osi.neha.com.newmyworldtv.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import osi.neha.com.newmyworldtv.Portal;
import osi.neha.com.newmyworldtv.R;

@RunWith(RobolectricTestRunner.class)
public class GridScreensTest {

    @BeforeClass
    public static void startPortal() throws Exception {
        Portal.ensureUp();
    }

    /** Headers (views without id) and card titles, in the order the fragment shows them. */
    private static void collect(View view, List<TextView> out) {
        // Visits the parent before its children, depth first, so the list keeps on-screen order;
        // check relies on that to place each card after its header.
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Starts the grid the intent names, checks its rows ("Header: card, card | ...") and that the
     * first card's cover arrived, clicks that card and checks the details screen it opens.
     */
    @SuppressWarnings("unchecked")
    private static void check(Intent intent, String rows, Class<?> details, String contentId) throws Exception {
        // The intent only names the screen, so its class is loaded by name; the unchecked cast
        // assumes it is an Activity.
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        final Activity grid = Robolectric.buildActivity(screen, intent).setup().get();
        final List<TextView> texts = new ArrayList<>();
        // The rows appear after the portal answers, so the tree is collected afresh on every poll,
        // and clearing first keeps repeated polls from piling up duplicates; the wait ends once
        // any TextView exists.
        Portal.waitUntil(() -> {
            texts.clear();
            collect(grid.getWindow().getDecorView(), texts);
            return !texts.isEmpty();
        });
        StringBuilder shown = new StringBuilder();
        View firstCard = null;
        for (TextView text : texts) {
            if (text.getId() == R.id.card_title) {
                // A card right after a header, when the builder ends in the space of ": ", gets no
                // separator, and later cards get ", ". For example, header Acción then Ruta de
                // Fuego and Sombra de Acero builds "Acción: Ruta de Fuego, Sombra de Acero". A
                // header must come first, since an empty builder has no last character to read.
                shown.append(shown.charAt(shown.length() - 1) == ' ' ? "" : ", ").append(text.getText());
                // The card view is the title's parent; only the first one is kept, for the cover
                // and click checks below.
                firstCard = firstCard == null ? (View) text.getParent() : firstCard;
            } else {
                // Any TextView without the card title id counts as a header, and every header
                // after the first is preceded by " | ".
                shown.append(shown.length() == 0 ? "" : " | ").append(text.getText()).append(": ");
            }
        }
        assertEquals(rows, shown.toString());
        final ImageView cover = firstCard.findViewById(R.id.card_image);
        // Covers load asynchronously, so the first card's image is awaited rather than asserted at
        // once.
        Portal.waitUntil(() -> cover.getDrawable() != null);

        firstCard.performClick();
        // The intent is read without waiting, so the click must record the start before it
        // returns.
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(details.getName(), next.getComponent().getClassName());
        assertEquals(contentId, next.getStringExtra("CONTENT_ID"));
    }

    @Test
    public void gridsShowTheirCategoriesAndACardOpensItsDetails() throws Exception {
        String sn = Portal.newDevice("grids");
        // Every grid below is opened from this one home screen, and each open consumes exactly one
        // recorded intent.
        MainActivity main = MainActivityTest.home();
        check(MainActivityTest.open(main, "Peliculas"),
                "Acción: Ruta de Fuego, Sombra de Acero | Comedia: Vecinos en Apuros | Drama: El Faro del Sur",
                C1_Details_screen.class, "102");
        check(MainActivityTest.open(main, "Series"),
                "Comedia: Oficina Central | Drama: La Casa del Puerto", C1_Details_screen.class, "202");
        check(MainActivityTest.open(main, "Conciertos"),
                "Jazz: Jazz bajo la Luna | Rock: Noche de Rock en el Estadio", Con_Details_screen.class, "302");
        // Destacados mixes all three tables, so its titles repeat the grids above; its first card,
        // a concert, opens C1_Details_screen rather than Con_Details_screen.
        check(MainActivityTest.open(main, "Destacados"),
                "Conciertos: Noche de Rock en el Estadio, Jazz bajo la Luna"
                        + " | Peliculas: El Faro del Sur, Ruta de Fuego, Vecinos en Apuros, Sombra de Acero"
                        + " | Series: La Casa del Puerto, Oficina Central", C1_Details_screen.class, "301");
        // The adult grid keeps the portal's order.
        check(MainActivityTest.enterPin(main, "Adultos", MainActivityTest.adultPin(sn)),
                "Estrenos +18: Noches de Hotel | Clasicos +18: Verano Prohibido", Adults_Details_screen.class, "401");
    }
}
