// Stand-in for the player library's DefaultBandwidthMeter: estimates bits per second from the transfers data sources report.
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter {
    private long bytes;
    private long elapsedMs;

    public DefaultBandwidthMeter() {
    }

    // A data source finished a transfer.
    public synchronized void onTransfer(long transferredBytes, long transferMs) {
        bytes += transferredBytes;
        elapsedMs += transferMs;
    }

    // Bits per second so far, or -1 before anything was measured.
    public synchronized long getBitrateEstimate() {
        // A plain average over all transfers, not the library's sliding-percentile estimate.
        return elapsedMs <= 0 ? -1 : bytes * 8000 / elapsedMs;
    }
}
