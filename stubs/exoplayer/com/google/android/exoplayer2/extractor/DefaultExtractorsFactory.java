// Stand-in for the player library's DefaultExtractorsFactory: knows TS, MP4, Matroska/WebM, FLV, Ogg, WAV, ADTS and MP3 by their signatures.
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
    public DefaultExtractorsFactory() {
    }

    /**
     * Matches fixed leading signatures in the given bytes; the library's factory instead returns
     * extractors from createExtractors(), and each of them sniffs the stream itself.
     */
    @Override
    public String sniff(byte[] data, int length) {
        if (length >= 1 && data[0] == 0x47 && (length <= 188 || data[188] == 0x47)) {
            return "video/mp2t";
        }
        if (length >= 8 && (startsWith(data, 4, "ftyp") || startsWith(data, 4, "moov"))) {
            return "video/mp4";
        }
        if (length >= 4 && (data[0] & 0xFF) == 0x1A && (data[1] & 0xFF) == 0x45
                && (data[2] & 0xFF) == 0xDF && (data[3] & 0xFF) == 0xA3) {
            return "video/x-matroska";
        }
        if (length >= 3 && startsWith(data, 0, "FLV")) {
            return "video/x-flv";
        }
        if (length >= 4 && startsWith(data, 0, "OggS")) {
            return "audio/ogg";
        }
        if (length >= 12 && startsWith(data, 0, "RIFF") && startsWith(data, 8, "WAVE")) {
            return "audio/wav";
        }
        if (length >= 2 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xF6) == 0xF0) {
            return "audio/mp4a-latm";
        }
        if (length >= 3 && (startsWith(data, 0, "ID3") || ((data[0] & 0xFF) == 0xFF && (data[1] & 0xE0) == 0xE0))) {
            return "audio/mpeg";
        }
        return null;
    }

    private static boolean startsWith(byte[] data, int offset, String signature) {
        for (int i = 0; i < signature.length(); i++) {
            if (data[offset + i] != signature.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
