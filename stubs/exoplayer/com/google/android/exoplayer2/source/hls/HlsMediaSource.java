// Stand-in for the player library's HlsMediaSource: reads the playlist; declares the variants as one video track and each #EXT-X-MEDIA audio/subtitle rendition as its own track.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HlsMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final int minLoadableRetryCount;
    private final Handler eventHandler;
    private final MediaSource.EventListener eventListener;
    private volatile String playlist;

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, int minLoadableRetryCount, Handler eventHandler,
            MediaSource.EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.minLoadableRetryCount = minLoadableRetryCount;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /**
     * Reads and parses the playlist on the calling thread and returns the groups at once, whereas
     * the library's source loads it on its own loader thread and reports the result to a listener.
     */
    @Override
    public ArrayList<TrackGroup> load() throws IOException {
        try {
            String text = new String(DataSource.read(dataSourceFactory, uri, -1, minLoadableRetryCount),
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
                        eventListener.onLoadError(e);
                    }
                });
            }
            throw e;
        }
    }

    // The playlist text.
    @Override
    public Object getManifest() {
        // Null until a load succeeds; the library's HLS source gives parsed playlist objects as
        // its manifest, not text.
        return playlist;
    }

    private static ArrayList<TrackGroup> parse(String text) {
        ArrayList<Format> variants = new ArrayList<>();
        ArrayList<TrackGroup> groups = new ArrayList<>();
        boolean segments = false;
        for (String line : text.split("\\r?\\n")) {
            line = line.trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                String codecs = attribute(line, "CODECS");
                String bandwidth = attribute(line, "BANDWIDTH");
                variants.add(new Format(null, videoMimeType(codecs), codecs,
                        bandwidth == null ? -1 : Integer.parseInt(bandwidth), 0, null));
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                String type = attribute(line, "TYPE");
                int flags = "YES".equals(attribute(line, "DEFAULT")) ? C.SELECTION_FLAG_DEFAULT : 0;
                String name = attribute(line, "NAME");
                String language = attribute(line, "LANGUAGE");
                if ("AUDIO".equals(type)) {
                    groups.add(new TrackGroup(new Format(name, audioMimeType(text), null, -1, flags, language)));
                } else if ("SUBTITLES".equals(type)) {
                    groups.add(new TrackGroup(new Format(name, textMimeType(attribute(line, "URI")), null, -1, flags, language)));
                }
            } else if (line.startsWith("#EXTINF")) {
                segments = true;
            }
        }
        if (!variants.isEmpty()) {
            groups.add(0, new TrackGroup(variants.toArray(new Format[0])));
        } else if (segments) {
            // a media playlist: the stream itself is the one track
            groups.add(0, new TrackGroup(new Format(null, "application/x-mpegURL", null, -1, 0, null)));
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
        // The library's playlist parser gives every SUBTITLES rendition text/vtt whatever its
        // address, so the SubRip and TTML cases are this stub's own.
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
