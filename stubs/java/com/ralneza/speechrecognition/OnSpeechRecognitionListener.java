/* Stand-in for the speech recognition library (not served by any registry here): what it reports. */
package com.ralneza.speechrecognition;

public interface OnSpeechRecognitionListener {
    void OnSpeechRecognitionStarted();

    void OnSpeechRecognitionStopped();

    void OnSpeechRecognitionFinalResult(String finalSentence);

    void OnSpeechRecognitionCurrentResult(String currentWord);

    void OnSpeechRecognitionError(int errorCode, String errorMsg);
}
