// Stand-in for the player library's ExtractorsFactory (obfuscated name g1.i_2): tells a progressive stream's container from its first bytes.
package g1;

public interface i_2 {
    // The container's mime type, or null when no known container starts this way.
    String a(byte[] data, int length);
}
