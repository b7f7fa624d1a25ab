// Stand-in for the player library's ExoPlayerFactory (obfuscated name c1.g_2): makes the player.
package c1;

import android.content.Context;

public class g_2 {
    public static t_2 a(Context context, e2.c_2 trackSelector, c_2 loadControl) {
        return new t_2(context, trackSelector, loadControl);
    }
}
