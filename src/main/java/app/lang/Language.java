/*
 * Language choices, with None as the last constant.
 */
package app.lang;

public enum Language {
    English, TraditionalChinese, SimplifiedChinese, Thai, Vietnam, Bahasa, Japanese, Korean, French, Spanish, None
}
