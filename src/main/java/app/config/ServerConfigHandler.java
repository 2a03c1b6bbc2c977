/*
 * Reads server settings from ConfigInfoSvr XML into public fields, all through onText. Start tags
 * are ignored, and the closing root tag sets started. Port and time zone default to 443 and 7, and
 * parseIntOr falls back to those values when the text does not parse. Watchlist text is merged
 * into one symbol list without duplicates.
 */
package app.config;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.BaseXmlParser;
import app.util.DataUtils;

public class ServerConfigHandler extends BaseXmlParser {

	public final ArrayList watchlist = new ArrayList();
	public String domain = null;
	public int port = 443;
	public int timeZone = 7;

	public String appBaseVersion = null;
	public String appLatestVersion = null;
	public String appUpdateUrl = null;

	public String stockList = null;
	public String indexList = null;

	public String tLogUrl = null;

	public String onlineHelp = null;

	public String webChartComp = null;
	public String webChartData = null;
	/** The status page and the backup, socket.io and news hosts. */
	public String statusUrl = null;
	public String backupWebHost = null;
	public String backupFHost = null;
	public String backupAuxHost = null;
	public String socketIOHost = null;
	public String newsHost = null;
	public String newsHost2 = null;

	@Override
	public void onStartTag(String name, HashMap prop) {

	}

	@Override
	public void onText(String tag, String content) {
		// A null text leaves the field at its default or at the value from an earlier element.
		if (content == null)
			return;
		switch (tag) {
		case "Watchlist": {
			// The split does not trim, so "A, B" stores "A" and " B". Empty entries such as the
			// middle of "A,,B" are skipped. Repeated Watchlist elements add to the list and do not
			// replace it.
			String[] a = content.split(",");
			// The list is locked while it is checked and added to, so each add happens under the
			// lock on the list.
			synchronized (watchlist) {
				for (String s : a) {
					if (!android.support.v4.media.SharedHelpers.isEmpty(s) && !watchlist.contains(s))
						watchlist.add(s);
				}
			}
		}
		break;
		case "Domain": {
			domain = content;
		}
		break;
		case "Port": {
			port = DataUtils.parseIntOr(content, 443);
		}
		break;
		case "TimeZone": {
			// A missing or unparsable value leaves 7.
			timeZone = DataUtils.parseIntOr(content, 7);
		}
		break;
		case "AutoLogon": {
			DataUtils.parseBoolean(content, false);
		}
		break;
		case "StockList": {
			stockList = content;
		}
		break;
		case "IndexList": {
			indexList = content;
		}
		break;
		case "OnlineHelp": {
			onlineHelp = content;
		}
		break;
		case "TLog": {
			tLogUrl = content;
		}
		break;
		case "AppUpdateURL": {
			appUpdateUrl = content;
		}
		break;
		case "AppBaseVersion": {
			appBaseVersion = content;
		}
		break;
		case "AppLatestVersion": {
			appLatestVersion = content;
		}
		break;
		case "WebChartComp": {
			webChartComp = content;
		}
		break;
		case "WebChartData": {
			webChartData = content;
		}
		break;
		case "StatusURL": {
			statusUrl = content;
		}
		break;
		case "BackupWebHost": {
			backupWebHost = content;
		}
		break;
		case "BackupFHost": {
			backupFHost = content;
		}
		break;
		case "BackupAuxHost": {
			backupAuxHost = content;
		}
		break;
		case "SocketIOHost": {
			socketIOHost = content;
		}
		break;
		case "NewsHost": {
			newsHost = content;
		}
		break;
		case "NewsHost2": {
			newsHost2 = content;
		}
		break;
		}
	}

	@Override
	public void onEndTag(String name) {
		switch (name) {
		case "ConfigInfoSvr": {
			// started is set no matter which fields were found.
			started = true;
		}
		break;
		}
	}
}
