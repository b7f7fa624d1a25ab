// Stand-in for the player library's DefaultDataSourceFactory: data sources for http(s) (GET with the user agent), file and asset Uris, reporting transfers to the bandwidth meter.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;
    private final DefaultBandwidthMeter bandwidthMeter;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userAgent = userAgent;
        this.bandwidthMeter = bandwidthMeter;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private HttpURLConnection connection;
            private InputStream in;
            private long bytes;
            private long openedMs;

            @Override
            public long open(Uri uri) throws IOException {
                String scheme = uri.getScheme();
                openedMs = System.nanoTime() / 1000000;
                // Content Uris fail here as unsupported, and file Uris under /android_asset/ are
                // read as plain files, whereas the library's DefaultDataSource opens both.
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                    connection.setRequestProperty("User-Agent", userAgent);
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    int code = connection.getResponseCode();
                    if (code < 200 || code > 299) {
                        throw new IOException("Response code: " + code + " for " + uri);
                    }
                    in = connection.getInputStream();
                    return connection.getContentLengthLong();
                } else if ("asset".equals(scheme)) {
                    in = context.getAssets().open(uri.getPath().substring(1));
                    return -1;
                } else if (scheme == null || "file".equals(scheme)) {
                    in = new FileInputStream(uri.getPath());
                    return -1;
                }
                throw new IOException("Unsupported scheme: " + uri);
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int n = in.read(buffer, offset, length);
                if (n > 0) {
                    bytes += n;
                }
                return n;
            }

            @Override
            public void close() throws IOException {
                try {
                    if (in != null) {
                        in.close();
                    }
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // Unlike the library, which reports to its listener as a transfer starts,
                    // progresses and ends, this stub tells the meter once, on close, with the
                    // total bytes and elapsed milliseconds.
                    if (bandwidthMeter != null && bytes > 0) {
                        bandwidthMeter.onTransfer(bytes, System.nanoTime() / 1000000 - openedMs);
                    }
                    in = null;
                    connection = null;
                    bytes = 0;
                }
            }
        };
    }
}
