/*
 * Builds a list of NewsStory objects from a headlines XML feed, driven by the start-tag, text and
 * end-tag callbacks of BaseXmlParser. A "headlines" start tag empties the list and records the
 * feed's company id. Each "headline" start tag opens a new story keyed by its pnac and fills its
 * ids, dates, language and subtype; the matching end tag appends it. Inside a headline, the
 * "bcasttext" start tag sets the source and category codes and its text sets the headline wording.
 * currentHeadline and companyId are shared between the callbacks, so the tags must arrive in that
 * nesting order.
 */
package app.config;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

import android.support.v4.media.SharedHelpers;
import app.model2.NewsStory;
import app.model4.MarketCode;
import app.util.BaseXmlParser;

public class HeadlineParser extends BaseXmlParser {
    /**
     * Stories in document order; only headlines that had a non-empty pnac reach this list.
     */
    public final ArrayList<NewsStory> headlines = new ArrayList<NewsStory>();

    /**
     * Story now being filled. It is null outside a headline or when the pnac was empty, and the
     * text and bcasttext handlers then ignore their input.
     */
    public app.model2.NewsStory currentHeadline = null;
    /**
     * Company id from the enclosing headlines tag, copied into the companyIds of every headline
     * that follows.
     */
    public String companyId = null;

    public HeadlineParser(int timeZone) {
        this.timeZoneOffset = timeZone;
    }

    @Override
    public void onEndTag(String name) {
        switch (name) {
            case "headline": {
                // A headline with an empty pnac never got a story, so nothing is appended for it.
                // Clearing afterwards keeps stray text between headlines from changing the last
                // story.
                if(currentHeadline != null)
                    headlines.add(currentHeadline);

                currentHeadline = null;
                break;
            }

            case "headlines": {
                // Set only when the closing headlines tag is seen, after every headline has been
                // appended.
                started = true;
                break;
            }
        }
    }

    @Override
    public void onText(String name, String value) {
        // Text outside an open headline is dropped.
        if(currentHeadline == null)
            return;

        if(value == null)
            return;

        switch (name) {
            case "bcasttext": {
                // dispatch is called only when the wording actually changes, so repeated identical
                // text causes no dispatch.
                if(currentHeadline.headline == null || !currentHeadline.headline.equals(value)) {
                    currentHeadline.headline = value;
                    currentHeadline.dispatch(app.model4.AppDataKey.Headline);
                }
                break;
            }
        }
    }

