// Stand-in for the player library's DefaultBandwidthMeter (obfuscated name g2.k_2): estimates bits per second from the transfers data sources report.
package g2;

public class k_2 {
    private long bytes;
    private long elapsedMs;

    public k_2() {
    }

    // A data source finished a transfer.
    public synchronized void a(long transferredBytes, long transferMs) {
        bytes += transferredBytes;
        elapsedMs += transferMs;
    }

    // Bits per second so far, or -1 before anything was measured.
    public synchronized long a() {
        return elapsedMs <= 0 ? -1 : bytes * 8000 / elapsedMs;
    }
}
