// Stand-in for the player library's MediaSource: something the player can open; EventListener hears a source's load errors.
package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The library's interface has no load() or getManifest(); the player prepares its sources through
 * prepareSource and createPeriod.
 */
public interface MediaSource {
    // Opens the source through its data source (blocking; the player calls it off the main
    // thread) and returns the track groups it declares.
    ArrayList<TrackGroup> load() throws IOException;

    // The manifest read by the last load(), or null when the source has none.
    Object getManifest();

    interface EventListener {
        void onLoadError(IOException error);
    }
}
