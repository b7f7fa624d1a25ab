// Stand-in for the player library's ExtractorMediaSource (obfuscated name t1.e_2): a progressive stream; opening reads its first bytes and declares its container's track when the extractors know it.
package t1;

import android.net.Uri;
import android.os.Handler;

import c1.j_2;

import g1.i_2;

import g2.f_2;

import java.io.IOException;
import java.util.ArrayList;

public class e_2 implements h_2 {
    private final Uri uri;
    private final f_2.a_2 dataSourceFactory;
    private final i_2 extractorsFactory;
    private final Handler eventHandler;
    private final h_2.a_2 eventListener;

    public e_2(Uri uri, f_2.a_2 dataSourceFactory, i_2 extractorsFactory, Handler eventHandler,
            h_2.a_2 eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public ArrayList<p_2> a() throws IOException {
        byte[] head;
        try {
            head = f_2.read(dataSourceFactory, uri, 1024, 0);
        } catch (final IOException e) {
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventListener.a(e);
                    }
                });
            }
            throw e;
        }
        ArrayList<p_2> groups = new ArrayList<>();
        String container = extractorsFactory.a(head, head.length);
        if (container != null) {
            groups.add(new p_2(new j_2(null, container, null, -1, 0, null)));
        }
        return groups;
    }

    @Override
    public Object b() {
        return null;
    }
}
