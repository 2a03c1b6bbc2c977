/*
 * Collects advertisement entries from an XML stream through the BaseXmlParser callbacks. A start
 * tag for one advertisement creates a DataContext from its id attribute. Url and Image text then
 * fill that context, and its closing tag appends it to the list. Closing the outer list element
 * sets started.
 */
package app.config;

import android.support.v4.media.SharedHelpers;

import app.model4.AppDataKey;
import app.util.BaseXmlParser;

import app.model.DataContext;

import java.util.ArrayList;
import java.util.HashMap;

public class AdvertisementParser extends BaseXmlParser {
    public final ArrayList advertisements = new ArrayList();
    public DataContext currentAdvertisement = null;

    @Override
    public void onStartTag(String tag, HashMap attributes)
    {
        switch (tag) {
            case "Advertisement":
                String id = getString(attributes, "id", null);
                currentAdvertisement = new DataContext(id);
                break;
            case "Url":
                boolean external = false;
                String ext = getAttribute(attributes, "ext");
                // Only an ext value of "true" (trimmed, any case) counts as external and clears
                // openInBrowser; a missing or other value leaves it true, and with no open
                // advertisement the flag is dropped.
                if (!SharedHelpers.isEmpty(ext))
                    external = ext.trim().equalsIgnoreCase("true");
                if (currentAdvertisement != null)
                    currentAdvertisement.openInBrowser = !external;
                break;
        }
    }

    @Override
    public void onText(String tag, String v)
    {
        if(v == null || currentAdvertisement == null) return;
        switch(tag)
        {
            case "Url":
                // This compares references, so a different string object with the same text is
                // still stored and dispatched again.
                if(currentAdvertisement.url != v)
                {
                    currentAdvertisement.url = v;
                    currentAdvertisement.dispatch(AppDataKey.Url);
                    return;
                }
                break;
            case "Image":
                if(currentAdvertisement.imageUrl != v)
                {
                    currentAdvertisement.imageUrl = v;
                    currentAdvertisement.dispatch(AppDataKey.ImageUrl);
                    return;
                }
                break;
        }
    }

    @Override
    public void onEndTag(String tag)
    {
        switch (tag) {
            case "Advertisements":
                started = true;
                break;
            case "Advertisement":
                // A closing tag with no advertisement open adds nothing, so nothing is added
                // twice.
                if (currentAdvertisement != null) {
                    advertisements.add(currentAdvertisement);
                    currentAdvertisement = null;
                }
                break;
        }
    }

}
