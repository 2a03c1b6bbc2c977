/*
 * Turns a statement XML document into a list of HeadingItem sections, each holding numbered
 * HeadingRow rows of cell text. The element that carries an ID attribute is taken as the root, and
 * it sets the statement id, type and last update shared by later sections. Elements whose names
 * start with "Grp" open a section. The first other non-Title element inside a section defines the
 * row tag, and later elements are rows or cells. Cell text has bold, italic and underline tags
 * removed and line-break tags turned into newlines. All state lives in fields shared across the
 * callbacks, so they must arrive in document order.
 */
package app.config;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;

import app.model4.AppDataKey;
import app.model4.ReportType;
import app.util.BaseXmlParser;
import app.util.DataUtils;

import app.items.HeadingRow;
import app.items.HeadingItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class StatementParser extends BaseXmlParser {

    /**
     * These static lists are shared by every instance, and each constructor clears and refills
     * them.
     */
    public static final ArrayList stripTags = new ArrayList();
    public static final ArrayList lineBreakTags = new ArrayList();
    public final ArrayList sections = new ArrayList();

    public    String                statementId = null;
    public    Date                 lastUpdate = DateUtils.epochDate();
    public    String               rootTag = null;
    public    ReportType           statementType = null;
    public    HeadingItem     currentSection = null;
    public    HeadingRow              currentRow = null;
    /**
     * This stays at MIN_VALUE until the first Grp section resets it to 0; each row start then
     * takes the next number.
     */
    public    int                  rowIndex = java.lang.Integer.MIN_VALUE;
    public    String               rowTag = null;
    public    String               cellTag = null;
    public    boolean              textSet = false;

    @Override
    public void onEndTag(String tag)
    {
        // Cell ends are checked before row ends. A cell that received no text is still passed to
        // the row as an empty string.
        if(tag.equals(cellTag))
        {
            if(currentRow != null)
            {
                if(!textSet)
                    currentRow.setText("",false);
            }

            cellTag = null;
            textSet = false;
            return;

        }

        if(tag.equals(rowTag))
        {
            if(currentRow == null) return;
            if(currentSection != null)
            {
                boolean added = false;
                synchronized(currentSection.rows)
                {
                    if(currentRow != null)
                    {
                        // A row is added only if indexOf finds no equal row already in the list.
                        // This happens while the list is locked, and the dispatch at the end runs
                        // after the lock is released.
                        int index = currentSection.rows.indexOf(currentRow);
                        if(index > -1 && index < currentSection.rows.size())
                        {
                            HeadingRow r = (HeadingRow)currentSection.rows.get(index);
                            if(r != null && currentRow.equals(r))
                            {

                            }
                        } else
                        {
                            currentSection.rows.add(currentRow);
                            added = true;
                        }
                    }
                }

                if(added) currentSection.dispatch(AppDataKey.Rows);
            }
            currentRow = null;

        } else
            if(currentSection != null && tag.equals(currentSection.tag))
            {
                sections.add(currentSection);
                currentSection = null;
                // Clearing the row tag lets the next section choose its own row element.
                rowTag = null;
            } else
                if(tag.equals(rootTag))
                    started = true;
    }

    @Override
    public void onStartTag(String tag, HashMap attributes)
    {
        // Any element with an ID attribute is treated as the root, whatever its name.
        if(attributes != null && attributes.containsKey("ID"))
        {
            rootTag = tag;
            // The report type comes from the element name itself.
            statementType = DataUtils.parseEnum(ReportType.class, tag);
            statementId = getString(attributes, "ID", null);
            lastUpdate = getDate(attributes, "LastUpdate","yyyy/MM/dd HH:mm:ss");
            String lang = getString(attributes, "Lang", null);
            if(!SharedHelpers.isEmpty(lang))
            {
                lang = lang.toLowerCase();
                // the language code is recognised but not applied
                switch(lang)
                {
                    case "en":
                    case "es":
                    case "fr":
                    case "id":
                    case "ja":
                    case "ko":
                    case "vi":
                    case "zh-cn":
                    case "zh-hk":
                    default:
                        break;
                }
            }

            String reportType = getString(attributes, "StatementType", null);

        } else if(tag.startsWith("Grp"))
        {
            // The element name becomes the section tag, which is later matched to detect the
            // section's close.
            currentSection = new HeadingItem(statementId, statementType, tag);
            currentSection.setDetails(lastUpdate);
            rowIndex = 0;
        } else if(!tag.equals("Title"))
        {
            // In a section whose first non-Title child is Row, Row becomes the row tag. After
            // that, a Row start opens a new row, and any other element start is recorded as the
            // current cell.
            if(!SharedHelpers.isEmpty(rowTag))
            {
                if(tag.equals(rowTag))
                {
                    // Only a header attribute equal to "1" marks a header row; without the
                    // attribute the default "0" applies.
                    boolean header = getString(attributes, "header", "0").equals("1");
                    currentRow = new HeadingRow(rowIndex++, header);
                } else
                    cellTag = tag;
            } else if(SharedHelpers.isEmpty(rowTag))
            {
                rowTag = tag;
                // With the row tag now set, the repeated call handles this same element as the
                // start of a row.
                onStartTag(tag, attributes);
                return;
            }
        }
    }

    @Override
    public void onText(String tag, String v1)
    {
        String v;
        switch(tag)
        {
            case "Title":
                if(currentSection != null)
                {
                    // The heading is replaced and dispatched when it differs; a null on either
                    // side always counts as a change.
                    if(currentSection.heading == null || v1 == null || !currentSection.heading.equals(v1))
                    {
                        currentSection.heading = v1;
                        currentSection.dispatch(AppDataKey.Heading);
                        return;

                    }
                }
                break;

            default:
                // Text is applied only to the current cell element, and only while a row is open.
                if(tag.equals(cellTag) && currentRow != null)
                {
                    if(SharedHelpers.isEmpty(v1))
                        v = "";
                    else
                    {
                        v = v1;
                        String t;
                        // For example, bold tags around 12 followed by a line-break tag and 3 end
                        // up as 12, a newline, then 3.
                        for(Iterator itr = stripTags.iterator(); itr.hasNext(); v = v.replaceAll(t, ""))
                            t = (String)itr.next();

                        v1 = v;
                        for(Iterator itr = lineBreakTags.iterator(); itr.hasNext(); )
                            v1 = v1.replaceAll((String)itr.next(), "\n");

                        v = v1;
                    }
                    currentRow.setText(v, false);
                    textSet = true;
                }
                break;
        }
    }

    public StatementParser(int timeZoneOffset)
    {
        super.timeZoneOffset = timeZoneOffset;
        stripTags.clear();
        stripTags.add("<b>");
        stripTags.add("</b>");
        stripTags.add("<i>");
        stripTags.add("</i>");
        stripTags.add("<u>");
        stripTags.add("</u>");
        lineBreakTags.clear();
        lineBreakTags.add("<br>");
    }


}
