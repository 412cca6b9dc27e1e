/*
 * Stand-in for the speech recognition library (not served by any registry here): only the members
 * the app calls. It asks the permission listener about RECORD_AUDIO, hands on to Android's
 * SpeechRecognizer, and reports its results and errors, with messages from
 * com.ralneza.speechrecognition.R, to the recognition listener.
 */
package com.ralneza.speechrecognition;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * Checks RECORD_AUDIO first: without it, only the permission listener's denial and then Stopped
 * are reported, and the user is never asked. With it, one SpeechRecognizer is made on first use
 * and reused, listening free-form with partial results. Partial and final texts take the first
 * candidate, or "" when there is none, and each final result or error is followed by Stopped. Both
 * listeners are called without null checks, so they must be set before starting.
 */
public class SpeechRecognition {
    private final Context context;
    private OnSpeechRecognitionListener listener;
    private OnSpeechRecognitionPermissionListener permissionListener;
    private SpeechRecognizer recognizer;

    public SpeechRecognition(Context context) {
        this.context = context;
    }

    public void setSpeechRecognitionListener(OnSpeechRecognitionListener listener) {
        this.listener = listener;
    }

    public void setSpeechRecognitionPermissionListener(OnSpeechRecognitionPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    public void startSpeechRecognition() {
        if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionListener.onPermissionDenied();
            listener.OnSpeechRecognitionStopped();
            return;
        }
        permissionListener.onPermissionGranted();
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new Recognition());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizer.startListening(intent);
    }

    public void stopSpeechRecognition() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    private static String first(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return texts == null || texts.isEmpty() ? "" : texts.get(0);
    }

    private int message(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_AUDIO: return R.string.error_audio;
            case SpeechRecognizer.ERROR_CLIENT: return R.string.error_client;
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT: return R.string.error_network;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT: return R.string.error_no_input;
            case SpeechRecognizer.ERROR_NO_MATCH: return R.string.error_no_match;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS: return R.string.error_permission;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY: return R.string.error_recognizer_busy;
            case SpeechRecognizer.ERROR_SERVER: return R.string.error_server;
            default: return R.string.error_undefined;
        }
    }

    private class Recognition implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
            listener.OnSpeechRecognitionStarted();
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            listener.OnSpeechRecognitionCurrentResult(first(partialResults));
        }

        @Override
        public void onResults(Bundle results) {
            listener.OnSpeechRecognitionFinalResult(first(results));
            listener.OnSpeechRecognitionStopped();
        }

        @Override
        public void onError(int error) {
            listener.OnSpeechRecognitionError(error, context.getString(message(error)));
            listener.OnSpeechRecognitionStopped();
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
