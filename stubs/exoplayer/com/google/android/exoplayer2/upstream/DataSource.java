// Stand-in for the player library's DataSource: opens a Uri and reads its bytes; Factory makes them.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public interface DataSource {
    // Returns the length in bytes, or -1 when unknown.
    long open(Uri uri) throws IOException;

    // Returns the number of bytes read, or -1 at the end.
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;

    interface Factory {
        DataSource createDataSource();
    }

    // Reads up to max bytes (all when max < 0) through a new source of the factory, trying again
    // up to retries times after a failure.
    static byte[] read(Factory factory, Uri uri, int max, int retries) throws IOException {
        for (int attempt = 0; ; attempt++) {
            DataSource source = factory.createDataSource();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                source.open(uri);
                byte[] buffer = new byte[8192];
                while (max < 0 || out.size() < max) {
                    int n = source.read(buffer, 0, max < 0 ? buffer.length : Math.min(buffer.length, max - out.size()));
                    if (n < 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            } catch (IOException e) {
                if (attempt >= retries) {
                    throw e;
                }
                try {
                    Thread.sleep(Math.min(1000L * (attempt + 1), 5000L));
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            } finally {
                source.close();
            }
        }
    }
}
