// Stand-in for the player library's TrackGroupArray: the track groups of a source (length = count, get(i) = group).
package com.google.android.exoplayer2.source;

import java.util.Arrays;

/**
 * Has no EMPTY constant or indexOf, unlike the library's class.
 */
public class TrackGroupArray {
    public final int length;
    private final TrackGroup[] groups;

    public TrackGroupArray(TrackGroup... groups) {
        this.groups = groups;
        this.length = groups.length;
    }

    public TrackGroup get(int index) {
        return groups[index];
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TrackGroupArray && Arrays.equals(groups, ((TrackGroupArray) other).groups);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(groups);
    }
}
