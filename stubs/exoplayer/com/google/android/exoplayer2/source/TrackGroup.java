// Stand-in for the player library's TrackGroup: the formats of one track (a = count, a(i) = format).
package t1;

import c1.j_2;

import java.util.Arrays;

public class p_2 {
    public final int a;
    private final j_2[] formats;

    public p_2(j_2... formats) {
        this.formats = formats;
        this.a = formats.length;
    }

    public j_2 a(int index) {
        return formats[index];
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof p_2 && Arrays.equals(formats, ((p_2) other).formats);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(formats);
    }
}
