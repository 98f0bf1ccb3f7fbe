package cn.com.dravavex.speedmaster.base.app;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import cn.com.dravavex.speedmaster.base.utils.SPUtils;

import java.util.Locale;

/**
 * The language chosen in the settings ("zh" or "en"), saved and applied to every screen through
 * SupportLanguageUtil. With nothing saved the system language applies.
 */
public class LanguageUtil {
    private static final String KEY_LANGUAGE = "language";

    /**
     * @return the saved language, or the system language when none is saved
     */
    public static String getSaveLanguage(Context context) {
        // Having nothing saved, an empty saved value or null all fall back to the system language.
        String language = (String) SPUtils.get(context, KEY_LANGUAGE, "");
        if (TextUtils.isEmpty(language)) {
            return SupportLanguageUtil.getSystemPreferredLanguage().getLanguage();
        }
        return language;
    }

    public static void saveLanguage(Context context, String language) {
        SPUtils.put(context, KEY_LANGUAGE, language);
    }

    /**
     * A context whose resources speak the saved language, for an activity's attachBaseContext.
     */
    public static Context attachLanguage(Context context) {
        Locale locale = SupportLanguageUtil.getSupportLanguage(getSaveLanguage(context));
        // Works on a copy, so the passed context's own configuration is left unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Returns a new context; the one passed in keeps its locale.
        return context.createConfigurationContext(configuration);
    }
}
