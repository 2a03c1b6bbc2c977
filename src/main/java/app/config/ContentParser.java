package app.config;

import java.util.HashMap;

import app.lang.Language;
import app.text.LocalizedStrings;
import app.util.BaseXmlParser;

/**
 * Parses the content config: the content text per language, Content / Lang (ID). The document is
 * complete at the closing Content.
 */
public class ContentParser extends BaseXmlParser {
	public final LocalizedStrings content = new LocalizedStrings();
	public Language language = Language.None;

	@Override
	public void onStartTag(String name, HashMap<String, String> prop) {
		if (name.equals("Lang")) {
			language = super.getLanguage(prop);
		}
	}

	@Override
	public void onText(String name, String text) {
		if (text != null && name.equals("Lang") && language != Language.None) {
			content.setString(language, text);
		}
	}

	@Override
	public void onEndTag(String name) {
		switch (name) {
		case "Content":
			started = true;
			break;
		case "Lang":
			language = Language.None;
			break;
		}
	}
}
