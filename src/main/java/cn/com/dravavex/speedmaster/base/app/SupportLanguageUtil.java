/*
 * Maps a language code to one of two supported locales and falls back to the device's preferred
 * locale for any other code.
 */
package cn.com.dravavex.speedmaster.base.app;

import android.os.Build;
import android.os.LocaleList;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class SupportLanguageUtil {

    private static Map<String, Locale> mSupportLanguages;

    static {
        // Keys match exactly and case-sensitively, so "ZH" or "zh-CN" fall through to the system
        // locale.
        mSupportLanguages = new HashMap<String, Locale>(2) {
            {
                put("zh", Locale.SIMPLIFIED_CHINESE);
                put("en", Locale.ENGLISH);
            }
        };
    }

    public static boolean isSupportLanguage(String language) {
        if (mSupportLanguages.containsKey(language)) {
            return true;
        } else {
            return false;
        }
    }

    public static Locale getSupportLanguage(String language) {
        // HashMap accepts a null lookup without throwing, so a null code also returns the system
        // preferred locale.
        if (isSupportLanguage(language)) {
            return mSupportLanguages.get(language);
        } else {
            return getSystemPreferredLanguage();
        }
    }

    public static Locale getSystemPreferredLanguage() {
        Locale locale;
        // From API 24 this takes the first entry of the user's ordered locale list; older versions
        // expose only a single default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

        return locale;
    }

}
