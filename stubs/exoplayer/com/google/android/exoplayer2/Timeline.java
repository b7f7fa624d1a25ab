// Stand-in for the player library's Timeline (obfuscated name c1.u_2): the prepared source's timeline; the stand-in does not read durations.
package c1;

public class u_2 {
    public u_2() {
    }
}
