// Stand-in for the player library's MediaSource (obfuscated name t1.h_2): something the player can open; a_2 hears a source's load errors.
package t1;

import java.io.IOException;
import java.util.ArrayList;

public interface h_2 {
    // Opens the source through its data source (blocking; the player calls it off the main
    // thread) and returns the track groups it declares.
    ArrayList<p_2> a() throws IOException;

    // The manifest read by the last a(), or null when the source has none.
    Object b();

    interface a_2 {
        void a(IOException error);
    }
}
