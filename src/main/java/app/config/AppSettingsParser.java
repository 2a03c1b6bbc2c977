package app.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import android.support.v4.media.StringUtils;

import app.lang.Language;
import app.quote.PageItem;
import app.text.LocalizedStrings;
import app.util.BaseXmlParser;
import app.util.DataUtils;

/**
 * Reads the futures or stock-options server config (ConfigLoader.loadFuturesConfig and
 * loadStockOptsConfig): the trade websocket's production and UAT domains and ports, the site id,
 * the e-service, account-opening and soft-token urls, and the disclaimer and contact texts by
 * language. Written in the form of AppConfigHandler: a Disclaimer or Contact element names its
 * language with its id attribute, and only a closing Config tag sets started.
 */
public class AppSettingsParser extends BaseXmlParser {
	public final LocalizedStrings disclaimerTexts = new LocalizedStrings();
	public final LocalizedStrings contactTexts = new LocalizedStrings();

	public String wsDomain = null;
	public int wsPort = 443;
	public String wsDomainUat = null;
	public int wsPortUat = 443;
	public String siteId = null;

	public String eServiceUrl = null;
	public String openAccUrl = null;
	public String regSoftTokenUrl = null;

	/**
	 * The futures pages the config lists (TradeSettings.futuresCfgs and futuresList, the workspace's
	 * futures screen): a Futures element's Code (the contracts' list), Underlying and Decimals, its
	 * Title by language.
	 */
	public final ArrayList<PageItem> futuresPages = new ArrayList<>();
	public PageItem page = null;

	// language of the multi-language element being parsed
	public Language language = Language.None;

	@Override
	public void onStartTag(String name, HashMap attribs) {
		switch (name) {
		case "Futures": {
			String code = super.getString(attribs, "Code", null);
			page = new PageItem(super.getInt(attribs, "Decimals", 0), code, code, futuresPages.size());
			page.underlyingCode = super.getString(attribs, "Underlying", null);
			futuresPages.add(page);
		}
		break;
		case "Title":
		case "Disclaimer":
		case "Contact": {
			String l = super.getString(attribs, "id", null);
			Language lang = Language.None;
			if (!StringUtils.isEmpty(l)) {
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
				case "VN":
					lang = Language.Vietnam;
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
		if (content == null)
			return;

		switch (tag) {
		case "WSDomain":
			wsDomain = content;
			break;
		case "WSPort":
			wsPort = DataUtils.parseIntOr(content, 443);
			break;
		case "WSDomainUAT":
			wsDomainUat = content;
			break;
		case "WSPortUAT":
			wsPortUat = DataUtils.parseIntOr(content, 443);
			break;
		case "SiteID":
			siteId = content;
			break;
		case "EServiceURL":
			eServiceUrl = content;
			break;
		case "OpenAccURL":
			openAccUrl = content;
			break;
		case "RegSoftTokenURL":
			regSoftTokenUrl = content;
			break;
		case "Disclaimer":
			if (language != Language.None)
				disclaimerTexts.setString(language, content);
			break;
		case "Contact":
			if (language != Language.None)
				contactTexts.setString(language, content);
			break;
		case "Title":
			if (language != Language.None && page != null)
				page.title.setString(language, content);
			break;
		default:
			break;
		}
	}

	@Override
	public void onEndTag(String name) {
		switch (name) {
		case "Config":
			started = true;
			break;
		case "Futures":
			page = null;
			break;
		case "Title":
		case "Disclaimer":
		case "Contact":
			language = Language.None;
			break;
		}
	}
}
