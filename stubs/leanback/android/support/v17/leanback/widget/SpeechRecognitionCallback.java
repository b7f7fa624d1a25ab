// Stand-in for the leanback library's SpeechRecognitionCallback: asked to start speech input.
package android.support.v17.leanback.widget;

public interface SpeechRecognitionCallback {
    void recognizeSpeech();
}
