/* Stand-in for the speech recognition library: the answer about the microphone permission. */
package com.ralneza.speechrecognition;

public interface OnSpeechRecognitionPermissionListener {
    void onPermissionGranted();

    void onPermissionDenied();
}
