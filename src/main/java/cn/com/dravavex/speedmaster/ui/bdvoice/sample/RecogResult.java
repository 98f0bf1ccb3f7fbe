package cn.com.dravavex.speedmaster.ui.bdvoice.sample;

/**
 * One recognition's outcome: the texts found, or the recognizer's error code.
 */
public class RecogResult {
    public final String[] resultsRecognition;
    public final int error;

    /**
     * Keeps the array as passed, without copying, so later changes to it by the caller show here.
     */
    public RecogResult(String[] resultsRecognition, int error) {
        this.resultsRecognition = resultsRecognition;
        this.error = error;
    }
}
