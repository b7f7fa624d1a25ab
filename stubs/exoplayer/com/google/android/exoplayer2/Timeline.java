// Stand-in for the player library's Timeline: the prepared source's timeline; the stand-in does not read durations.
package com.google.android.exoplayer2;

public class Timeline {
    public Timeline() {
    }
}
