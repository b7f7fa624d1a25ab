// Stand-in for the player library's HlsMediaSource (obfuscated name v1.h_2): reads the playlist; declares the variants as one video track and each #EXT-X-MEDIA audio/subtitle rendition as its own track.
package v1;

import android.net.Uri;
import android.os.Handler;

import c1.j_2;

import g2.f_2;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import t1.p_2;

public class h_2 implements t1.h_2 {
    private final Uri uri;
    private final f_2.a_2 dataSourceFactory;
    private final int minLoadableRetryCount;
    private final Handler eventHandler;
    private final t1.h_2.a_2 eventListener;
    private volatile String playlist;

    public h_2(Uri uri, f_2.a_2 dataSourceFactory, int minLoadableRetryCount, Handler eventHandler,
            t1.h_2.a_2 eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.minLoadableRetryCount = minLoadableRetryCount;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public ArrayList<p_2> a() throws IOException {
        try {
            String text = new String(f_2.read(dataSourceFactory, uri, -1, minLoadableRetryCount),
                    StandardCharsets.UTF_8).replace("\uFEFF", "").trim();
            if (!text.startsWith("#EXTM3U")) {
                throw new IOException("Input does not start with the #EXTM3U header: " + uri);
            }
            playlist = text;
            return parse(text);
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
    }

    // The playlist text.
    @Override
    public Object b() {
        return playlist;
    }

    private static ArrayList<p_2> parse(String text) {
        ArrayList<j_2> variants = new ArrayList<>();
        ArrayList<p_2> groups = new ArrayList<>();
        boolean segments = false;
        for (String line : text.split("\\r?\\n")) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                String codecs = attribute(line, "CODECS");
                String bandwidth = attribute(line, "BANDWIDTH");
                variants.add(new j_2(null, videoMimeType(codecs), codecs,
                        bandwidth == null ? -1 : Integer.parseInt(bandwidth), 0, null));
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                String type = attribute(line, "TYPE");
                int flags = "YES".equals(attribute(line, "DEFAULT")) ? j_2.SELECTION_FLAG_DEFAULT : 0;
                String name = attribute(line, "NAME");
                String language = attribute(line, "LANGUAGE");
                if ("AUDIO".equals(type)) {
                    groups.add(new p_2(new j_2(name, audioMimeType(text), null, -1, flags, language)));
                } else if ("SUBTITLES".equals(type)) {
                    groups.add(new p_2(new j_2(name, textMimeType(attribute(line, "URI")), null, -1, flags, language)));
                }
            } else if (line.startsWith("#EXTINF")) {
                segments = true;
            }
        }
        if (!variants.isEmpty()) {
            groups.add(0, new p_2(variants.toArray(new j_2[0])));
        } else if (segments) {
            // a media playlist: the stream itself is the one track
            groups.add(0, new p_2(new j_2(null, "application/x-mpegURL", null, -1, 0, null)));
        }
        return groups;
    }

    private static String attribute(String line, String name) {
        Matcher m = Pattern.compile("[:,]" + name + "=(\"([^\"]*)\"|([^,]*))").matcher(line);
        if (!m.find()) {
            return null;
        }
        return m.group(2) != null ? m.group(2) : m.group(3).trim();
    }

    private static String videoMimeType(String codecs) {
        if (codecs != null && codecs.contains("avc1")) {
            return "video/avc";
        }
        if (codecs != null && (codecs.contains("hvc1") || codecs.contains("hev1"))) {
            return "video/hevc";
        }
        return "application/x-mpegURL";
    }

    // From the variants' CODECS: AC-3 and E-AC-3 by name, AAC otherwise.
    private static String audioMimeType(String text) {
        if (text.contains("ec-3")) {
            return "audio/eac3";
        }
        if (text.contains("ac-3")) {
            return "audio/ac3";
        }
        return "audio/mp4a-latm";
    }

    // HLS subtitles are WebVTT unless the rendition's address names another format.
    private static String textMimeType(String renditionUri) {
        String path = renditionUri == null ? "" : renditionUri.toLowerCase();
        if (path.contains(".srt")) {
            return "application/x-subrip";
        }
        if (path.contains(".ttml") || path.contains(".dfxp")) {
            return "application/ttml+xml";
        }
        return "text/vtt";
    }
}
