// Stand-in for the player library's TrackGroup: the formats of one track (length = count, getFormat(i) = format).
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

import java.util.Arrays;

public class TrackGroup {
    public final int length;
    private final Format[] formats;

    /**
     * An empty group is accepted here; the library's TrackGroup rejects one with no formats.
     */
    public TrackGroup(Format... formats) {
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TrackGroup && Arrays.equals(formats, ((TrackGroup) other).formats);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(formats);
    }
}
