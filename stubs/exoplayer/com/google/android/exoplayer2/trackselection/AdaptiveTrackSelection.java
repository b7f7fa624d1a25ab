// Stand-in for the player library's AdaptiveTrackSelection (obfuscated name e2.a_2): only its factory is used, which gives the track selector the bandwidth meter for choosing a video variant.
package e2;

import g2.k_2;

public class a_2 {

    public static class a_3 {
        final k_2 bandwidthMeter;

        public a_3(k_2 bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
