/*
 * Lists the supported UI languages, each paired with its locale code string.
 */
package com.valsatia.aggrateapp.enums;

public enum LanguageType {
    Auto("auto"),
    SimplifiedChinese("zh-cn"),
    TraditionalChinese("zh-tw"),
    English("en-us"),
    Japanese("ja-jp");

    public String code;

    LanguageType(String code) {
        this.code = code;
    }

    /**
     * Matches case-insensitively, so "ZH-CN" gives SimplifiedChinese. Any unknown code falls back
     * to English, not Auto. equalsIgnoreCase is called on the argument, so it must be non-null.
     */
    public static LanguageType getLanguageType(String languageCode) {
        if(languageCode.equalsIgnoreCase(Auto.code)) return Auto;
        if (languageCode.equalsIgnoreCase(SimplifiedChinese.code)) return SimplifiedChinese;
        if (languageCode.equalsIgnoreCase(TraditionalChinese.code)) return TraditionalChinese;
        if (languageCode.equalsIgnoreCase(English.code)) return English;
        if (languageCode.equalsIgnoreCase(Japanese.code)) return Japanese;
        return English;
    }
}
