// Stand-in for the player library's SingleSampleMediaSource (obfuscated name t1.o_2): a side-loaded file (a subtitle) read whole; declares one track with the caller's Format.
package t1;

import android.net.Uri;

import c1.j_2;

import g2.f_2;

import java.io.IOException;
import java.util.ArrayList;

public class o_2 implements h_2 {
    private final Uri uri;
    private final f_2.a_2 dataSourceFactory;
    private final j_2 format;

    // durationUs: the sample's duration; unused, since nothing is played out.
    public o_2(Uri uri, f_2.a_2 dataSourceFactory, j_2 format, long durationUs) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.format = format;
    }

    @Override
    public ArrayList<p_2> a() throws IOException {
        if (format == null) {
            throw new IOException("No format for " + uri);
        }
        f_2.read(dataSourceFactory, uri, -1, 0);
        ArrayList<p_2> groups = new ArrayList<>();
        groups.add(new p_2(format));
        return groups;
    }

    @Override
    public Object b() {
        return null;
    }
}
