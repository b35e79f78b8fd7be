package mt.cydalin.mobiletrans.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Applies the app's language to the application resources and to each activity's base context.
 */
public class LanguageUtil {

    /**
     * Switches the resources of this context to the given language ("zh", "en", "zh-TW", ...).
     */
    public static void changeAppLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(getLocaleByLanguage(language));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Returns the context an activity attaches to: from Android 7 (N) a configuration context in
     * the given language, before that the same context with its resources switched.
     */
    public static Context attachBaseContext(Context context, String language) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLanguageContext(context, language);
        }
        changeAppLanguage(context, language);
        return context;
    }

    private static Context createLanguageContext(Context context, String language) {
        Locale locale = getLocaleByLanguage(language);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(configuration);
    }

    /**
     * "zh" is simplified Chinese; a language with a region ("zh-TW", "pt_BR") keeps its region.
     */
    public static Locale getLocaleByLanguage(String language) {
        if ("zh".equalsIgnoreCase(language)) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        String[] parts = language.split("[-_]");
        if (parts.length > 1) {
            return new Locale(parts[0], parts[1]);
        }
        return new Locale(language);
    }
}
