/*
 * Reads a configuration XML into three lists: categories, rankings and reports. Category and
 * Ranking elements each build a Derivative whose name, heading, field and footnote are filled per
 * language from nested Lang text. Report elements build ListItems whose title is filled the same
 * way. Three pieces of state carry the parse position between callbacks: current or report holds
 * the object being filled, currentElement names the text property a Lang belongs to, and lang
 * holds the language of the open Lang tag.
 */
package app.config;

import java.util.ArrayList;
import java.util.HashMap;

import android.support.v4.media.SharedHelpers;
import app.lang.Language;
import app.model4.AppDataKey;
import app.quote.Derivative;
import app.quote.ListItem;
import app.model4.ReportType;
import app.util.DataUtils;
import app.util.BaseXmlParser;

public class RankingParser extends BaseXmlParser {
    public final ArrayList<Derivative> categories = new ArrayList<Derivative>();
    public final ArrayList<Derivative> rankings = new ArrayList<Derivative>();
    /** The fundamentals' reports (Report ID, Type: a ReportType's name; its Name per language): TradeSettings.fundamentalCfgs. */
    public final ArrayList<ListItem> reports = new ArrayList<ListItem>();
    /**
     * Report being filled. While it is non-null, all Lang text goes to its title and current is
     * ignored.
     */
    public ListItem report = null;

    /**
     * Holds "Name", "Field", "Heading" or "Footnote" while such an element is open, and null
     * otherwise.
     */
    public String currentElement = null;
    public Derivative current = null;
    public app.lang.Language lang = null;

    @Override
    public void onEndTag(String name) {
        switch (name) {

            case "Config": {
                // started is true only if at least one valid category and one valid ranking were
                // kept; reports do not count.
                started = (categories.size() > 0 && rankings.size() > 0);
                break;
            }

            case "Category": {
                if(current != null && current.isValid()) {
                    // Only entries that pass isValid are kept, and the result of clone goes into
                    // the list before current is reset.
                    categories.add((Derivative) current.clone());
                }

                current = null;
                break;
            }

            case "Ranking": {
                if(current != null && current.isValid()) {
                    rankings.add((Derivative) current.clone());
                }

                current = null;
                break;
            }

            case "Report": {
                // The report is appended even when its ID or Type was missing, because those fall
                // back to default values instead of rejecting it.
                reports.add(report);
                report = null;
                break;
            }

            case "Lang": {
                // Resetting here stops text that follows a closed Lang from being written under
                // the last language.
                lang = Language.None;
                break;
            }

            case "Name": {
                currentElement = null;
                break;
            }

            case "Field": {
                currentElement = null;
                break;
            }

            case "Heading": {
                currentElement = null;
                break;
            }

            case "Footnote": {
                currentElement = null;
                break;
            }
        }
    }

    @Override
    public void onText(String name, String value) {
        if(value == null)
            return;

        // the text of a Lang element is the current element's value in that language
        if(!name.equals("Lang") || SharedHelpers.isEmpty(value))
            return;

        // Language.None comes from a missing or unrecognised ID, so that text is skipped.
        if (lang == Language.None)
            return;

        if(report != null) {
            report.title.setString(lang, value);
            return;
        }

        if(SharedHelpers.isEmpty(currentElement) || current == null)
            return;

        // Example: inside a Ranking, a Name holding a Lang with ID "en" and text "Top" calls
        // name.setString(English, "Top") and dispatches Name.
        switch (currentElement) {

            case "Name": {
                if(lang != Language.None) {
                    current.name.setString(lang, value);
                    current.dispatch(AppDataKey.Name);
                }
                break;
            }

            case "Heading": {
                if(lang != Language.None) {
                    current.heading.setString(lang, value);
                    current.dispatch(AppDataKey.Heading);
                }
                break;
            }

            case "Field": {
                if(lang != Language.None) {
                    current.field.setString(lang, value);
                    current.dispatch(AppDataKey.Field);
                }
                break;
            }

            case "Footnote": {
                if(lang != Language.None) {
                    current.footnote.setString(lang, value);
                    current.dispatch(AppDataKey.Footnote);
                }
                break;
            }
        }
    }

    @Override
    public void onStartTag(String name, HashMap<String, String> data) {
        switch (name) {

            case "Config": {
                categories.clear();
                rankings.clear();
                reports.clear();
                break;
            }

            case "Ranking": {
                // With a missing or empty ID no Derivative is created and current stays null, so
                // the element's text and end tag are ignored.
                String t = getString(data, "ID", null);
                if(!SharedHelpers.isEmpty(t)) {
                    current = new Derivative(t);
                }
                break;
            }

            case "Report": {
                report = new ListItem();
                // Integer.MIN_VALUE marks a missing or unparsable ID.
                report.itemId = getInt(data, "ID", Integer.MIN_VALUE);
                // A missing or unknown Type becomes ReportType.None.
                report.reportType = DataUtils.parseEnum(ReportType.class, getString(data, "Type", null), ReportType.None);
                break;
            }

            case "Category": {
                String t = getString(data, "ID", null);
                if(!SharedHelpers.isEmpty(t)) {
                    current = new Derivative(t);
                }
                break;
            }

            case "Lang": {
                String t = getString(data, "ID", null);
                lang = Language.None;
                if(!SharedHelpers.isEmpty(t)) {
                    lang = parseLang(t);
                }
                break;
            }

            case "Name": {
                currentElement = name;
                break;
            }

            case "Field": {
                currentElement = name;
                break;
            }

            case "Heading": {
                currentElement = name;
                break;
            }

            case "Footnote": {
                currentElement = name;
                break;
            }
        }
    }

    /**
     * Matches the three supported tags exactly and case-sensitively. Any other tag, for example
     * "EN" or "zh-TW", gives Language.None.
     */
    private Language parseLang(String tag) {
        Language l = Language.None;

        if(!SharedHelpers.isEmpty(tag)) {
            switch (tag) {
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

        return l;
    }
}
