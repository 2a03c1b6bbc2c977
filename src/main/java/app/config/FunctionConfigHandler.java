/*
 * Builds a list of Label entries from Function elements. A start tag opens a new Label, Lang and
 * Url text fill it, and the closing tag appends it to functions. Lang start tags choose the
 * language for the text that follows, and the closing TradeFuncEx tag sets started.
 */
package app.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import app.account.Label;
import app.lang.Language;
import app.model4.AppDataKey;
import app.util.BaseXmlParser;

// Parses the TradeFuncEx list: Function entries with per-language names (Lang) and a Url.

public class FunctionConfigHandler extends BaseXmlParser {

	public final ArrayList functions = new ArrayList();

	public Label currentFunction = null;
	public Language language = Language.None;

	@Override
	public void onStartTag(String name, HashMap prop) {
		switch (name) {
		case "Function": {
			currentFunction = new Label();
		}
		break;
		case "Lang": {
			// The ID is matched case-insensitively against EN, CN and TW. Any other value leaves
			// language None, so that Lang text is ignored.
			String l = super.getString(prop, "ID", null);
			Language lang = Language.None;
			if (!android.support.v4.media.SharedHelpers.isEmpty(l)) {
				switch (l.toUpperCase(Locale.US)) {
				case "EN":
					lang = Language.English;
					break;
				case "CN":
					lang = Language.SimplifiedChinese;
					break;
				case "TW":
					lang = Language.TraditionalChinese;
					break;
				default:
					break;
				}
			}
			language = lang;
		}
		break;
		}
	}

	@Override
	public void onText(String tag, String content) {
		// Text outside an open Function is dropped.
		if (content == null || currentFunction == null)
			return;

		switch (tag) {
		case "Lang": {
			if (language != Language.None) {
				currentFunction.notes.setString(language, content);
				currentFunction.dispatch(AppDataKey.Name);
			}
		}
		break;
		case "Url": {
			final String svc = currentFunction.code;
			// The first Url sets code. A later Url is accepted only if it equals the current code
			// ignoring case, so "a.jsp" followed by "b.jsp" keeps "a.jsp".
			if (svc == null || svc.equalsIgnoreCase(content)) {
				currentFunction.code = content;
				currentFunction.dispatch(AppDataKey.Url);
			}
		}
		break;
		}
	}

	@Override
	public void onEndTag(String name) {
		switch (name) {
		case "TradeFuncEx": {
			started = true;
		}
		break;
		case "Lang": {
			language = Language.None;
		}
		break;
		case "Function": {
			// The Label is appended and cleared, so any text after it and before the next Function
			// is ignored.
			if (currentFunction != null) {
				functions.add(currentFunction);
				currentFunction = null;
			}
		}
		break;
		}
	}
}
