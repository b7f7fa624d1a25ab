// Stand-in for the player library's ExoPlaybackException (obfuscated name c1.e_2): the error a listener gets when a source fails to open.
package c1;

public class e_2 extends Exception {
    public e_2(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
