// Stand-in for the player library's DefaultTrackSelector: maps track groups to the video/audio/text renderers and picks one per renderer from its parameters.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroupArray;

public class DefaultTrackSelector {
    private static final int RENDERER_VIDEO = 0;
    private static final int RENDERER_AUDIO = 1;
    private static final int RENDERER_TEXT = 2;

    private final AdaptiveTrackSelection.Factory adaptiveFactory;
    private Parameters parameters = new Parameters(null, null);
    private Runnable invalidationListener;

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveFactory) {
        this.adaptiveFactory = adaptiveFactory;
    }

    public Parameters getParameters() {
        return parameters;
    }

    // The player selects again and reports the tracks if the selection changed.
    public void setParameters(Parameters newParameters) {
        // Invalidates even when the new parameters equal the old ones; the library's selector
        // invalidates only on a change.
        parameters = newParameters;
        if (invalidationListener != null) {
            invalidationListener.run();
        }
    }

    // Called by the player that owns this selector.
    public void init(Runnable listener) {
        invalidationListener = listener;
    }

    // Selects one format per renderer from the groups.
    public TrackSelectionArray selectTracks(TrackGroupArray groups) {
        Format video = null;
        Format audio = null;
        Format text = null;
        long bitrate = adaptiveFactory == null || adaptiveFactory.bandwidthMeter == null
                ? -1 : adaptiveFactory.bandwidthMeter.getBitrateEstimate();
        for (int i = 0; i < groups.length; i++) {
            for (int k = 0; k < groups.get(i).length; k++) {
                Format format = groups.get(i).getFormat(k);
                switch (rendererOf(format.sampleMimeType)) {
                    case RENDERER_VIDEO:
                        // the best variant the measured bandwidth allows, else the first one
                        if (video == null || (bitrate > 0 && format.bitrate <= bitrate && format.bitrate > video.bitrate)) {
                            video = format;
                        }
                        break;
                    case RENDERER_AUDIO:
                        // With no language match the first audio track stays; the library's
                        // selector prefers one flagged default.
                        if (audio == null || (!sameLanguage(audio.language, parameters.audioLanguage)
                                && sameLanguage(format.language, parameters.audioLanguage))) {
                            audio = format;
                        }
                        break;
                    case RENDERER_TEXT:
                        // the preferred language, else a track flagged default, else none
                        if (sameLanguage(format.language, parameters.textLanguage)) {
                            if (text == null || !sameLanguage(text.language, parameters.textLanguage)) {
                                text = format;
                            }
                        } else if (text == null && (format.selectionFlags & C.SELECTION_FLAG_DEFAULT) != 0) {
                            text = format;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return new TrackSelectionArray(video, audio, text);
    }

    private static int rendererOf(String mimeType) {
        if (mimeType == null) {
            return -1;
        }
        if (mimeType.startsWith("audio/")) {
            return RENDERER_AUDIO;
        }
        if (mimeType.startsWith("text/") || mimeType.equals("application/x-subrip")
                || mimeType.equals("application/x-quicktime-tx3g") || mimeType.equals("application/pgs")
                || mimeType.equals("application/ttml+xml")) {
            return RENDERER_TEXT;
        }
        if (mimeType.startsWith("video/") || mimeType.equals("application/x-mpegURL")) {
            return RENDERER_VIDEO;
        }
        return -1;
    }

    private static boolean sameLanguage(String language, String preferred) {
        return language != null && preferred != null && language.equalsIgnoreCase(preferred);
    }

    // The preferred audio and text languages; each with...() returns a copy.
    public static class Parameters {
        final String audioLanguage;
        final String textLanguage;

        Parameters(String audioLanguage, String textLanguage) {
            this.audioLanguage = audioLanguage;
            this.textLanguage = textLanguage;
        }

        public Parameters withPreferredAudioLanguage(String language) {
            return new Parameters(language, textLanguage);
        }

        public Parameters withPreferredTextLanguage(String language) {
            return new Parameters(audioLanguage, language);
        }
    }
}
