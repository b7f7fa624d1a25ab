// Stand-in for the player library's MergingMediaSource (obfuscated name t1.j_2): plays its sources together; declares the union of their tracks.
package t1;

import java.io.IOException;
import java.util.ArrayList;

public class j_2 implements h_2 {
    private final h_2[] sources;

    public j_2(h_2... sources) {
        this.sources = sources;
    }

    @Override
    public ArrayList<p_2> a() throws IOException {
        ArrayList<p_2> groups = new ArrayList<>();
        for (h_2 source : sources) {
            groups.addAll(source.a());
        }
        return groups;
    }

    // The first source's manifest.
    @Override
    public Object b() {
        return sources.length == 0 ? null : sources[0].b();
    }
}
