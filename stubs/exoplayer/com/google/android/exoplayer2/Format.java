// Stand-in for the player library's Format (obfuscated name c1.j_2): one track's name, bitrate, codecs, sample mime type (f), flags and language (y).
package c1;

public class j_2 {
    public static final int SELECTION_FLAG_DEFAULT = 1;

    public final String a;
    public final int b;
    public final String c;
    public final String f;
    public final int x;
    public final String y;

    public j_2(String id, String sampleMimeType, String codecs, int bitrate, int selectionFlags, String language) {
        this.a = id;
        this.f = sampleMimeType;
        this.c = codecs;
        this.b = bitrate;
        this.x = selectionFlags;
        this.y = language;
    }

    // A text track's format; drmInitData is unused (no protected content here).
    public static j_2 s(String id, String sampleMimeType, String codecs, int bitrate, int selectionFlags,
            String language, Object drmInitData) {
        return new j_2(id, sampleMimeType, codecs, bitrate, selectionFlags, language);
    }
}
