/*
 * Plays one stream from the launching intent in a full-screen ExoPlayer view and picks one of
 * three setups from the "link" extra: ".m3u8" goes to HLS, ".ts" goes to a plain extractor source,
 * and anything else goes to a video merged with an external subtitle file. Each setup stores the
 * player, track selector and looping source in shared fields and wires the caption and audio
 * buttons. Each setup also adds a listener that rebuilds audioTrackNames and subtitleTrackNames on
 * every track change. The two dialogs read those lists and push the chosen language into
 * trackSelector. Pause stops the player, resume prepares mediaSource again, and back or destroy
 * releases it, so onCreate must run a setup before any of these fields are touched.
 */
package osi.neha.com.newmyworldtv.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.text.CaptionStyleCompat;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;

import java.util.ArrayList;

import osi.neha.com.newmyworldtv.R;
import osi.neha.com.newmyworldtv.Services.Validity;
import osi.neha.com.newmyworldtv.Services.VendoService;

public class Player3 extends Activity implements View.OnClickListener {
    ImageButton closeCaptionButton;
    /**
     * Created by whichever setup onCreate picks; set to null after release, and the null checks in
     * the lifecycle methods rely on that.
     */
    private SimpleExoPlayer player;
    /**
     * Shared with the dialogs: the language preferences they set here steer which audio and text
     * tracks this player selects.
     */
    DefaultTrackSelector trackSelector;
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayerView playerView;
    private String streamLink;
    /**
     * Passed to every DefaultDataSourceFactory below, so it is the user agent sent for the stream,
     * the playlist segments and the subtitle file.
     */
    private String userAgent = "Roku/DVP(10.10.10)";
    /**
     * The source that onResume prepares again after a pause; each setup wraps its source in a
     * LoopingMediaSource and stores it here.
     */
    LoopingMediaSource mediaSource;
    ImageButton audioButton;
    ProgressBar progressBar;
    /**
     * Sample format of the external subtitle file, chosen in playProgressive from the extension in
     * subtitleUrl; if the URL holds neither ".vtt" nor ".srt" it keeps its previous value.
     */
    Format textFormat;
    /**
     * Rebuilt on every track change; holds the language of the first format of each audio group,
     * in group order, and supplies the audio dialog's button labels.
     */
    ArrayList<String> audioTrackNames = new ArrayList<>();
    ArrayList<String> subtitleTrackNames = new ArrayList<>();
    Button button;
    String title;
    TextView titleView;
    String subtitleUrl;
    boolean subtitleSelected = false;
    String pendingSubtitle;
    String videoUrl;
    Uri uri;
    /**
     * Decides which toggle button the subtitle dialog adds; the HLS and transport setups start it
     * true, and the progressive setup leaves it false.
     */
    boolean subtitlesHidden = false;
    ProgressBar spinner = null;
    Handler handler = new Handler();
    /**
     * This is the HLS setup. Subtitles start hidden (subtitlesHidden is set true), so the subtitle
     * dialog offers "Habilitar" first. Unlike playProgressive, this setup never closes the screen
     * when the stream ends.
     */
    private void playHls() {
        // The bandwidth meter drives AdaptiveTrackSelection, so the selector can switch video
        // quality as measured throughput changes.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        playerView = findViewById(R.id.player_view);
        closeCaptionButton = findViewById(R.id.close_caption);
        audioButton = findViewById(R.id.audio);
        playerView.setUseController(true);
        // 3 * 60 * 1000 = 180000 ms, so each rewind or fast-forward press moves three minutes.
        playerView.setRewindIncrementMs(3 * 60 * 1000);
        playerView.setFastForwardIncrementMs(3 * 60 * 1000);
        playerView.requestFocus();
        subtitlesHidden = true;
        // Hides the view to match subtitlesHidden, so what is on screen agrees with the toggle
        // that the dialog offers.
        playerView.getSubtitleView().setVisibility(View.GONE);

        closeCaptionButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        playerView.setPlayer(player);
        DefaultBandwidthMeter bandwidthMeter2 = new DefaultBandwidthMeter();

        dataSourceFactory = new DefaultDataSourceFactory(this, userAgent, bandwidthMeter2);
        // In this ExoPlayer 2 constructor the 1 is the minimum retry count for loading playlists
        // and segments, and the two nulls mean no event handler or listener is attached.
        MediaSource hlsSource = new HlsMediaSource(uri, dataSourceFactory, 1, null, null);
        // The looping wrapper restarts a finished stream from the start, so this setup never
        // reaches STATE_ENDED for a finite playlist.
        mediaSource = new LoopingMediaSource(hlsSource);
        player.prepare(mediaSource);
        player.addListener(new ExoPlayer.EventListener() {


            @Override
            public void onPositionDiscontinuity() {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // progressBar is looked up in onCreate before any setup runs, so it is already set
                // when this callback fires.
                if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (playbackState == ExoPlayer.STATE_READY) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException exoPlaybackException) {
                // Restart playback after an error
                player.stop();
                // The restart uses hlsSource, not the wrapping mediaSource field. Every later
                // error runs this handler again.
                player.prepare(hlsSource);
                player.setPlayWhenReady(true);

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                // Fresh lists on each call mean a dialog opened later only lists tracks of the
                // current timeline and holds no stale or duplicate entries.
                audioTrackNames = new ArrayList<>();
                subtitleTrackNames = new ArrayList<>();
                for (int i = 0; i < trackGroups.length; i++) {
                    // Each group is judged by its first format only; for example "audio/mp4a-latm"
                    // contains "audio", so that group's language, such as "spa", becomes a button
                    // label.
                    if (trackGroups.get(i).getFormat(0).sampleMimeType.contains("audio")) {
                        audioTrackNames.add(trackGroups.get(i).getFormat(0).language);
                    }
                }




                // SubRip and WebVTT (HLS's usual subtitle format) count as subtitles here. The
                // progressive setup also accepts tx3g and PGS.
                for (int i = 0; i < trackGroups.length; i++) {
                    if (trackGroups.get(i).getFormat(0).sampleMimeType.contains("application/x-subrip") || trackGroups.get(i).getFormat(0).sampleMimeType.contains("text/vtt")) {
                        subtitleTrackNames.add(trackGroups.get(i).getFormat(0).language);
                    }
                }
            }



            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }
        });
        // Playback starts as soon as the player reaches STATE_READY; until then the buffering
        // branch shows the progress bar.
        player.setPlayWhenReady(true);

    }

    /**
     * This is the progressive setup: video from videoUrl merged with an external subtitle file
     * from subtitleUrl. subtitleUrl comes from the "subtitle" extra and must be non-null, because
     * contains() is called on it directly. This setup leaves subtitlesHidden false, so the first
     * dialog offers "Deshabilitar".
     */
    private void playProgressive() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        playerView = findViewById(R.id.player_view);
        closeCaptionButton = findViewById(R.id.close_caption);
        audioButton = findViewById(R.id.audio);
        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setRewindIncrementMs(3 * 60 * 1000);
        playerView.setFastForwardIncrementMs(3 * 60 * 1000);

        closeCaptionButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        playerView.setPlayer(player);
        // Both checks run in turn, so a URL containing both extensions ends with the SubRip
        // format; for example "movie.srt" gives "application/x-subrip" tagged "es".
        if (subtitleUrl.contains(".vtt")) {
            textFormat = Format.createTextSampleFormat(null, "text/vtt", null, -1, -1, null, null);
        }
        if (subtitleUrl.contains(".srt")) {
            textFormat = Format.createTextSampleFormat(null, "application/x-subrip", null, -1, -1, "es", null);
        }

        DefaultBandwidthMeter bandwidthMeter2 = new DefaultBandwidthMeter();
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        dataSourceFactory = new DefaultDataSourceFactory(this, userAgent, bandwidthMeter2);
        MediaSource videoSource = new ExtractorMediaSource(Uri.parse(videoUrl),
                dataSourceFactory, extractorsFactory, null, null);
        // C.TIME_UNSET leaves the subtitle duration unknown, so the merged source takes its timing
        // from the video; the URI is built from subtitleUrl as a string.
        SingleSampleMediaSource subtitleSource = new SingleSampleMediaSource(Uri.parse("" + subtitleUrl),
                dataSourceFactory, textFormat, C.TIME_UNSET);
        // Plays the video together with the external subtitle file
        MergingMediaSource mergedSource = new MergingMediaSource(videoSource, subtitleSource);

        // The first prepare uses mergedSource directly, without looping, so this first playback
        // ends and reaches STATE_ENDED; the looping wrapper is used only when onResume prepares
        // again.
        mediaSource = new LoopingMediaSource(mergedSource);
        player.prepare(mergedSource);
        player.addListener(new ExoPlayer.EventListener() {


            @Override
            public void onPositionDiscontinuity() {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (playbackState == ExoPlayer.STATE_READY) {
                    progressBar.setVisibility(View.GONE);
                }else if (playbackState == ExoPlayer.STATE_ENDED) {
                    // Closing the screen at the end applies only to the unwrapped merged source;
                    // after a resume the looping source never ends.
                    finish();
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException exoPlaybackException) {
                // Restart playback with the video only after an error
                player.stop();
                // Only the video is prepared again here, so the external subtitle track is gone
                // until onResume prepares mediaSource, which still contains it.
                player.prepare(videoSource);

                player.setPlayWhenReady(true);

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                audioTrackNames = new ArrayList<>();
                subtitleTrackNames = new ArrayList<>();
                for (int i = 0; i < trackGroups.length; i++) {
                    if (trackGroups.get(i).getFormat(0).sampleMimeType.contains("audio")) {
                        audioTrackNames.add(trackGroups.get(i).getFormat(0).language);
                    }
                }


                for (int i = 0; i < trackGroups.length; i++) {
                    // Accepts four text types, SubRip, tx3g, WebVTT and PGS, because tracks
                    // embedded in a container can arrive in any of them besides the external file.
                    if (trackGroups.get(i).getFormat(0).sampleMimeType.contains("application/x-subrip") || trackGroups.get(i).getFormat(0).sampleMimeType.contains("application/x-quicktime-tx3g") || trackGroups.get(i).getFormat(0).sampleMimeType.contains("text/vtt")|| trackGroups.get(i).getFormat(0).sampleMimeType.contains("application/pgs")) {
                        subtitleTrackNames.add(trackGroups.get(i).getFormat(0).language);
                    }
                }

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }
        });
        player.setPlayWhenReady(true);

    }



    /**
     * Sets up plain extractor playback of videoUrl in a loop, with subtitles hidden at the start
     * and only SubRip groups counted as subtitle tracks.
     */
    private void playTransportStream() {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        playerView = findViewById(R.id.player_view);
        closeCaptionButton = findViewById(R.id.close_caption);
        audioButton = findViewById(R.id.audio);
        playerView.setUseController(true);
        playerView.requestFocus();
        playerView.setRewindIncrementMs(3 * 60 * 1000);
        playerView.setFastForwardIncrementMs(3 * 60 * 1000);

        // Starts hidden like the HLS setup, so the first subtitle dialog offers "Habilitar".
        subtitlesHidden = true;
        playerView.getSubtitleView().setVisibility(View.GONE);
        closeCaptionButton.setOnClickListener(this);
        audioButton.setOnClickListener(this);
        playerView.setPlayer(player);

        DefaultBandwidthMeter bandwidthMeter2 = new DefaultBandwidthMeter();
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        dataSourceFactory = new DefaultDataSourceFactory(this, userAgent, bandwidthMeter2);
        MediaSource videoSource = new ExtractorMediaSource(Uri.parse(videoUrl),
                dataSourceFactory, extractorsFactory, null, null);

        mediaSource = new LoopingMediaSource(videoSource);
        player.prepare(mediaSource);
        player.addListener(new ExoPlayer.EventListener() {


            @Override
            public void onPositionDiscontinuity() {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                if (playbackState == ExoPlayer.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (playbackState == ExoPlayer.STATE_READY) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException exoPlaybackException) {
                // Restart playback after an error
                player.stop();
                // The restart uses videoSource without its looping wrapper; onResume goes back to
                // the looping mediaSource.
                player.prepare(videoSource);

                player.setPlayWhenReady(true);

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                audioTrackNames = new ArrayList<>();
                subtitleTrackNames = new ArrayList<>();
                for (int i = 0; i < trackGroups.length; i++) {
                    if (trackGroups.get(i).getFormat(0).sampleMimeType.contains("audio")) {
                        audioTrackNames.add(trackGroups.get(i).getFormat(0).language);
                    }
                }


                for (int i = 0; i < trackGroups.length; i++) {
                    // Only SubRip groups become subtitle buttons in this setup; WebVTT or other
                    // text tracks found in the stream are not listed.
                    if (trackGroups.get(i).getFormat(0).sampleMimeType.contains("application/x-subrip")) {
                        subtitleTrackNames.add(trackGroups.get(i).getFormat(0).language);
                    }
                }

            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {

            }
        });
        player.setPlayWhenReady(true);

    }



    /**
     * Builds a title-less dialog with one button per entry in subtitleTrackNames and one enable or
     * disable button chosen by subtitlesHidden. It shows nothing new when the list is empty except
     * that toggle.
     */
    private void showSubtitleDialog() {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_layout);

        LinearLayout buttonsLayout = dialog.findViewById(R.id.linearlayout);

        if (subtitleTrackNames != null) {

            for (int i = 0; i < subtitleTrackNames.size(); i++) {
                // The button field is overwritten on each pass, so trackButton captures the
                // current button for its own click handler.
                button = new Button(this);
                button.setText(subtitleTrackNames.get(i));
                button.setId(i);
                buttonsLayout.addView(button);
                final Button trackButton = button;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets the preferred text language to the label, for example "es"; the
                        // selector then prefers a text track tagged with that language.
                        trackSelector.setParameters(trackSelector.getParameters()
                                .withPreferredTextLanguage("" + trackButton.getText()));
                        textFormat = Format.createTextSampleFormat(null, "application/x-subrip", null, -1, -1, "" + trackButton.getText(), null);

                        // Only the style changes here, not visibility: if subtitles are hidden,
                        // the chosen language stays invisible until "Habilitar" is pressed.
                        playerView.getSubtitleView().setStyle(
                                new CaptionStyleCompat(
                                        Color.WHITE,
                                        Color.BLACK,
                                        Color.TRANSPARENT,
                                        CaptionStyleCompat.EDGE_TYPE_NONE,
                                        Color.WHITE,
                                        null));
                        dialog.dismiss();
                    }
                });
            }

            // While subtitles show, the dialog offers "Deshabilitar"; while hidden, "Habilitar".
            // Each handler flips the flag, so the next dialog offers the opposite action.
            if (!subtitlesHidden) {
                Button disableButton = new Button(this);
                disableButton.setText("Deshabilitar");
                buttonsLayout.addView(disableButton);
                disableButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All five style colours become transparent and the view is set to GONE,
                        // so no caption text or background can show.
                        playerView.getSubtitleView().setStyle(
                                new CaptionStyleCompat(
                                        Color.TRANSPARENT,
                                        Color.TRANSPARENT,
                                        Color.TRANSPARENT,
                                        Color.TRANSPARENT,
                                        Color.TRANSPARENT,
                                        null));
                        playerView.getSubtitleView().setVisibility(View.GONE);
                        subtitlesHidden = true;
                        disableButton.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                });
            } else if (subtitlesHidden) {
                Button enableButton = new Button(this);
                enableButton.setText("Habilitar");
                buttonsLayout.addView(enableButton);
                enableButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restores white text on a black background with no edge and makes the
                        // view visible again, undoing the disable handler.
                        playerView.getSubtitleView().setStyle(
                                new CaptionStyleCompat(
                                        Color.WHITE,
                                        Color.BLACK,
                                        Color.TRANSPARENT,
                                        CaptionStyleCompat.EDGE_TYPE_NONE,
                                        Color.WHITE,
                                        null));
                        playerView.getSubtitleView().setVisibility(View.VISIBLE);
                        subtitlesHidden = false;
                        enableButton.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                });

            }

            // The dialog is shown only inside the null check, after all buttons are added.
            dialog.show();

        }
    }

    /**
     * Builds a title-less dialog with one button per entry in audioTrackNames; tapping one
     * switches the preferred audio language and resumes at the same spot.
     */
    private void showAudioDialog() {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_layout);

        LinearLayout buttonsLayout = dialog.findViewById(R.id.linearlayout);

        if (audioTrackNames != null) {

            for (int i = 0; i < audioTrackNames.size(); i++) {
                button = new Button(this);
                button.setText(audioTrackNames.get(i));
                button.setId(i);
                buttonsLayout.addView(button);
                Button trackButton = button;
                trackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read before the selection changes and is passed to
                        // player.seekTo() after it. Moving the read below setParameters(...) would
                        // capture the value from after the change.
                        long position = player.getCurrentPosition();
                        // Pausing before the selection change keeps playback from running on while
                        // the player switches audio tracks.
                        player.setPlayWhenReady(false);
                        trackSelector.setParameters(trackSelector.getParameters()
                                .withPreferredAudioLanguage("" + trackButton.getText()));


                        player.seekTo(position);
                        player.setPlayWhenReady(true);
                        dialog.dismiss();
                        subtitleSelected = true;
                    }
                });
            }
            dialog.show();
        }
    }

    /**
     * For d-pad up and the play/pause, rewind and fast-forward keys, this brings the controller on
     * screen before the event is handled. super still receives every key, so the controller and
     * the system act on it as usual.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                playerView.showController();
                playerView.setVisibility(View.VISIBLE);
                playerView.setUseController(true);
                playerView.showController();
                playerView.setVisibility(View.VISIBLE);
                playerView.setUseController(true);
                playerView.showController();
                playerView.setVisibility(View.VISIBLE);
                playerView.setUseController(true);
                playerView.showController();
                playerView.setVisibility(View.VISIBLE);
                playerView.setUseController(true);
                break;

            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                playerView.showController();
                playerView.setVisibility(View.VISIBLE);
                playerView.setUseController(true);
                playerView.showController();
                playerView.setVisibility(View.VISIBLE);
                playerView.setUseController(true);
                playerView.showController();
                playerView.setVisibility(View.VISIBLE);
                playerView.setUseController(true);
                break;

            case KeyEvent.KEYCODE_MEDIA_REWIND:
                playerView.showController();
                playerView.setVisibility(View.VISIBLE);
                playerView.setUseController(true);
                break;

            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                playerView.showController();
                playerView.setVisibility(View.VISIBLE);
                playerView.setUseController(true);
                playerView.showController();
                playerView.setVisibility(View.VISIBLE);
                playerView.setUseController(true);
                break;

            default:
                break;
        }
        // Passing every event on keeps normal key handling, including back, which reaches
        // onBackPressed.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity; releasing afterwards still works because
        // cleanup does not depend on the window.
        super.onBackPressed();
        if (player != null) {
            // releaseInstance asks the system to destroy this activity; setting player to null
            // below makes onDestroy's identical guard skip a second release.
            releaseInstance();
            player.release();
            Intent i = new Intent(Player3.this, VendoService.class);
            // Stops the service that onCreate started with the title, so it does not outlive this
            // screen.
            stopService(i);
            player = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            releaseInstance();
            player.release();
            Intent i = new Intent(Player3.this, VendoService.class);
            stopService(i);
            player = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the keep-screen-on flag again, as onResume and onStart do.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // onResume prepares the source again and plays on from the same position.
        if (player != null) {
            // setPlayWhenReady(false) is the marker that onResume checks to know that this pause
            // stopped the player.
            player.stop();
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only after onPause stopped the player; the first resume finds it already playing.
        if (player != null && !player.getPlayWhenReady()) {
            // The current position is kept and restored with seekTo after the new prepare.
            long position = player.getCurrentPosition();
            player.prepare(mediaSource);
            player.seekTo(position);
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {



            case R.id.close_caption:
                showSubtitleDialog();
                break;

            case R.id.audio:
                showAudioDialog();
                break;

        }

    }

    /**
     * Reads the intent extras, starts the two services, shows the title and picks a setup from the
     * link. "link" and "titulo" must be present, because contains() and replaceAll() are called on
     * them directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player);
        progressBar = findViewById(R.id.progressbar);
        streamLink = getIntent().getStringExtra("link");
        // The same "link" extra fills both streamLink and videoUrl; the HLS setup reads uri, and
        // the other two setups parse videoUrl.
        videoUrl = getIntent().getStringExtra("link");
        title = getIntent().getStringExtra("titulo");
        subtitleUrl = getIntent().getStringExtra("subtitle");

        // Spaces become "%20" for the service extra, for example "Mi Pelicula" becomes
        // "Mi%20Pelicula"; the label below turns them back into spaces.
        title = title.replaceAll(" ", "%20");
        Intent i = new Intent(Player3.this, VendoService.class);
        i.putExtra("titulo", title);
        startService(i);
        pendingSubtitle = subtitleUrl;
        uri = Uri.parse(streamLink);
        titleView = findViewById(R.id.tituloplayer);
        titleView.setText(title.replace("%20", " "));



        startService(new Intent(Player3.this, Validity.class));



        // Checks run in order with contains(), not an end-of-string test, so a link holding
        // ".m3u8" always goes to HLS. Any other link holding ".ts" anywhere goes to the transport
        // setup.
        if (streamLink.contains(".m3u8")) {
            playHls();
        }else if (streamLink.contains(".ts")) {
            playTransportStream();
        } else {
            playProgressive();
        }
    }

}
