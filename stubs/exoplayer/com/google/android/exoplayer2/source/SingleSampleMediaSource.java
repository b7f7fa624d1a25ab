// Stand-in for the player library's SingleSampleMediaSource: a side-loaded file (a subtitle) read whole; declares one track with the caller's Format.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;

public class SingleSampleMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final Format format;

    // durationUs: the sample's duration; unused, since nothing is played out.
    public SingleSampleMediaSource(Uri uri, DataSource.Factory dataSourceFactory, Format format, long durationUs) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.format = format;
    }

    @Override
    public ArrayList<TrackGroup> load() throws IOException {
        if (format == null) {
            throw new IOException("No format for " + uri);
        }
        // The file is fetched whole only so that read errors surface; its bytes are discarded,
        // while the library's source delivers them as the sample.
        DataSource.read(dataSourceFactory, uri, -1, 0);
        ArrayList<TrackGroup> groups = new ArrayList<>();
        groups.add(new TrackGroup(format));
        return groups;
    }

    @Override
    public Object getManifest() {
        return null;
    }
}
