/*
 * Stores one text per Language in a concurrent map and answers lookups by trying the requested
 * language, then a fallback, then the empty string. Setting a value that SharedHelpers.isEmpty
 * accepts deletes that language's entry. copyFrom and getStringOrFallback both lock on the map, so
 * a full copy and a lookup never interleave. setString and clearStrings do not take that lock.
 * clone gives the copy its own map, so later edits to one instance do not reach the other.
 */
package app.text;

import android.support.v4.media.SharedHelpers;

import app.lang.Language;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class LocalizedStrings implements Cloneable {

    /**
     * Read only by toString; getString itself always falls back to English.
     */
    public static Language defaultLanguage = Language.English;

    /**
     * Raw map with Language keys and String values; its size decides hasStrings.
     */
    public ConcurrentHashMap strings = new ConcurrentHashMap();

    /**
     * Language.None is ignored. A value that SharedHelpers.isEmpty accepts removes the entry instead of storing
     * it.
     */
    public void setString(Language language, String val) {
        if (language == Language.None) {
            return;
        }
        if (SharedHelpers.isEmpty(val)) {
            strings.remove(language);
        } else {
            strings.put(language, val);
        }
    }

    public void clearStrings() {
        if (strings.size() > 0) {
            strings.clear();
        }
    }

    public boolean hasStrings() {
        return strings.size() > 0;
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies field references, so without the new map the two instances would
            // share one map.
            LocalizedStrings clone = (LocalizedStrings) super.clone();
            clone.strings = new ConcurrentHashMap();
            for (Object obj : strings.keySet()) {
                Language lang = (Language) obj;
                clone.strings.put(lang, (String) this.strings.get(lang));
            }
            return clone;
        } catch (CloneNotSupportedException ex) {
            return this;
        }
    }

    public void copyFrom(LocalizedStrings strings) {
        synchronized (this.strings) {
            // Clearing happens first, so a null source leaves this instance empty instead of
            // unchanged.
            this.strings.clear();
            if (strings != null) {
                for (Object obj : strings.strings.keySet()) {
                    Language lang = (Language) obj;
                    this.strings.put(lang, (String) strings.strings.get(lang));
                }
            }
        }
    }

    public String getString(Language lang) {
        return getStringOrFallback(lang, Language.English);
    }

    /**
     * Lookup order: lang, then fallbackLang, then "". Language.None is skipped at both steps. For
     * example, with only German stored, (French, German) returns the German text and (None,
     * English) returns "". The last line turns any null result into "".
     */
    public String getStringOrFallback(Language lang, Language fallbackLang) {
        String str;
        synchronized (strings) {
            Language language = Language.None;
            if (lang != language && strings.containsKey(lang)) {
                str = (String) strings.get(lang);
            } else if (fallbackLang != language && strings.containsKey(fallbackLang)) {
                str = (String) strings.get(fallbackLang);
            } else {
                str = "";
            }
        }
        return str != null ? str : "";
    }

    @Override
    public String toString() {
        return getString(defaultLanguage);
    }
}
