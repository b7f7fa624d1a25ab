// Stand-in for the player library's ExoPlayer interface (obfuscated name c1.f_2): holds the player's event listener.
package c1;

import e2.g_2;

import t1.q_2;

public interface f_2 {

    // The player's events, called on the main looper (see t_2 for when each fires).
    interface a_2 {
        // Timeline changed: the prepared source's timeline and manifest.
        void j(u_2 timeline, Object manifest);

        // Tracks changed: every track group the source declares and the current selection.
        void i(q_2 trackGroups, g_2 trackSelections);

        // Loading started (true) or finished (false).
        void d(boolean isLoading);

        // Play/pause or state changed: 1 idle, 2 buffering, 3 ready, 4 ended.
        void c(boolean playWhenReady, int playbackState);

        // The source could not be opened.
        void e(e_2 error);

        // The position jumped (a seek).
        void b();

        // Playback speed changed.
        void g(o_2 playbackParameters);
    }
}
