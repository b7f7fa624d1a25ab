// Stand-in for the player library's DefaultLoadControl (obfuscated name c1.c_2): the buffering policy handed to the player; the stand-in buffers nothing.
package c1;

public class c_2 {
    public c_2() {
    }
}
