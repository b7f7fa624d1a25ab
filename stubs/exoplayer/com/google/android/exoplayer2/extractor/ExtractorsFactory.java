// Stand-in for the player library's ExtractorsFactory: tells a progressive stream's container from its first bytes.
package com.google.android.exoplayer2.extractor;

/**
 * The library's interface declares createExtractors() instead.
 */
public interface ExtractorsFactory {
    // The container's mime type, or null when no known container starts this way.
    String sniff(byte[] data, int length);
}
