// Stand-in for the player library's wrapping media source (obfuscated name t1.f_2): plays the one source it wraps, with its tracks.
package t1;

import java.io.IOException;
import java.util.ArrayList;

public class f_2 implements h_2 {
    private final h_2 source;

    public f_2(h_2 source) {
        this.source = source;
    }

    @Override
    public ArrayList<p_2> a() throws IOException {
        return source.a();
    }

    @Override
    public Object b() {
        return source.b();
    }
}
