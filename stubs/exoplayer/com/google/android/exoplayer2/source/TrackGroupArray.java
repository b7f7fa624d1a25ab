// Stand-in for the player library's TrackGroupArray (obfuscated name t1.q_2): the track groups of a source (a = count, a(i) = group).
package t1;

import java.util.Arrays;

public class q_2 {
    public final int a;
    private final p_2[] groups;

    public q_2(p_2... groups) {
        this.groups = groups;
        this.a = groups.length;
    }

    public p_2 a(int index) {
        return groups[index];
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof q_2 && Arrays.equals(groups, ((q_2) other).groups);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(groups);
    }
}
