// Stand-in for the player library's TrackSelectionArray: the selected format per renderer (0 video, 1 audio, 2 text), null where none.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;

import java.util.Arrays;

public class TrackSelectionArray {
    public final int length;
    private final Format[] selections;

    public TrackSelectionArray(Format... selections) {
        this.selections = selections;
        this.length = selections.length;
    }

    /**
     * Returns a Format here, where the library's array holds TrackSelection objects.
     */
    public Format get(int renderer) {
        return selections[renderer];
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TrackSelectionArray && Arrays.equals(selections, ((TrackSelectionArray) other).selections);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(selections);
    }
}
