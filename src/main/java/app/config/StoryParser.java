/*
 * Parses a single story response. The story start tag creates a NewsStory only when its status is
 * OK, and the fulltext text becomes that story's content, with started showing whether a story was
 * accepted.
 */
package app.config;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import android.support.v4.media.SharedHelpers;
import app.model2.NewsStory;
import app.util.BaseXmlParser;

public class StoryParser extends BaseXmlParser {
    public NewsStory story = null;

    public StoryParser(int timeOffset) {
        this.timeZoneOffset = timeOffset;
    }

    @Override
    public void onEndTag(String name) {
        switch (name) {

        }
    }

    @Override
    public void onText(String name, String value) {
        if(story == null)
            return;

        if(value == null)
            return;

        switch (name) {
            case "fulltext": {
                StringBuilder b = new StringBuilder();
                // Splits on LF with an optional CR before it, so both line-ending styles are
                // handled.
                String[] tmp = value.split("\\r?\\n");
                byte[] data = null;
                Charset chr = Charset.forName("UTF-8");

                // a line break is kept only after lines shorter than 39 bytes
                for (String t : tmp) {
                    data = t.getBytes(chr);
                    b.append(t);
                    // Example: 13 Chinese characters take 39 UTF-8 bytes, so such a line is joined
                    // to the next without a break, while a 10-character ASCII line is followed by
                    // "\r\n".
                    if(data == null || data.length < 39)
                        b.append("\r\n");
                }

                story.setStoryContent(b.toString());
            }
        }
    }

    @Override
    public void onStartTag(String name, HashMap<String, String> data) {
        switch (name) {
            case "story": {
                String pnac = getString(data, "pnac", null);
                Date date = getDate(data, "storydatetime", "MM/dd/yyyy HH:mm:ss");
                String status = getString(data, "status", null);

                // started is cleared first, so a missing or non-OK status leaves it false.
                started = false;
                if(SharedHelpers.isEmpty(status))
                    break;

                // Upper-casing with Locale.US lets "ok" and "Ok" match "OK".
                status = status.toUpperCase(Locale.US);

                if(!status.equals("OK"))
                    break;

                story = new NewsStory(pnac);
                story.setNewsDate(date);
                started = true;

                break;
            }
        }
    }
}
