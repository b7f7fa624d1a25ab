// Stand-in for the player library's LoopingMediaSource: plays the one source it wraps, with its tracks; the stand-in never reaches an end, so nothing repeats.
package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.util.ArrayList;

public class LoopingMediaSource implements MediaSource {
    private final MediaSource source;

    public LoopingMediaSource(MediaSource source) {
        this.source = source;
    }

    @Override
    public ArrayList<TrackGroup> load() throws IOException {
        return source.load();
    }

    @Override
    public Object getManifest() {
        return source.getManifest();
    }
}
