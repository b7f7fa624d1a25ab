// Stand-in for the leanback library's SpeechRecognitionCallback (obfuscated name g1_2): asked to start speech input.
package android.support.v17.leanback.widget;

public interface g1_2 {
    void a();
}
