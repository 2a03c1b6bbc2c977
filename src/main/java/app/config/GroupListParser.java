package app.config;

import java.util.ArrayList;
import java.util.HashMap;

import app.lang.Language;
import app.quote.IndexInfo;
import app.util.BaseXmlParser;

/**
 * Parses the index-constituents config (icconfig): the default RIC, the index groups and the
 * indexes each group lists, with their names per language:
 * ICConfig / DefaultRic, Group (ID, Flip, Enabled) / Lang (ID), Index (Code, Symbol, Market) / Lang.
 * An index belongs to the exchange code of its group; its Market is its group's marketCode, which
 * the picker matches.
 */
public class GroupListParser extends BaseXmlParser {
	public String defaultRic = null;
	public final ArrayList<IndexInfo> groups = new ArrayList<IndexInfo>();
	public final ArrayList<IndexInfo> indexes = new ArrayList<IndexInfo>();

	public IndexInfo currentGroup = null;
	public IndexInfo currentIndex = null;
	public Language language = Language.None;

	@Override
	public void onStartTag(String name, HashMap<String, String> prop) {
		switch (name) {
		case "Group": {
			String id = super.getString(prop, "ID", null);
			currentGroup = id == null ? null : new IndexInfo(id);
			if (currentGroup != null) {
				currentGroup.groupId = (short) super.getInt(prop, "ID", Short.MIN_VALUE);
				currentGroup.exchangeCode = currentGroup.groupId;
				// the constituents' picker (DualPaneListView) finds a group's indexes by its marketCode
				currentGroup.marketCode = currentGroup.groupId;
				currentGroup.flipDirection = super.getInt(prop, "Flip", 0) == 1;
				currentGroup.enabled = super.getInt(prop, "Enabled", 1) == 1;
			}
			break;
		}
		case "Index": {
			String code = super.getString(prop, "Code", null);
			currentIndex = code == null ? null : new IndexInfo(code);
			if (currentIndex != null) {
				currentIndex.symbol = super.getString(prop, "Symbol", code);
				currentIndex.marketCode = (short) super.getInt(prop, "Market", Short.MIN_VALUE);
				if (currentGroup != null) {
					currentIndex.groupId = currentGroup.groupId;
					currentIndex.exchangeCode = currentGroup.groupId;
					// the constituents page flips to its warrant links for an index of a group flagged Flip
					currentIndex.flipDirection = currentGroup.flipDirection;
				}
			}
			break;
		}
		case "Lang": {
			language = super.getLanguage(prop);
			break;
		}
		}
	}

	@Override
	public void onText(String name, String text) {
		if (text == null) {
			return;
		}
		switch (name) {
		case "DefaultRic":
			defaultRic = text;
			break;
		case "Lang": {
			// The name goes to the open index, else to the open group.
			IndexInfo target = currentIndex != null ? currentIndex : currentGroup;
			if (target != null && language != Language.None) {
				target.name.setString(language, text);
				// a group's name is what the picker shows on the left (its exchange)
				if (target == currentGroup) {
					target.exchange.setString(language, text);
				}
			}
			break;
		}
		}
	}

	@Override
	public void onEndTag(String name) {
		switch (name) {
		case "ICConfig":
			started = true;
			break;
		case "Index":
			if (currentIndex != null && !indexes.contains(currentIndex)) {
				indexes.add(currentIndex);
			}
			currentIndex = null;
			break;
		case "Group":
			if (currentGroup != null && !groups.contains(currentGroup)) {
				groups.add(currentGroup);
			}
			currentGroup = null;
			break;
		case "Lang":
			language = Language.None;
			break;
		}
	}
}
