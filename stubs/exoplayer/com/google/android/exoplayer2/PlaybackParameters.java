// Stand-in for the player library's PlaybackParameters (obfuscated name c1.o_2): playback speed; the stand-in always plays at normal speed, so it never reports a change.
package c1;

public class o_2 {
    public final float a;

    public o_2(float speed) {
        this.a = speed;
    }
}
