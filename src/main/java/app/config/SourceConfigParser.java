/*
 * Reads a news source configuration into a list of Category groups and a map from each source code
 * to its names per language. A Group element builds a Category that is filled from child text such
 * as GroupID, Color, CatID, Lang and Snapshot, and the Category is appended at the group's end
 * tag. A SrcName element builds a map from language id to name, keyed by the Code text and stored
 * when the SrcName closes. onText routes text by which of currentGroup and pendingNames is open,
 * checking the group first.
 */
package app.config;

import java.util.ArrayList;
import java.util.HashMap;

import android.support.v4.media.SharedHelpers;
import app.lang.Language;
import app.model2.Category;
import app.model4.MarketCode;
import app.util.BaseXmlParser;
import app.util.DataUtils;

public class SourceConfigParser extends BaseXmlParser {
    /**
     * Groups in document order, including any whose GroupID was missing or unknown; those keep
     * MarketCode.None.
     */
    public final ArrayList<Category> groups = new ArrayList<Category>();
    /**
     * Maps a source code to a map from SrcLang ID to name; a repeated code replaces the earlier
     * map.
     */
    public final HashMap<String, HashMap<String, String>> namesByCode = new HashMap<String, HashMap<String, String>>();

    /**
     * Names collected for the open SrcName element; null outside one.
     */
    public HashMap<String, String> pendingNames = null;
    public String code = null;
    /**
     * ID of the most recent SrcLang start tag, used as the key for that tag's text.
     */
    public String srcLang = null;
    public Category currentGroup = null;
    public Language lang = Language.None;

    @Override
    public void onEndTag(String name) {
        switch (name) {

            case "NewsConfig": {
                // Set whenever NewsConfig closes, whatever was parsed before it.
                started = true;
                break;
            }

            case "Group": {
                if(currentGroup != null) {
                    groups.add(currentGroup);
                    currentGroup = null;
                }

                break;
            }

            case "Lang": {
                lang = Language.None;
                break;
            }

            case "SrcName": {
                // Both Code text and an open SrcName are required. Without a code, the collected
                // names stay in pendingNames until the next SrcName start tag replaces them.
                if(code != null && pendingNames != null) {
                    namesByCode.put(code, pendingNames);
                    pendingNames = null;
                    code = null;
                }

                break;
            }
        }
    }

    @Override
    public void onText(String name, String text) {
        if(text == null)
            return;

        if(name.equals("DefaultCat")) {
            DataUtils.parseIntOr(text, Integer.MIN_VALUE);
            return;
        }

        // Group text is checked first, so SrcName content inside an open Group is handled as group
        // text.
        if(currentGroup != null) {
            switch (name) {
                case "GroupID": {
                    int group = DataUtils.parseIntOr(text, Integer.MIN_VALUE);
                    MarketCode mc = parseGroup(group);
                    // A known GroupID swaps in a new Category for that market and drops anything
                    // set on the previous object, so GroupID must come before Color, CatID, Lang
                    // and Snapshot for those values to be kept. For an unknown id, the placeholder
                    // from the Group start tag stays.
                    if(mc != MarketCode.None)
                        currentGroup = new Category(mc);
                    break;
                }

                case "Color": {
                    // Color is dispatched only when the value changes, the same way as the other
                    // fields.
                    if(currentGroup.color == null || !currentGroup.color.equals(text)) {
                        currentGroup.color = text;
                        currentGroup.dispatch(app.model4.AppDataKey.ColorStr);
                    }

                    break;
                }

                case "CatID": {
                    if(currentGroup.categoryId == null || !currentGroup.categoryId.equals(text)) {
                        currentGroup.categoryId = text;
                        currentGroup.dispatch(app.model4.AppDataKey.CategoryID);
                    }

                    break;
                }

                // Text of a Lang inside a group becomes the group's details in that language; text
                // for a missing or unknown language is skipped.
                case "Lang": {
                    if(lang != Language.None && lang != Language.None) {
                        currentGroup.details.setString(lang, text);
                        currentGroup.dispatch(app.model4.AppDataKey.LongName);
                    }
                    break;
                }

                case "Snapshot": {
                    // Snapshot text that is not numeric counts as 0.
                    int snap = DataUtils.parseIntOr(text, 0);
                    if(currentGroup.snapshot != snap) {
                        currentGroup.snapshot = snap;
                        currentGroup.dispatch(app.model4.AppDataKey.IsSnapshot);
                    }
                    break;
                }
            }
        }
        else if(pendingNames != null) {
            switch (name) {
                case "Code": {
                    this.code = text;
                    break;
                }

                case "SrcLang": {
                    // Names are keyed by the raw ID string, not by a Language. A SrcLang without
                    // an ID stores its name under a null key, which HashMap allows.
                    pendingNames.put(srcLang, text);
                    break;
                }
            }
        }
    }


