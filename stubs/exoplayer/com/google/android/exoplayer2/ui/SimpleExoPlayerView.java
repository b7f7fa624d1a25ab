// Stand-in for the player library's SimpleExoPlayerView: a view holding the subtitle area and the playback controls; shows the controls and handles the media keys for its player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

public class SimpleExoPlayerView extends FrameLayout {
    private static final int CONTROLLER_TIMEOUT_MS = 5000;

    private final SubtitleView subtitleView;
    private final FrameLayout controller;
    private SimpleExoPlayer player;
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

    public void setPlayer(SimpleExoPlayer player) {
        // Only keeps the reference: unlike the library's view, this one gives the player no video
        // surface and does not connect the subtitle view as its text output.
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

    // Shows the controls for five seconds.
    public void showController() {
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
                    // Not capped at the duration, unlike the library's controls, which never seek
                    // past the end.
                    player.seekTo(player.getCurrentPosition() + fastForwardMs);
                    break;
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    player.seekTo(Math.max(0, player.getCurrentPosition() - rewindMs));
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    player.setPlayWhenReady(true);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    player.setPlayWhenReady(false);
                    break;
                default:
                    handled = false;
                    break;
            }
            showController();
            if (handled) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
