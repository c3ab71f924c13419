/*
 * Builds the ICU transliterator once and reuses it. Han-Latin gives pinyin syllables, Latin-ASCII
 * strips the tone marks, and Any-Upper capitalises; spaces between syllables are then removed.
 */
package com.king.ec.weather.util;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（大写，不带声调和空格），如 北京 -> BEIJING
 */
public class PinYinUtils {

    private static Transliterator sTransliterator;

    public static String getPinyin(String string) {
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");
        }
        return sTransliterator.transliterate(string).replace(" ", "");
    }
}
