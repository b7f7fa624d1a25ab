// Stand-in for the player library's ExoPlayer interface: the playback states and the player's event listener.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Declares only the states and the listener, with no player methods, unlike the library's
 * interface; callers reach prepare, seekTo and the rest through SimpleExoPlayer.
 */
public interface ExoPlayer {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    // The player's events, called on the main looper (see SimpleExoPlayer for when each fires).
    interface EventListener {
        // Timeline changed: the prepared source's timeline and manifest.
        void onTimelineChanged(Timeline timeline, Object manifest);

        // Tracks changed: every track group the source declares and the current selection.
        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        // Loading started (true) or finished (false).
        void onLoadingChanged(boolean isLoading);

        // Play/pause or state (one of the STATE_ values) changed.
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        // The source could not be opened.
        void onPlayerError(ExoPlaybackException error);

        // The position jumped (a seek).
        void onPositionDiscontinuity();

        // Playback speed changed.
        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
    }
}
