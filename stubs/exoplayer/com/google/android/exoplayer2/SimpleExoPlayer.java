// Stand-in for the player library's SimpleExoPlayer: opens a source on a background thread and reports buffering, tracks and ready (or the error) on the main looper; keeps position and play/pause. No decoding.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {
    private final DefaultTrackSelector trackSelector;
    private final DefaultLoadControl loadControl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<ExoPlayer.EventListener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean loading;
    private long positionMs;
    private long clockStartMs = -1;
    private int generation;
    private TrackGroupArray trackGroups = new TrackGroupArray();
    private TrackSelectionArray trackSelections;

    /**
     * The context is ignored and loadControl is kept but never consulted, unlike the library's
     * player, whose load control decides how much to buffer.
     */
    SimpleExoPlayer(Context context, DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        trackSelections = trackSelector.selectTracks(trackGroups);
        trackSelector.init(new Runnable() {
            @Override
            public void run() {
                updateTracks(trackGroups);
            }
        });
    }

    // Opens the source on a background thread; buffering now, then tracks and ready, or the error.
    public void prepare(final MediaSource source) {
        final int load = ++generation;
        setState(STATE_BUFFERING);
        positionMs = 0;
        clockStartMs = SystemClock.uptimeMillis();
        notifyLoading(true);
        // Loading runs on a new plain thread for each prepare, not on the library's internal
        // playback thread, and nothing is decoded or rendered.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<TrackGroup> groups = source.load();
                    final Object manifest = source.getManifest();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (load == generation) {
                                sourceReady(groups, manifest);
                            }
                        }
                    });
                } catch (final IOException | RuntimeException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (load == generation) {
                                sourceFailed(e);
                            }
                        }
                    });
                }
            }
        }, "player-load").start();
    }

    public void addListener(ExoPlayer.EventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean play) {
        if (play == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        playWhenReady = play;
        clockStartMs = SystemClock.uptimeMillis();
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    // In ms; advances with the clock while playing and ready.
    public long getCurrentPosition() {
        // Position comes from the uptime clock while playing and ready, not from rendered media,
        // so it grows without limit; STATE_ENDED is never entered, unlike the library's player at
        // the end of the media.
        if (playWhenReady && state == STATE_READY && clockStartMs >= 0) {
            return positionMs + SystemClock.uptimeMillis() - clockStartMs;
        }
        return positionMs;
    }

    public void seekTo(long position) {
        positionMs = Math.max(0, position);
        clockStartMs = SystemClock.uptimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                for (ExoPlayer.EventListener listener : listeners) {
                    listener.onPositionDiscontinuity();
                }
            }
        });
    }

    public void stop() {
        generation++;
        positionMs = getCurrentPosition();
        notifyLoading(false);
        setState(STATE_IDLE);
        updateTracks(new TrackGroupArray());
    }

    // Stops and drops the listeners; nothing is reported afterwards.
    public void release() {
        stop();
        listeners.clear();
    }

    private void sourceReady(ArrayList<TrackGroup> groups, final Object manifest) {
        post(new Runnable() {
            @Override
            public void run() {
                for (ExoPlayer.EventListener listener : listeners) {
                    // Each timeline reported is a new empty Timeline, with none of the duration
                    // information the library's player reports.
                    listener.onTimelineChanged(new Timeline(), manifest);
                }
            }
        });
        updateTracks(new TrackGroupArray(groups.toArray(new TrackGroup[0])));
        notifyLoading(false);
        clockStartMs = SystemClock.uptimeMillis();
        setState(STATE_READY);
    }

    private void sourceFailed(Exception cause) {
        generation++;
        notifyLoading(false);
        setState(STATE_IDLE);
        final ExoPlaybackException error = new ExoPlaybackException(cause);
        post(new Runnable() {
            @Override
            public void run() {
                for (ExoPlayer.EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            }
        });
    }

    // Asks the track selector again; reports the tracks when the groups or the selection changed.
    private void updateTracks(TrackGroupArray groups) {
        TrackSelectionArray selections = trackSelector.selectTracks(groups);
        if (groups.equals(trackGroups) && selections.equals(trackSelections)) {
            return;
        }
        trackGroups = groups;
        trackSelections = selections;
        final TrackGroupArray reportedGroups = groups;
        final TrackSelectionArray reportedSelections = selections;
        post(new Runnable() {
            @Override
            public void run() {
                for (ExoPlayer.EventListener listener : listeners) {
                    listener.onTracksChanged(reportedGroups, reportedSelections);
                }
            }
        });
    }

    private void setState(int newState) {
        if (newState == state) {
            return;
        }
        positionMs = getCurrentPosition();
        state = newState;
        clockStartMs = SystemClock.uptimeMillis();
        notifyState();
    }

    private void notifyState() {
        final boolean reportedPlay = playWhenReady;
        final int reportedState = state;
        post(new Runnable() {
            @Override
            public void run() {
                for (ExoPlayer.EventListener listener : listeners) {
                    listener.onPlayerStateChanged(reportedPlay, reportedState);
                }
            }
        });
    }

    private void notifyLoading(final boolean nowLoading) {
        if (nowLoading == loading) {
            return;
        }
        loading = nowLoading;
        post(new Runnable() {
            @Override
            public void run() {
                for (ExoPlayer.EventListener listener : listeners) {
                    listener.onLoadingChanged(nowLoading);
                }
            }
        });
    }

    private void post(Runnable event) {
        mainHandler.post(event);
    }
}
