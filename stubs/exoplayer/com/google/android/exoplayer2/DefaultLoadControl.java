// Stand-in for the player library's DefaultLoadControl: the buffering policy handed to the player; the stand-in buffers nothing.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
    public DefaultLoadControl() {
    }
}
