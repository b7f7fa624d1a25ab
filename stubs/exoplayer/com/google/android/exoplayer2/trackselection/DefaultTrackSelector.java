// Stand-in for the player library's DefaultTrackSelector (obfuscated name e2.c_2): maps track groups to the video/audio/text renderers and picks one per renderer from its parameters (t() get, E() set; b_2 = Parameters).
package e2;

import c1.j_2;

import t1.q_2;

public class c_2 {
    private static final int RENDERER_VIDEO = 0;
    private static final int RENDERER_AUDIO = 1;
    private static final int RENDERER_TEXT = 2;

    private final a_2.a_3 adaptiveFactory;
    private b_2 parameters = new b_2(null, null);
    private Runnable invalidationListener;

    public c_2(a_2.a_3 adaptiveFactory) {
        this.adaptiveFactory = adaptiveFactory;
    }

    public b_2 t() {
        return parameters;
    }

    // setParameters: the player selects again and reports the tracks if the selection changed.
    public void E(b_2 newParameters) {
        parameters = newParameters;
        if (invalidationListener != null) {
            invalidationListener.run();
        }
    }

    // Called by the player that owns this selector.
    public void a(Runnable listener) {
        invalidationListener = listener;
    }

    // Selects one format per renderer from the groups.
    public g_2 a(q_2 groups) {
        j_2 video = null;
        j_2 audio = null;
        j_2 text = null;
        long bitrate = adaptiveFactory == null || adaptiveFactory.bandwidthMeter == null
                ? -1 : adaptiveFactory.bandwidthMeter.a();
        for (int i = 0; i < groups.a; i++) {
            for (int k = 0; k < groups.a(i).a; k++) {
                j_2 format = groups.a(i).a(k);
                switch (rendererOf(format.f)) {
                    case RENDERER_VIDEO:
                        // the best variant the measured bandwidth allows, else the first one
                        if (video == null || (bitrate > 0 && format.b <= bitrate && format.b > video.b)) {
                            video = format;
                        }
                        break;
                    case RENDERER_AUDIO:
                        if (audio == null || (!sameLanguage(audio.y, parameters.audioLanguage)
                                && sameLanguage(format.y, parameters.audioLanguage))) {
                            audio = format;
                        }
                        break;
                    case RENDERER_TEXT:
                        // the preferred language, else a track flagged default, else none
                        if (sameLanguage(format.y, parameters.textLanguage)) {
                            if (text == null || !sameLanguage(text.y, parameters.textLanguage)) {
                                text = format;
                            }
                        } else if (text == null && (format.x & j_2.SELECTION_FLAG_DEFAULT) != 0) {
                            text = format;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return new g_2(video, audio, text);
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

    // Parameters: a(lang) preferred audio language, b(lang) preferred text language; each returns a copy.
    public static class b_2 {
        final String audioLanguage;
        final String textLanguage;

        b_2(String audioLanguage, String textLanguage) {
            this.audioLanguage = audioLanguage;
            this.textLanguage = textLanguage;
        }

        public b_2 a(String language) {
            return new b_2(language, textLanguage);
        }

        public b_2 b(String language) {
            return new b_2(audioLanguage, language);
        }
    }
}
