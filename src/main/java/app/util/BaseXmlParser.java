/*
 * Base class for XML parsers. parse feeds a byte array to an Android pull parser, and parseEvents
 * walks the events. Start tags, text and end tags go to three abstract hooks that subclasses
 * implement. currentTag is shared state: it is set on each start tag and cleared on each end tag,
 * and text is delivered only while it is set. The final getters read a tag's attribute map, trim
 * the values and fall back to a default when a value is missing or cannot be parsed.
 */
package app.util;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import android.util.Xml;

import app.lang.Language;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseXmlParser {
    public boolean started;
    /**
     * Set to the most recent start tag and cleared at any end tag. In "<a><b>x</b>y</a>", "x"
     * reaches onText as text of b, but "y" comes after b's end tag and is not delivered.
     */
    public String currentTag;
    /**
     * Offset passed to the date parser
     */
    public int timeZoneOffset;

    public BaseXmlParser() {
        this.started = false;
        this.currentTag = null;
        this.timeZoneOffset = 0;
    }

    public final String getAttribute(HashMap hashMap, String string) {
        // Returns null when the name is empty, the map is null or the key is absent. A tag with no
        // attributes has a null map, so every lookup on it gives null.
        return (!SharedHelpers.isEmpty(string) && hashMap != null && hashMap.containsKey(string) ? (String)hashMap.get(string) : null);
    }

    public final Date getDate(HashMap hashMap, String string, String string2) {
        Date date;
        block3 : {
            block2 : {
                date = null;
                // A missing attribute becomes "", which the empty check below treats as absent, so
                // the fallback is used.
                string = this.getString(hashMap, string, "");
                if (SharedHelpers.isEmpty(string2)) break block2;
                date = null;
                if (!SharedHelpers.isEmpty(string)) {
                    date = DataUtils.parseDate(string, string2, this.timeZoneOffset);
                }
            }
            // When the format is empty, the value is missing, or parsing yields null, the fallback
            // from DateUtils.epochDate() is returned.
            if (date != null) break block3;
            date = DateUtils.epochDate();
        }
        return date;
    }

    public final int getInt(HashMap hashMap, String string, int n2) {
        String value = this.getAttribute(hashMap, string);
        // The value is trimmed before parsing, and n2 is passed as the parser's fallback. For
        // example, " 7 " gives 7, and a missing attribute gives n2.
        return SharedHelpers.isEmpty(value) ? n2 : DataUtils.parseIntOr(value.trim(), n2);
    }

    public final String getString(HashMap hashMap, String string, String string2) {
        String string3;
        String value = this.getAttribute(hashMap, string);
        if (SharedHelpers.isEmpty(value)) {
            string3 = string2;
            return string3;
        }
        // Leading and trailing spaces are removed, for example " AB " becomes "AB". An empty
        // attribute returns the default.
        string3 = value.trim();
        return string3;
    }

    /** The language that a Lang element's ID names (EN, ZH-HK, ZH-CN, VI); None for any other. */
    public final Language getLanguage(HashMap hashMap) {
        String id = this.getString(hashMap, "ID", null);
        if (id == null) {
            return Language.None;
        }
        // Upper-casing with Locale.US makes ids like "zh-hk" match and keeps the letter mapping
        // independent of the device locale.
        switch (id.toUpperCase(java.util.Locale.US)) {
            case "EN": return Language.English;
            case "ZH-HK": return Language.TraditionalChinese;
            case "ZH-CN": return Language.SimplifiedChinese;
            case "VI": return Language.Vietnam;
            default: return Language.None;
        }
    }

    public boolean parse(byte[] arrby) {
        // An empty array returns false without creating a parser.
        if (arrby.length != 0) {
            ByteArrayInputStream stream = new ByteArrayInputStream(arrby);
            try {
                XmlPullParser xmlPullParser = Xml.newPullParser();
                // A null encoding lets the pull parser detect the encoding from the document
                // itself.
                xmlPullParser.setInput(stream, null);
                // Moves to the root start tag, so parseEvents begins on it. A document that does
                // not start with a tag makes this throw, and parse returns false.
                xmlPullParser.nextTag();
                this.parseEvents(xmlPullParser);
                return true;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /*
     * Event types: 1 end of document, 2 start tag, 3 end tag, 4 text, 5 CDATA section.
     */
    public final void parseEvents(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        int n2 = xmlPullParser.getEventType();
        // Event 1 ends the loop. Each pass handles the current event and then advances with
        // next().
        while (n2 != 1) {
            switch (n2) {
                case 4: 
                case 5: {
                    // Whitespace-only text trims to "" and is still delivered while a tag is open.
                    String string = xmlPullParser.getText().trim();
                    if (!SharedHelpers.isEmpty(this.currentTag)) {
                        this.onText(this.currentTag, string);
                    }
                    break;
                }
                case 3: {
                    // The hook runs before currentTag is cleared, so it can still read the tag
                    // being closed.
                    this.onEndTag(xmlPullParser.getName());
                    this.currentTag = null;
                    break;
                }
                case 2: {
                    // Stays null for a tag without attributes, so onStartTag must handle a null
                    // map.
                    HashMap hashMap = null;
                    String string = xmlPullParser.getName();
                    int n3 = xmlPullParser.getAttributeCount();
                    for (int i = 0; i < n3; i++) {
                        if (hashMap == null) {
                            hashMap = new HashMap<>();
                        }
                        hashMap.put(xmlPullParser.getAttributeName(i), xmlPullParser.getAttributeValue(i));
                    }
                    // Set before the hook runs, so onStartTag can read it.
                    this.currentTag = string;
                    this.onStartTag(string, hashMap);
                    break;
                }
                default: {
                    break;
                }
            }
            n2 = xmlPullParser.next();
        }
    }

    public abstract void onEndTag(String var1);

    public abstract void onStartTag(String var1, HashMap<String, String> var2);

    public abstract void onText(String var1, String var2);
}
