/*
 * Robolectric checks of the language choice. choose goes from home through SetActivity and a
 * language button to a relaunched home. The tests read the gravity button's label to see which
 * language is shown. Locale and LocaleList defaults are shared by the whole process, so SYSTEM
 * captures them at class load and systemLanguageBack restores them after every test.
 */
package cn.com.dravavex.speedmaster;

import android.app.Activity;
import android.content.Intent;
import android.os.LocaleList;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import cn.com.dravavex.speedmaster.ui.bdvoice.VoiceActivity;
import cn.com.dravavex.speedmaster.ui.home.MainActivity;
import cn.com.dravavex.speedmaster.ui.set.SetActivity;

import static cn.com.dravavex.speedmaster.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: the language setting.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final Locale SYSTEM = Locale.getDefault();

    @After
    public void systemLanguageBack() {
        Locale.setDefault(SYSTEM);
        LocaleList.setDefault(new LocaleList(SYSTEM));
    }

    private static String gravityLabel(Activity main) {
        return ((Button) main.findViewById(R.id.btn_gravity)).getText().toString();
    }

    /**
     * Returns the new MainActivity after asserting that SetActivity finishes itself and restarts
     * home with FLAG_ACTIVITY_CLEAR_TOP; it peeks, leaving that started intent in the queue.
     */
    private static MainActivity choose(MainActivity main, int button) {
        idle(600);
        main.findViewById(R.id.btn_set).performClick();
        SetActivity set = AppHost.next(main);
        set.findViewById(button).performClick();
        assertTrue(set.isFinishing());
        Intent home = shadowOf(set).peekNextStartedActivity();
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return AppHost.next(set);
    }

    @Test
    public void chosenLanguageIsSavedAndShownOnEveryScreen() {
        MainActivity main = AppHost.home();
        assertEquals("Gravity", gravityLabel(main));

        // Turning Bluetooth and BLE scanning off before the relaunch makes the new home start an
        // enable request, which the lines below answer.
        shadowOf(AppHost.adapter()).setEnabled(false);
        shadowOf(AppHost.adapter()).setBleScanAlwaysAvailable(false);
        main = choose(main, R.id.btn_chinese);
        assertEquals("重力", gravityLabel(main));
        // Bluetooth still off after the user's OK: no advertiser, told through the app's context
        Intent enable = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(enable, Activity.RESULT_OK, null);
        assertEquals(main.getString(R.string.not_support_advertiser), ShadowToast.getTextOfLatestToast());

        main = choose(main, R.id.btn_english);
        assertEquals("Gravity", gravityLabel(main));
        idle(600);
        main.findViewById(R.id.btn_voice).performClick();
        VoiceActivity voice = AppHost.next(main);
        // The English choice also reaches VoiceActivity, whose isEnglish field is read directly.
        assertTrue(AppHost.<Boolean>field(voice, "isEnglish"));
    }

    @Test
    public void withNothingSavedTheSystemLanguageApplies() {
        // With no language saved, a Simplified Chinese system default alone is expected to give
        // the Chinese label.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        LocaleList.setDefault(new LocaleList(Locale.SIMPLIFIED_CHINESE));
        assertEquals("重力", gravityLabel(AppHost.home()));
    }
}
