/*
 * Maps app language codes to Locales and applies them. changeAppLanguage changes the context's
 * resources in place, while updateResources returns a new context. The class also reads the system
 * locale as a lowercased language-country code and picks a translation from a JSON map keyed by
 * the current language code.
 */
package com.valsatia.aggrateapp.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.valsatia.aggrateapp.App;
import com.valsatia.aggrateapp.enums.LanguageType;

import java.util.Locale;
import java.util.Map;

public class LanguageUtil {
    public static void changeAppLanguage(Context context, String langType) {
        if (TextUtils.isEmpty(langType)) {
            return;
        }

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // Changes the shared Configuration object and pushes it back with updateConfiguration, so
        // the change affects these Resources directly.
        configuration.locale = getLocaleByLanguageCode(langType);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static Locale getLocaleByLanguageCode(String langCode) {
        // Codes that match none of the four enum codes return English. langCode must be non-null,
        // and the Japanese check is case-sensitive unlike the others.
        Locale loc = Locale.ENGLISH;
        if (langCode.equalsIgnoreCase(LanguageType.SimplifiedChinese.code)) {
            loc = Locale.SIMPLIFIED_CHINESE;
        } else if (langCode.equalsIgnoreCase(LanguageType.TraditionalChinese.code)) {
            loc = Locale.TRADITIONAL_CHINESE;
        } else if (langCode.equalsIgnoreCase(LanguageType.English.code)) {
            loc = Locale.ENGLISH;
        } else if (langCode.equals(LanguageType.Japanese.code)) {
            loc = Locale.JAPAN;
        }
        return loc;
    }

    public static Context updateResources(Context context, String language) {
        Resources res = context.getResources();
        Locale locale = getLocaleByLanguageCode(language);
        // Works on a copy, so the original context keeps its locale and callers must use the
        // returned context.
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        config.setLocales(new LocaleList(locale));
        return context.createConfigurationContext(config);
    }

    //获取系统默认语言
    public static String getSystemDefaultLanguage(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        String defaultLanguage = locale.getLanguage();
        String country = locale.getCountry();
        // For example, zh_CN gives "zh-cn", while a locale with no country such as en gives "en-".
        return (defaultLanguage + "-" + country).toLowerCase();
    }

    /**
     * 翻译方法，支持多语言
     */
    public static String translate(String translationStr, String defaultStr) {
        try {
            // Expects a JSON object that maps a code to text, such as {"en-us":"Hello"}. A missing
            // or empty entry, or any parse or lookup exception, returns defaultStr.
            Map<String, String>  transDic = JSONUtil.getInstance().fromJson(translationStr, Map.class);
            String str = transDic.get(App.CurrentLanguageType.code);
            if (StringUtil.isEmpty(str)) {
                return defaultStr;
            } else {
                return str;
            }
        } catch (Exception e) {
            return defaultStr;
        }
    }
}
