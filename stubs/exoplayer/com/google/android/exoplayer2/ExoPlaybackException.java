// Stand-in for the player library's ExoPlaybackException: the error a listener gets when a source fails to open.
package com.google.android.exoplayer2;

/**
 * Records no error type, unlike the library's exception, which keeps one.
 */
public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
