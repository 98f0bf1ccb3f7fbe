/*
 * Wraps one SpeechRecognizer: register creates it and attaches the listener below, start asks for
 * free-form recognition in en-US or zh-CN, and stop, cancel and release pass straight through. The
 * recognizer's results and errors become IVoiceListener calls, each path ending with onAsrExit.
 */
package cn.com.dravavex.speedmaster.ui.bdvoice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import cn.com.dravavex.speedmaster.ui.bdvoice.sample.RecogResult;

import java.util.ArrayList;

/**
 * Speech recognition through the platform's SpeechRecognizer, in Chinese or English.
 */
public class VoiceManager {
    private SpeechRecognizer mRecognizer;
    private IVoiceListener mListener;

    /**
     * register must run before start, stop, cancel or release, which all use the recognizer it
     * creates.
     */
    public void register(Context context, IVoiceListener listener) {
        mListener = listener;
        mRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
        mRecognizer.setRecognitionListener(mRecognitionListener);
    }

    public void start(boolean english) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, english ? "en-US" : "zh-CN");
        mRecognizer.startListening(intent);
    }

    /**
     * Stops listening; the result of what was heard follows.
     */
    public void stop() {
        mRecognizer.stopListening();
    }

    public void cancel() {
        mRecognizer.cancel();
    }

    public void release() {
        // After destroy the recognizer cannot be used again; register creates a new one.
        mRecognizer.destroy();
    }

    private final RecognitionListener mRecognitionListener = new RecognitionListener() {
        @Override
        public void onResults(Bundle bundle) {
            ArrayList<String> texts = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // With no texts the listener still gets a one-element array whose only entry is null,
            // so results[0] never throws but may be null.
            String[] results = texts == null || texts.isEmpty() ? new String[1] : texts.toArray(new String[0]);
            RecogResult recogResult = new RecogResult(results, 0);
            // The listener is called in a fixed order: final texts, then finish, then exit.
            mListener.onAsrFinalResult(results, recogResult);
            mListener.onAsrFinish(recogResult);
            mListener.onAsrExit();
        }

        @Override
        public void onError(int error) {
            // Errors give sub-code 0, a message built from the code and an empty best result,
            // followed by onAsrExit as on success.
            mListener.onAsrFinishError(error, 0, "recognizer error " + error, "", new RecogResult(null, error));
            mListener.onAsrExit();
        }

        @Override
        public void onReadyForSpeech(Bundle params) {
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
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    };
}
