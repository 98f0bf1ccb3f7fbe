/*
 * Robolectric checks of VoiceActivity. openVoice reaches it from home with a saved language, an
 * optional directly connected car and a microphone answer. say performs a hold-to-talk touch
 * followed by a recognizer result. Outcomes are read from the mDirection field, from which command
 * label is highlighted, and from the frames sent to the car. Those frames go by GATT to a direct
 * car or as advertisements to a paired one.
 */
package cn.com.dravavex.speedmaster;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import cn.com.dravavex.speedmaster.base.app.AppProtocol;
import cn.com.dravavex.speedmaster.base.app.LanguageUtil;
import cn.com.dravavex.speedmaster.ui.bdvoice.VoiceActivity;
import cn.com.dravavex.speedmaster.ui.home.MainActivity;

import static cn.com.dravavex.speedmaster.AppHost.app;
import static cn.com.dravavex.speedmaster.AppHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 9: voice control.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /**
     * Replaced by every openVoice call; all helpers below read it.
     */
    private VoiceActivity voice;

    private void openVoice(String language, boolean directCar, boolean grantMicrophone) {
        AppHost.phone(true);
        // The language is saved before home opens and decides the recognizer language and the
        // command words.
        LanguageUtil.saveLanguage(app(), language);
        MainActivity main = AppHost.home();
        if (directCar) {
            Cars.connectDirect(main);
        }
        idle(600);
        main.findViewById(R.id.btn_voice).performClick();
        voice = AppHost.next(main);
        AppHost.answerPermissions(voice, grantMicrophone);
        idle(0);
    }

    private void touchVoice(int action) {
        long t = SystemClock.uptimeMillis();
        // A single event at (10, 10) on iv_voice; the down event is when the recognizer intent is
        // issued, as the first test checks.
        voice.findViewById(R.id.iv_voice).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    /**
     * Hold to talk, release, and the recognizer hears the words.
     */
    private void say(String words) {
        touchVoice(MotionEvent.ACTION_DOWN);
        touchVoice(MotionEvent.ACTION_UP);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(words)));
        // The words reach the most recently created recognizer as its only result candidate.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        idle(0);
    }

    private int direction() {
        return AppHost.field(voice, "mDirection");
    }

    private boolean highlighted(int id) {
        // A label counts as highlighted when its text color equals voice_text_select.
        return ((TextView) voice.findViewById(id)).getCurrentTextColor() == voice.getColor(R.color.voice_text_select);
    }

    @Test
    public void spokenChineseCommandsDriveTheConnectedCarUntilTheAutoStop() {
        openVoice("zh", true, true);
        touchVoice(MotionEvent.ACTION_DOWN);
        assertEquals("zh-CN", shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
                .getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        touchVoice(MotionEvent.ACTION_UP);

        say("前进");
        assertEquals(true, highlighted(R.id.tv_forward));
        idle(100);
        // 100 ms after the word, bytes 1 and 2 of the last GATT frame hold OP_ASR and the
        // direction: 1 for forward here, 3 for left below.
        assertArrayEquals(new byte[]{AppProtocol.OP_ASR, 1}, head());
        say("左转");
        assertEquals(true, highlighted(R.id.tv_left));
        assertEquals(false, highlighted(R.id.tv_forward));
        idle(100);
        assertArrayEquals(new byte[]{AppProtocol.OP_ASR, 3}, head());
        // About a second later mDirection returns to -1 without another command.
        idle(1000);
        assertEquals(-1, direction());

        // While paused, posting connected on the EventBus and waiting 2500 ms must not write a new
        // frame; assertSame checks for the very same array object.
        AppHost.controller(voice).pause();
        byte[] stopped = shadowOf(Cars.gatt(Cars.DIRECT)).getLatestWrittenBytes();
        EventBus.getDefault().post("connected");
        idle(2500);
        assertSame(stopped, shadowOf(Cars.gatt(Cars.DIRECT)).getLatestWrittenBytes());
        AppHost.controller(voice).resume();

        // A phrase with no command shows voice_parse_failure, which hides again after 2000 ms.
        say("你好");
        TextView failure = voice.findViewById(R.id.tv_voice_failer);
        assertEquals(View.VISIBLE, failure.getVisibility());
        assertEquals(voice.getString(R.string.voice_parse_failure), failure.getText().toString());
        idle(2000);
        assertEquals(View.GONE, failure.getVisibility());

        touchVoice(MotionEvent.ACTION_DOWN);
        // A NO_MATCH error while listening shows voice_no_speech in the same view.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        idle(0);
        assertEquals(voice.getString(R.string.voice_no_speech), failure.getText().toString());
    }

    private byte[] head() {
        byte[] frame = Cars.lastWritten(Cars.DIRECT);
        // Bytes 1 and 2 of the last frame written to the direct car.
        return new byte[]{frame[1], frame[2]};
    }

    @Test
    public void englishCommandsGoToAPairedCarAsAdvertisements() {
        AppHost.phone(true);
        Cars.pairAdvertising(2);
        openVoice("en", false, true);
        touchVoice(MotionEvent.ACTION_DOWN);
        assertEquals("en-US", shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
                .getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        byte[] forward = Cars.phoneFrameAfter(() -> say("go forward"));
        // Bytes 7 and 8 of the advertised frame are compared: {1, 1} after forward and {1, 2}
        // after right.
        assertArrayEquals(new byte[]{1, 1}, new byte[]{forward[7], forward[8]});
        byte[] right = Cars.phoneFrameAfter(() -> say("turn right"));
        assertEquals(true, highlighted(R.id.tv_right));
        assertArrayEquals(new byte[]{1, 2}, new byte[]{right[7], right[8]});
    }

    @Test
    public void keywordsOfEachCommandInBothLanguagesInTheirOrder() {
        openVoice("zh", true, true);
        String[] chinese = {"前进", "后退", "左转", "右转", "停止", "变形", "跳舞", "左右"};
        // When one phrase holds two keywords, the expected values show which wins: left over right
        // in the last Chinese phrase, and right over stop in stop right.
        int[] expected = {1, 2, 3, 4, 0, 5, 6, 3};
        for (int i = 0; i < chinese.length; i++) {
            say(chinese[i]);
            assertEquals(chinese[i], expected[i], direction());
        }
        // The first activity is torn down before the second openVoice.
        AppHost.controller(voice).pause().stop().destroy();

        openVoice("en", true, true);
        String[] english = {"forward", "back", "left", "right", "stop", "transform", "dance", "stop right"};
        // expected is shared by both loops and only its last slot changes for English, so the
        // Chinese loop must run first.
        expected[7] = 4;
        for (int i = 0; i < english.length; i++) {
            say(english[i]);
            assertEquals(english[i], expected[i], direction());
        }
    }

    @Test
    public void withoutNetworkOrMicrophoneNothingIsRecognized() {
        openVoice("zh", false, true);
        // With no active network, touching shows network_unavailable and no recognizer intent is
        // sent.
        shadowOf((ConnectivityManager) voice.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        touchVoice(MotionEvent.ACTION_DOWN);
        assertEquals(voice.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());

        // The permission is denied and the request refused, so voiceManager is never set.
        shadowOf(app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        openVoice("zh", false, false);
        assertNull(AppHost.field(voice, "voiceManager"));
    }
}
