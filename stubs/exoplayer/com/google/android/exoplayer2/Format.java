// Stand-in for the player library's Format: one track's name, bitrate, codecs, sample mime type, flags and language.
package com.google.android.exoplayer2;

public class Format {
    public final String id;
    public final int bitrate;
    public final String codecs;
    public final String sampleMimeType;
    public final int selectionFlags;
    public final String language;

    /**
     * Carries only six fields, unlike the library's Format, which also holds width, height, sample
     * rate and more.
     */
    public Format(String id, String sampleMimeType, String codecs, int bitrate, int selectionFlags, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.codecs = codecs;
        this.bitrate = bitrate;
        this.selectionFlags = selectionFlags;
        this.language = language;
    }

    // A text track's format; drmInitData is unused (no protected content here).
    public static Format createTextSampleFormat(String id, String sampleMimeType, String codecs, int bitrate, int selectionFlags,
            String language, Object drmInitData) {
        return new Format(id, sampleMimeType, codecs, bitrate, selectionFlags, language);
    }
}
