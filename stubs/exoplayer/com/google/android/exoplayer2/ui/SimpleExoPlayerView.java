// Stand-in for the player library's SimpleExoPlayerView: a view holding the subtitle area and the playback controls; shows the controls (n()) and handles the media keys for its player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import c1.t_2;

public class SimpleExoPlayerView extends FrameLayout {
    private static final int CONTROLLER_TIMEOUT_MS = 5000;

    private final SubtitleView subtitleView;
    private final FrameLayout controller;
    private t_2 player;
    private boolean useController = true;
    private int rewindMs = 5000;
    private int fastForwardMs = 15000;
    private final Runnable hideController = new Runnable() {
        @Override
        public void run() {
            controller.setVisibility(View.GONE);
        }
    };

    public SimpleExoPlayerView(Context context) {
        this(context, null);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        subtitleView = new SubtitleView(context);
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller = new FrameLayout(context);
        controller.setVisibility(View.GONE);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setFocusable(true);
    }

    public void setPlayer(t_2 player) {
        this.player = player;
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) {
            removeCallbacks(hideController);
            controller.setVisibility(View.GONE);
        }
    }

    public void setRewindIncrementMs(int rewindMs) {
        this.rewindMs = rewindMs;
    }

    public void setFastForwardIncrementMs(int fastForwardMs) {
        this.fastForwardMs = fastForwardMs;
    }

    // showController: shows the controls for five seconds.
    public void n() {
        if (!useController || player == null) {
            return;
        }
        controller.setVisibility(View.VISIBLE);
        removeCallbacks(hideController);
        postDelayed(hideController, CONTROLLER_TIMEOUT_MS);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (useController && player != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean handled = true;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    player.k(player.r() + fastForwardMs);
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    player.k(Math.max(0, player.r() - rewindMs));
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    player.b(!player.getPlayWhenReady());
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    player.b(true);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    player.b(false);
                    break;
                default:
                    handled = false;
                    break;
            }
            n();
            if (handled) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