    @Override
    public void onStartTag(String name, HashMap<String, String> data) {
        switch (name) {
            case "headlines": {
                // Starting a new feed discards headlines left from any earlier parse with this
                // instance.
                headlines.clear();

                companyId = getString(data, "companyid", "");
                getString(data, "categoryid", "");
                break;
            }

            case "headline": {
                String pnac = getString(data, "pnac", "");
                String lang = getString(data, "lang", "");
                String subType = getString(data, "subtype", "");
                Date date = getDate(data, "storydatetime", "MM/dd/yyyy HH:mm:ss");
                Date take = getDate(data, "takedatetime", "MM/dd/yyyy HH:mm:ss");

                // Without a pnac no story is created, and currentHeadline keeps its earlier value,
                // which is null after the previous headline's end tag.
                if(SharedHelpers.isEmpty(pnac))
                    break;

                currentHeadline = new app.model2.NewsStory(pnac);

                {
                    // The list ends up holding at most companyId. dispatch runs if an old entry
                    // was cleared or the id was added. Example: an empty list and companyId "X"
                    // give ["X"] and one CompanyIDs dispatch, while an empty list and an empty
                    // companyId give no dispatch.
                    boolean isDirty = false;
                    synchronized (currentHeadline.companyIds) {
                        if(currentHeadline.companyIds.size() > 0) {
                            isDirty = true;
                            currentHeadline.companyIds.clear();
                        }

                        if(!SharedHelpers.isEmpty(companyId)) {
                            if(!currentHeadline.companyIds.contains(companyId)) {
                                isDirty = true;
                                currentHeadline.companyIds.add(companyId);
                            }
                        }
                    }

                    if(isDirty) {
                        currentHeadline.dispatch(app.model4.AppDataKey.CompanyIDs);
                    }
                }

                {
                    // Same replace-and-flag pattern as above, with the subtype used as the only
                    // category id.
                    boolean isDirty = false;
                    synchronized (currentHeadline.categoryIds) {
                        if(currentHeadline.categoryIds.size() > 0) {
                            isDirty = true;
                            currentHeadline.categoryIds.clear();
                        }

                        if(!SharedHelpers.isEmpty(subType)) {
                            if(!currentHeadline.categoryIds.contains(subType)) {
                                isDirty = true;
                                currentHeadline.categoryIds.add(subType);
                            }
                        }
                    }

                    if(isDirty) {
                        currentHeadline.dispatch(app.model4.AppDataKey.CategoryIDs);
                    }
                }

                currentHeadline.setNewsDate(date);
                currentHeadline.setTakeDate(take);

                // A null on either side counts as a change, so a null language is always written
                // and dispatched.
                if((currentHeadline.langCode == null || lang == null || !currentHeadline.langCode.equals(lang))) {
                    currentHeadline.langCode = lang;
                    currentHeadline.dispatch(app.model4.AppDataKey.LangCode);
                }

                if((currentHeadline.subCatId == null || subType == null || !currentHeadline.subCatId.equals(subType))) {
                    currentHeadline.subCatId = subType;
                    currentHeadline.dispatch(app.model4.AppDataKey.SubCatID);
                }

                break;
            }

            case "bcasttext": {
                if(currentHeadline == null)
                    break;

                // srccode holds "source^category"; otherwise attribtn is used for both
                String srccode = getString(data, "srccode", "");
                // Pattern.quote is needed because split takes a regex, and a bare "^" would match
                // only the start of the input.
                String tmp[] = srccode.split(Pattern.quote("^"));
                String sCode = null;
                String catId = null;

                // Example: "DJ^SEHK" splits into "DJ" and "SEHK". Input such as "DJ" or "a^b^c"
                // does not give two parts, so both values stay null and the attribtn fallback is
                // used.
                if(tmp != null && tmp.length == 2) {
                    sCode = tmp[0];
                    catId = tmp[1];
                }

                if(SharedHelpers.isEmpty(sCode)) {
                    sCode = getString(data, "attribtn", "");
                    catId = sCode;
                }

                // Upper-casing with Locale.US keeps the result independent of the device locale.
                sCode = sCode.toUpperCase(Locale.US);

                if(currentHeadline.sourceCode == null || sCode == null || !currentHeadline.sourceCode.equals(sCode)) {
                    currentHeadline.sourceCode = sCode;
                    currentHeadline.dispatch(app.model4.AppDataKey.SourceCode);
                }

                // catId is stored in its original case; only the copy used for the market lookup
                // below is upper-cased.
                if(currentHeadline.catId == null || catId == null || !currentHeadline.catId.equals(catId)) {
                    currentHeadline.catId = catId;
                    currentHeadline.dispatch(app.model4.AppDataKey.CatID);
                }

                // Any category not listed below leaves the source at MarketCode.None. Example:
                // catId "ejhk" becomes "EJHK" and maps to MarketCode.EJ.
                MarketCode m = MarketCode.None;

                if(!SharedHelpers.isEmpty(catId)) {
                    catId = catId.toUpperCase(Locale.US);
                    switch (catId) {
                        case "SEHK": {
                            m = MarketCode.HKEx;
                            break;
                        }
                        case "ON.CC": {
                            m = MarketCode.Oncc;
                            break;
                        }
                        case "AFE": {
                            m = MarketCode.AFEAlert;
                            break;
                        }
                        case "EJHK": {
                            m = MarketCode.EJ;
                            break;
                        }
                        case "ZT": {
                            m = MarketCode.ZT;
                            break;
                        }
                        case "RTRS": {
                            m = MarketCode.RTRS;
                            break;
                        }
                    }
                }

                // Enum identity comparison; Category is dispatched only when the mapped market
                // differs from the current one.
                if(currentHeadline.source != m) {
                    currentHeadline.source = m;
                    currentHeadline.dispatch(app.model4.AppDataKey.Category);
                }

                break;
            }
        }
    }
}
