// Stand-in for the player library's ExtractorMediaSource: a progressive stream; opening reads its first bytes and declares its container's track when the extractors know it.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;

public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final ExtractorsFactory extractorsFactory;
    private final Handler eventHandler;
    private final MediaSource.EventListener eventListener;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory, Handler eventHandler,
            MediaSource.EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public ArrayList<TrackGroup> load() throws IOException {
        byte[] head;
        try {
            head = DataSource.read(dataSourceFactory, uri, 1024, 0);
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
        ArrayList<TrackGroup> groups = new ArrayList<>();
        String container = extractorsFactory.sniff(head, head.length);
        // An unknown container gives an empty track list rather than the library's
        // UnrecognizedInputFormatException; a known one gives a single track with no codec,
        // bitrate or language.
        if (container != null) {
            groups.add(new TrackGroup(new Format(null, container, null, -1, 0, null)));
        }
        return groups;
    }

    @Override
    public Object getManifest() {
        return null;
    }
}
