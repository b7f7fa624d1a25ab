// Stand-in for the player library's PlaybackParameters: playback speed; the stand-in always plays at normal speed, so it never reports a change.
package com.google.android.exoplayer2;

public class PlaybackParameters {
    /**
     * Speed only; the library's class also carries pitch.
     */
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
