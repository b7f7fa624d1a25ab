// Stand-in for the player library's SimpleExoPlayer (obfuscated name c1.t_2): opens a source on a background thread and reports buffering, tracks and ready (or the error) on the main looper; keeps position and play/pause. No decoding.
package c1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import e2.g_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import t1.h_2;
import t1.p_2;
import t1.q_2;

public class t_2 implements f_2 {
    private final e2.c_2 trackSelector;
    private final c_2 loadControl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<f_2.a_2> listeners = new CopyOnWriteArrayList<>();
    private int state = 1;
    private boolean playWhenReady;
    private boolean loading;
    private long positionMs;
    private long clockStartMs = -1;
    private int generation;
    private q_2 trackGroups = new q_2();
    private g_2 trackSelections;

    t_2(Context context, e2.c_2 trackSelector, c_2 loadControl) {
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        trackSelections = trackSelector.a(trackGroups);
        trackSelector.a(new Runnable() {
            @Override
            public void run() {
                updateTracks(trackGroups);
            }
        });
    }

    // prepare: opens the source on a background thread; buffering now, then tracks and ready, or the error.
    public void i(final h_2 source) {
        final int load = ++generation;
        setState(2);
        positionMs = 0;
        clockStartMs = SystemClock.uptimeMillis();
        notifyLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<p_2> groups = source.a();
                    final Object manifest = source.b();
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

    public void l(f_2.a_2 listener) {
        listeners.add(listener);
    }

    // setPlayWhenReady
    public void b(boolean play) {
        if (play == playWhenReady) {
            return;
        }
        positionMs = r();
        playWhenReady = play;
        clockStartMs = SystemClock.uptimeMillis();
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    // getCurrentPosition, in ms; advances with the clock while playing and ready.
    public long r() {
        if (playWhenReady && state == 3 && clockStartMs >= 0) {
            return positionMs + SystemClock.uptimeMillis() - clockStartMs;
        }
        return positionMs;
    }

    // seekTo
    public void k(long position) {
        positionMs = Math.max(0, position);
        clockStartMs = SystemClock.uptimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                for (f_2.a_2 listener : listeners) {
                    listener.b();
                }
            }
        });
    }

    public void stop() {
        generation++;
        positionMs = r();
        notifyLoading(false);
        setState(1);
        updateTracks(new q_2());
    }

    // release: stops and drops the listeners; nothing is reported afterwards.
    public void a() {
        stop();
        listeners.clear();
    }

    private void sourceReady(ArrayList<p_2> groups, final Object manifest) {
        post(new Runnable() {
            @Override
            public void run() {
                for (f_2.a_2 listener : listeners) {
                    listener.j(new u_2(), manifest);
                }
            }
        });
        updateTracks(new q_2(groups.toArray(new p_2[0])));
        notifyLoading(false);
        clockStartMs = SystemClock.uptimeMillis();
        setState(3);
    }

    private void sourceFailed(Exception cause) {
        generation++;
        notifyLoading(false);
        setState(1);
        final e_2 error = new e_2(cause);
        post(new Runnable() {
            @Override
            public void run() {
                for (f_2.a_2 listener : listeners) {
                    listener.e(error);
                }
            }
        });
    }

    // Asks the track selector again; reports the tracks when the groups or the selection changed.
    private void updateTracks(q_2 groups) {
        g_2 selections = trackSelector.a(groups);
        if (groups.equals(trackGroups) && selections.equals(trackSelections)) {
            return;
        }
        trackGroups = groups;
        trackSelections = selections;
        final q_2 reportedGroups = groups;
        final g_2 reportedSelections = selections;
        post(new Runnable() {
            @Override
            public void run() {
                for (f_2.a_2 listener : listeners) {
                    listener.i(reportedGroups, reportedSelections);
                }
            }
        });
    }

    private void setState(int newState) {
        if (newState == state) {
            return;
        }
        positionMs = r();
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
                for (f_2.a_2 listener : listeners) {
                    listener.c(reportedPlay, reportedState);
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
                for (f_2.a_2 listener : listeners) {
                    listener.d(nowLoading);
                }
            }
        });
    }

    private void post(Runnable event) {
        mainHandler.post(event);
    }
}
