// Stand-in for the player library's MergingMediaSource: plays its sources together; declares the union of their tracks.
package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.util.ArrayList;

public class MergingMediaSource implements MediaSource {
    private final MediaSource[] sources;

    public MergingMediaSource(MediaSource... sources) {
        this.sources = sources;
    }

    @Override
    public ArrayList<TrackGroup> load() throws IOException {
        ArrayList<TrackGroup> groups = new ArrayList<>();
        // Loads the sources one after another and stops at the first failure; there is no
        // period-count check, unlike the library, which throws IllegalMergeException when the
        // sources do not match.
        for (MediaSource source : sources) {
            groups.addAll(source.load());
        }
        return groups;
    }

    // The first source's manifest.
    @Override
    public Object getManifest() {
        return sources.length == 0 ? null : sources[0].getManifest();
    }
}