    @Override
    public void onStartTag(String name, HashMap<String, String> data) {
        Language l = Language.None;

        switch (name) {

            case "Lang": {
                // Only "en", "zh-HK" and "zh-CN" are recognised. Any other or missing ID leaves
                // lang at None until the next Lang tag.
                String lid = getString(data, "ID", null);
                l = Language.None;
                if(!SharedHelpers.isEmpty(lid)) {
                    switch (lid) {
                        case "en":
                            l = Language.English;
                            break;
                        case "zh-HK":
                            l = Language.TraditionalChinese;
                            break;
                        case "zh-CN":
                            l = Language.SimplifiedChinese;
                            break;
                    }
                }

                lang = l;
                break;
            }

            case "Group": {
                // Placeholder with MarketCode.None, replaced once a recognised GroupID is read.
                currentGroup = new Category(MarketCode.None);
                break;
            }

            case "SrcName": {
                // A new map for each SrcName, so names never carry over from one source to the
                // next.
                pendingNames = new HashMap<String, String>();
                break;
            }

            case "SrcLang": {
                srcLang = getString(data, "ID", null);
                break;
            }
        }
    }

    /**
     * Maps a numeric GroupID to a MarketCode. Example: 4 gives HKEx, 101 gives HOSE and 601 gives
     * STOCKSNAP; any unlisted value, including the Integer.MIN_VALUE produced from unparsable
     * text, gives None.
     */
    public final MarketCode parseGroup(int grp) {
        MarketCode mc = MarketCode.None;

        switch (grp) {
            case 1: {
                mc = MarketCode.All;
                break;
            }
            case 2: {
                mc = MarketCode.AFEAlert;
                break;
            }
            case 3: {
                mc = MarketCode.Oncc;
                break;
            }
            case 4: {
                mc = MarketCode.HKEx;
                break;
            }
            case 5: {
                mc = MarketCode.AllSnap;
                break;
            }
            case 6: {
                mc = MarketCode.RTRS;
                break;
            }
            case 7: {
                mc = MarketCode.EJ;
                break;
            }
            case 8: {
                mc = MarketCode.ZT;
                break;
            }

            case 101: {
                mc = MarketCode.HOSE;
                break;
            }
            case 102: {
                mc = MarketCode.HNX;
                break;
            }
            case 103: {
                mc = MarketCode.UPCOM;
                break;
            }

            case 501: {
                mc = MarketCode.STOCK;
                break;
            }
            case 502: {
                mc = MarketCode.FINANCE;
                break;
            }
            case 503: {
                mc = MarketCode.RESEARCH;
                break;
            }
            case 504: {
                mc = MarketCode.HKEXANN;
                break;
            }
            case 505: {
                mc = MarketCode.OTHERS;
                break;
            }

            case 51: {
                mc = MarketCode.AllWhite;
                break;
            }
            case 61: {
                mc = MarketCode.AllWhiteFree;
                break;
            }

            case 601: {
                mc = MarketCode.STOCKSNAP;
                break;
            }
            case 604: {
                mc = MarketCode.HKEXANNSNAP;
                break;
            }
            case 702: {
                mc = MarketCode.FINANCEWhite;
                break;
            }
        }

        return mc;
    }
}
