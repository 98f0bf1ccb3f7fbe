package cn.com.dravavex.speedmaster.ui.bdvoice;

import cn.com.dravavex.speedmaster.ui.bdvoice.sample.RecogResult;

/**
 * What VoiceManager reports of a recognition; override the callbacks needed.
 */
public class IVoiceListener {

    /**
     * The recognition session ended.
     */
    public void onAsrExit() {
    }

    /**
     * VoiceManager calls this after onAsrFinalResult when texts arrive, not after an error.
     */
    public void onAsrFinish(RecogResult recogResult) {
    }

    /**
     * From VoiceManager, errorCode is the platform recogniser's error, subErrorCode is 0 and
     * bestResult is empty.
     */
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, String bestResult,
                                 RecogResult recogResult) {
    }

    /**
     * The recognised texts, best first.
     */
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
    }

    public void onOfflineLoaded() {
    }

    public void onOfflineUnLoaded() {
    }

    public void onAsrLongFinish() {
    }

    public void onAsrOnlineNluResult(String nluResult) {
    }
}
