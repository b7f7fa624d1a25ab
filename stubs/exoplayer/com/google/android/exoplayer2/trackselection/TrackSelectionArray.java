// Stand-in for the player library's TrackSelectionArray (obfuscated name e2.g_2): the selected format per renderer (0 video, 1 audio, 2 text), null where none.
package e2;

import c1.j_2;

import java.util.Arrays;

public class g_2 {
    public final int a;
    private final j_2[] selections;

    public g_2(j_2... selections) {
        this.selections = selections;
        this.a = selections.length;
    }

    public j_2 a(int renderer) {
        return selections[renderer];
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof g_2 && Arrays.equals(selections, ((g_2) other).selections);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(selections);
    }
}
