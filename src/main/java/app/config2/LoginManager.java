/*
 * Saves login state to the shared preference file APP_PREF and restores it, and writes or reads a
 * per-user UserPref.xml file. restoreSession reads stored values, decrypts credentials with
 * decrypt, fills the shared TradeSettings and AppSettings singletons, and then applies language
 * and theme. saveLoginState writes those same fields back through encrypt, saveString and
 * saveBoolean. Credentials are chained: each ID is encrypted under the user key and each password
 * under its plaintext ID, so an ID must be decrypted before its password. saveUserPref and
 * loadUserPref move a separate set of session fields through XML.
 */
package app.config2;

import android.content.SharedPreferences;
import android.support.v4.media.ArrayHelpers;
import android.support.v4.media.StringUtils;
import android.support.v4.media.session.CompatUtils;
import app.ids.AppBaseDelegate;
import app.fields.AppUtils;
import app.convert.ChineseConverter;
import app.model.UserPref;
import app.export.UserPrefExport;
import app.lang.Language;
import app.model4.AppDataKey;
import app.model4.Region;
import app.model4.ThemeColor;
import app.anim.XmlExporter;
import app.config.UserPrefConfigHandler;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.util.DataUtils;
import app.model2.Watchlist;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

public class LoginManager {
    public static LoginManager instance;
    public static AppBaseDelegate appConfig = (AppBaseDelegate) AppBaseDelegate.appContext;
    public static AppSettings settings = AppSettings.getInstance();
    public static TradeSettings session = TradeSettings.getInstance();
    public static BrokerListManager localStore = BrokerListManager.getInstance();
    /**
     * prefs is captured once, when the class loads. Every save and restore path checks it for null
     * first and returns false if it is missing.
     */
    public static SharedPreferences prefs = appConfig.getSharedPreferences("APP_PREF", 0);

    /**
     * Reverses encrypt. It URL-decodes the input as UTF-8, takes the first 12 characters as the
     * encoded salt and the rest as cipher text, then decrypts with the key, the salt and the same
     * count of 1000 that encrypt uses. It returns an empty string, never null, when the input is
     * empty, when the decoded text is 12 characters or shorter, or when decryption yields null or
     * no bytes.
     */
    public final String decrypt(String strEnc, String strKey) {
        String strResult = "";
        if (!StringUtils.isEmpty(strEnc)) {
            String strClear = null;
            String strInput;
            if (!StringUtils.isEmpty(strEnc)) {
                try {
                    strInput = URLDecoder.decode(strEnc, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    strInput = null;
                }
            } else {
                strInput = null;
            }
            // A failed URL decode becomes an empty string, which the length test below turns into
            // an empty result.
            if (strInput == null) {
                strInput = "";
            }
            // The first 12 characters hold the encoded salt, the rest the cipher text
            if (strInput.length() > 12) {
                byte[] b_salt = ChineseConverter.decode(strInput.substring(0, 12));
                byte[] b_input = ChineseConverter.decode(strInput.substring(12));
                byte[] b_plain = ChineseConverter.decrypt(b_input, strKey, b_salt, 1000);
                if (b_plain != null && b_plain.length > 0) {
                    strClear = DataUtils.bytesToString(b_plain);
                }
            }
            if (strClear != null) {
                strResult = strClear;
            }
        }
        return strResult;
    }

    /**
     * Produces the stored form that decrypt reads: 8 random salt bytes, encoded, followed by the
     * encoded cipher text of the UTF-8 plain text, with the whole result URL-encoded. Because each
     * call draws a fresh salt, the same input gives different output every time. decrypt takes
     * exactly 12 leading characters as the salt, so the encoding of 8 bytes must be 12 characters
     * long for the two to round-trip. Returns an empty string when either the plain text or the
     * key is empty.
     */
    public final String encrypt(String strPlain, String strKey) {
        String str_result = "";
        if (!StringUtils.isEmpty(strPlain) && !StringUtils.isEmpty(strKey)) {
            byte[] b_salt = new byte[8];
            Random rand = new Random();
            rand.nextBytes(b_salt);
            byte[] b_plain = DataUtils.toUtf8Bytes(strPlain);
            str_result = DataUtils.urlEncode(ChineseConverter.encode(b_salt) + ChineseConverter.encode(ChineseConverter.encrypt(b_plain, strKey, b_salt, 1000)));
        }
        return str_result;
    }

    /**
     * Loads saved login state into the shared settings objects, then applies language and theme.
     * Returns false only when prefs is missing, and true otherwise, even if nothing was stored.
     */
    public boolean restoreSession() {
        // White is kept unless a saved theme exists or the brokerCode rule below picks another.
        ThemeColor theme = ThemeColor.White;
        if (prefs == null) {
            return false;
        }
        String strEncID = prefs.getString("LastLoginID", null);
        String strEncPWeek = prefs.getString("LastLoginPassword", null);
        String strDecryID;
        String strPWeek;
        // The ID is decrypted with the user key and the password with the decrypted ID, mirroring
        // saveLoginState. Without a user key both stay null and become empty strings on the
        // session further down.
        if (!StringUtils.isEmpty(settings.userKey)) {
            strDecryID = !StringUtils.isEmpty(strEncID) ? decrypt(strEncID, settings.userKey) : null;
            strPWeek = (StringUtils.isEmpty(strEncPWeek) || StringUtils.isEmpty(strDecryID)) ? null : decrypt(strEncPWeek, strDecryID);
        } else {
            strDecryID = null;
            strPWeek = null;
        }
        // This block runs only when loginMode is 2. It restores three linked credential pairs, the
        // biometric IDs, three watchlists and some display and order flags.
        if (settings.loginMode == 2) {
            String strLinkTradeID = prefs.getString("LinkAlbeTiaID", null);
            String strEncryLinkTradePW = prefs.getString("LinkTradePassword", null);
            String strDecryLinkTradeID = null;
            String strDecryLinkTradePW = null;
            if (!StringUtils.isEmpty(settings.userKey)) {
                strDecryLinkTradeID = !StringUtils.isEmpty(strLinkTradeID) ? decrypt(strLinkTradeID, settings.userKey) : null;
                strDecryLinkTradePW = (StringUtils.isEmpty(strEncryLinkTradePW) || StringUtils.isEmpty(strDecryLinkTradeID)) ? null : decrypt(strEncryLinkTradePW, strDecryLinkTradeID);
            }
            // Empty decrypt results are stored here as null, unlike lastLoginId and savedPassword,
            // which become empty strings.
            session.linkAlbeTiaId = StringUtils.isEmpty(strDecryLinkTradeID) ? null : strDecryLinkTradeID;
            session.linkTradePassword = StringUtils.isEmpty(strDecryLinkTradePW) ? null : strDecryLinkTradePW;
            String strLinkFuturesID = prefs.getString("LinkFuturesLoginID", null);
            String strEncryLinkFuturesPW = prefs.getString("LinkFuturesPassword", null);
            String strDecryLinkFuturesID = null;
            String strDecryLinkFuturesPW = null;
            if (!StringUtils.isEmpty(settings.userKey)) {
                strDecryLinkFuturesID = !StringUtils.isEmpty(strLinkFuturesID) ? decrypt(strLinkFuturesID, settings.userKey) : null;
                strDecryLinkFuturesPW = (StringUtils.isEmpty(strEncryLinkFuturesPW) || StringUtils.isEmpty(strDecryLinkFuturesID)) ? null : decrypt(strEncryLinkFuturesPW, strDecryLinkFuturesID);
            }
            session.linkFuturesLoginId = StringUtils.isEmpty(strDecryLinkFuturesID) ? null : strDecryLinkFuturesID;
            session.linkFuturesPassword = StringUtils.isEmpty(strDecryLinkFuturesPW) ? null : strDecryLinkFuturesPW;
            String strLinkStockOptsID = prefs.getString("LinkStockOptsLoginID", null);
            String strEncryLinkStockOptsPW = prefs.getString("LinkStockOptsPassword", null);
            String strDecryLinkStockOptsID = null;
            String strDecryLinkStockOptsPW = null;
            if (!StringUtils.isEmpty(settings.userKey)) {
                strDecryLinkStockOptsID = !StringUtils.isEmpty(strLinkStockOptsID) ? decrypt(strLinkStockOptsID, settings.userKey) : null;
                strDecryLinkStockOptsPW = (StringUtils.isEmpty(strEncryLinkStockOptsPW) || StringUtils.isEmpty(strDecryLinkStockOptsID)) ? null : decrypt(strEncryLinkStockOptsPW, strDecryLinkStockOptsID);
            }
            session.linkStockOptsLoginId = StringUtils.isEmpty(strDecryLinkStockOptsID) ? null : strDecryLinkStockOptsID;
            session.linkStockOptsPassword = StringUtils.isEmpty(strDecryLinkStockOptsPW) ? null : strDecryLinkStockOptsPW;
            String strBioTradeID = prefs.getString("BioAlbeTiaID", null);
            String strBioFuturesID = prefs.getString("BioFuturesLoginID", null);
            String strBioStockOptsID = prefs.getString("BioStockOptsLoginID", null);
            // All biometric IDs are keyed by bioUserKey, so they decrypt only while
            // settings.userKey matches the value used when they were saved.
            String strBioID = bioUserKey();
            session.bioAlbeTiaId = decrypt(strBioTradeID, strBioID);
            session.bioFuturesLoginId = decrypt(strBioFuturesID, strBioID);
            session.bioStockOptsLoginId = decrypt(strBioStockOptsID, strBioID);
            session.setNeedBiometric(prefs.getBoolean("IsNeedBioMetric", false));
            // The saved list is split on commas and duplicates are dropped in first-seen order, so
            // "A,B,A" gives [A, B]. With nothing saved, this first list falls back to four default
            // symbols, while the other two lists stay empty.
            ArrayList<String> initList = new ArrayList<>();
            String strInitWatchlist = prefs.getString("Watchlist", null);
            if (!StringUtils.isEmpty(strInitWatchlist)) {
                for (String strSymbol : strInitWatchlist.split(",")) {
                    if (!initList.contains(strSymbol)) {
                        initList.add(strSymbol);
                    }
                }
            } else {
                initList.add("5.HK");
                initList.add("700.HK");
                initList.add("388.HK");
                initList.add("1398.HK");
            }
            // Here getProfile is called with true and its result is used without a null check,
            // whereas saveLoginState passes false and checks for null.
            Watchlist jsonWatchlist = appConfig.profileManager.getProfile("LocalProfileID", 4, true);
            Iterator<String> it = initList.iterator();
            while (it.hasNext()) {
                jsonWatchlist.addSymbol(it.next(), false, false);
            }
            ArrayList<String> initList2 = new ArrayList<>();
            String strInitWatchlist2 = prefs.getString("WatchlistDer", null);
            if (!StringUtils.isEmpty(strInitWatchlist2)) {
                for (String strSymbol2 : strInitWatchlist2.split(",")) {
                    if (!initList2.contains(strSymbol2)) {
                        initList2.add(strSymbol2);
                    }
                }
            }
            Watchlist jsonWatchlist2 = appConfig.profileManager.getProfile("LocalFuturesProfileID", 4, true);
            Iterator<String> it2 = initList2.iterator();
            while (it2.hasNext()) {
                jsonWatchlist2.addSymbol(it2.next(), false, false);
            }
            ArrayList<String> initList3 = new ArrayList<>();
            String strInitWatchlist3 = prefs.getString("WatchlistSO", null);
            if (!StringUtils.isEmpty(strInitWatchlist3)) {
                for (String strSymbol3 : strInitWatchlist3.split(",")) {
                    if (!initList3.contains(strSymbol3)) {
                        initList3.add(strSymbol3);
                    }
                }
            }
            Watchlist jsonWatchlist3 = appConfig.profileManager.getProfile("LocalStockOptsProfileID", 4, true);
            Iterator<String> it3 = initList3.iterator();
            while (it3.hasNext()) {
                jsonWatchlist3.addSymbol(it3.next(), false, false);
            }
            // A stored UpDownColor is applied only if it differs from the current value, and only
            // then is IsUpDownColor dispatched, so listeners hear nothing when nothing changes.
            if (prefs.contains("UpDownColor")) {
                boolean upDownColor = prefs.getBoolean("UpDownColor", false);
                if (upDownColor != settings.upDownColor) {
                    settings.upDownColor = upDownColor;
                    settings.dispatch(AppDataKey.IsUpDownColor);
                }
            }
            if (prefs.contains("NeedConfirmOrder")) {
                session.setConfirmOrder(prefs.getBoolean("NeedConfirmOrder", false));
            }
            // The date must be in the yyyyMMdd-HHmmss form that saveLoginState writes. An empty
            // string leaves slModifyDate null.
            String strSLDate = prefs.getString("SLModifyDate", null);
            session.slModifyDate = !StringUtils.isEmpty(strSLDate) ? DataUtils.parseDate(strSLDate, "yyyyMMdd-HHmmss", 0) : null;
        }
        session.lastLoginId = StringUtils.isEmpty(strDecryID) ? "" : strDecryID;
        session.savedPassword = StringUtils.isEmpty(strPWeek) ? "" : strPWeek;
        // Defaults for keys never saved: remember ID true, remember password false, auto logon
        // false, clear trade password on lock true, trade password expiry 0.
        session.rememberLoginId = prefs.contains("IsRememberID") ? prefs.getBoolean("IsRememberID", false) : true;
        session.rememberPassword = prefs.contains("IsRememberPW") ? prefs.getBoolean("IsRememberPW", false) : false;
        session.autoLogin = prefs.contains("EnabledAutoLogon") ? prefs.getBoolean("EnabledAutoLogon", false) : false;
        long tradePwdExpiry = prefs.contains("TradePwdExpiry") ? prefs.getLong("TradePwdExpiry", 0L) : 0L;
        TradeSettings tradeSettings = session;
        tradeSettings.tradePwdExpiry = tradePwdExpiry != 0 ? tradePwdExpiry : 0L;
        tradeSettings.isClearTradePwOnLock = prefs.contains("IsClearTradePWOnLock") ? prefs.getBoolean("IsClearTradePWOnLock", true) : true;
        boolean isVnLive = settings.region == Region.VN && settings.accountType == 3;
        // Keep-screen-on defaults to false only when the region is VN and accountType is 3, and to
        // true otherwise.
        boolean isScreenOn = prefs.contains("IsScreenKeepON") ? prefs.getBoolean("IsScreenKeepON", !isVnLive) : !isVnLive;
        String strCurrLanguage = prefs.getString("CurrLanguage", null);
        String strCurrTheme = prefs.getString("CurrTheme", null);
        // A missing or unparsable language or theme name falls back to None, which triggers the
        // defaults chosen below.
        Language language = DataUtils.parseEnumOr(Language.class, strCurrLanguage, Language.None);
        ThemeColor themeValue = DataUtils.parseEnumOr(ThemeColor.class, strCurrTheme, ThemeColor.None);
        if (settings.useBrokerSiteId) {
            // currBrokerId is an empty string when LastBrokerID was never written. The broker list
            // date is parsed in the yyyy/MM/dd HH:mm:ss form that saveLoginState uses.
            session.currBrokerId = prefs.contains("LastBrokerID") ? prefs.getString("LastBrokerID", null) : "";
            Date localDate = DataUtils.parseDate(prefs.getString("BListLocalMDate", null), "yyyy/MM/dd HH:mm:ss", 0);
            localStore.setDate(localDate);
        }
        if (themeValue == ThemeColor.None) {
            // Without a saved theme, linked logins pick the theme from the market type
            if (settings.loginMode == 2) {
                // Only ordinals 13 and 15 of brokerCode change the theme; every other value keeps
                // White.
                int marketOrdinal = session.brokerCode.ordinal();
                if (marketOrdinal == 13) {
                    theme = ThemeColor.Gold;
                } else if (marketOrdinal == 15) {
                    theme = ThemeColor.Green;
                }
            }
        } else {
            theme = themeValue;
        }
        // With no saved language, region HK gets TraditionalChinese and every other region gets
        // Vietnam.
        if (language == Language.None) {
            language = settings.region == Region.HK ? Language.TraditionalChinese : Language.Vietnam;
        }
        // As with UpDownColor, IsScreenOn is dispatched only when the value actually changes.
        if (settings.screenOn != isScreenOn) {
            settings.screenOn = isScreenOn;
            settings.dispatch(AppDataKey.IsScreenOn);
        }
        // Language and theme are applied last, after all session fields are set.
        AppUtils.setLanguage(language, true);
        AppUtils.setTheme(theme, true);
        return true;
    }

    /**
     * Writes the session and settings fields back to prefs in the forms restoreSession reads. Each
     * saveString and saveBoolean commits on its own, so a stop midway leaves the earlier keys
     * written. The individual write results are ignored, and the method returns true whenever
     * prefs exists.
     */
    public boolean saveLoginState() {
        if (prefs == null) {
            return false;
        }
        String strEncID = null;
        String strEncPWeek = null;
        // LastLoginID holds getAuthKey encrypted with the user key, and LastLoginPassword holds
        // getNotificationSuffix encrypted with that auth key. restoreSession decrypts them into
        // lastLoginId and savedPassword. Without a user key both keys are overwritten with empty
        // strings.
        if (!StringUtils.isEmpty(settings.userKey)) {
            String strDerivativePW = session.getAuthKey();
            String strEncID2 = encrypt(strDerivativePW, settings.userKey);
            strEncPWeek = encrypt(session.getNotificationSuffix(), strDerivativePW);
            strEncID = strEncID2;
        }
        saveString("LastLoginID", strEncID == null ? "" : strEncID);
        saveString("LastLoginPassword", strEncPWeek == null ? "" : strEncPWeek);
        if (settings.loginMode == 2) {
            String strEncLinkTradeID = null;
            String strEncryLinkTradePW = null;
            if (!StringUtils.isEmpty(settings.userKey)) {
                // Each linked ID is encrypted with the user key and its password with the
                // plaintext ID, so restoreSession can decrypt the password only after the ID. An
                // empty ID or password makes encrypt return an empty string.
                String strEncLinkTradeID2 = encrypt(session.linkAlbeTiaId, settings.userKey);
                strEncryLinkTradePW = encrypt(session.linkTradePassword, session.linkAlbeTiaId);
                strEncLinkTradeID = strEncLinkTradeID2;
            }
            saveString("LinkAlbeTiaID", strEncLinkTradeID == null ? "" : strEncLinkTradeID);
            saveString("LinkTradePassword", strEncryLinkTradePW == null ? "" : strEncryLinkTradePW);
            String strEncLinkFuturesID = null;
            String strEncryLinkFuturesPW = null;
            if (!StringUtils.isEmpty(settings.userKey)) {
                String strEncLinkFuturesID2 = encrypt(session.linkFuturesLoginId, settings.userKey);
                strEncryLinkFuturesPW = encrypt(session.linkFuturesPassword, session.linkFuturesLoginId);
                strEncLinkFuturesID = strEncLinkFuturesID2;
            }
            saveString("LinkFuturesLoginID", strEncLinkFuturesID == null ? "" : strEncLinkFuturesID);
            saveString("LinkFuturesPassword", strEncryLinkFuturesPW == null ? "" : strEncryLinkFuturesPW);
            String strEncLinkStockOptsID = null;
            String strEncryLinkStockOptsPW = null;
            if (!StringUtils.isEmpty(settings.userKey)) {
                String strEncLinkStockOptsID2 = encrypt(session.linkStockOptsLoginId, settings.userKey);
                strEncryLinkStockOptsPW = encrypt(session.linkStockOptsPassword, session.linkStockOptsLoginId);
                strEncLinkStockOptsID = strEncLinkStockOptsID2;
            }
            saveString("LinkStockOptsLoginID", strEncLinkStockOptsID == null ? "" : strEncLinkStockOptsID);
            saveString("LinkStockOptsPassword", strEncryLinkStockOptsPW == null ? "" : strEncryLinkStockOptsPW);
            // Unlike the pairs above, the biometric IDs are encrypted whatever the user key is,
            // under the key from bioUserKey.
            String strBioID = bioUserKey();
            String strBioTradeEnc = encrypt(session.bioAlbeTiaId, strBioID);
            String strBioFuturesEnc = encrypt(session.bioFuturesLoginId, strBioID);
            String strBioStockOptsEnc = encrypt(session.bioStockOptsLoginId, strBioID);
            saveString("BioAlbeTiaID", strBioTradeEnc);
            saveString("BioFuturesLoginID", strBioFuturesEnc);
            saveString("BioStockOptsLoginID", strBioStockOptsEnc);
            saveBoolean("IsNeedBioMetric", session.needBiometric);
            // A null formatted date is stored as an empty string, which restoreSession reads back
            // as no date.
            String strSLDate = DataUtils.formatDate(session.slModifyDate, "yyyyMMdd-HHmmss", 0);
            saveString("SLModifyDate", strSLDate == null ? "" : strSLDate);
            // Watchlists are joined with commas to match the split in restoreSession, so a symbol
            // that contains a comma would not survive the round trip.
            Watchlist jsonWatchlist = appConfig.profileManager.getProfile("LocalProfileID", 4, false);
            if (jsonWatchlist != null) {
                saveString("Watchlist", DataUtils.joinStrings(",", jsonWatchlist.symbols));
            }
            Watchlist jsonWatchlist2 = appConfig.profileManager.getProfile("LocalFuturesProfileID", 4, false);
            if (jsonWatchlist2 != null) {
                saveString("WatchlistDer", DataUtils.joinStrings(",", jsonWatchlist2.symbols));
            }
            Watchlist jsonWatchlist3 = appConfig.profileManager.getProfile("LocalStockOptsProfileID", 4, false);
            if (jsonWatchlist3 != null) {
                saveString("WatchlistSO", DataUtils.joinStrings(",", jsonWatchlist3.symbols));
            }
            saveBoolean("UpDownColor", settings.upDownColor);
            saveBoolean("NeedConfirmOrder", session.confirmOrder);
        }
        saveBoolean("IsRememberID", session.rememberLoginId);
        saveBoolean("IsRememberPW", session.rememberPassword);
        saveBoolean("EnabledAutoLogon", session.autoLogin);
        saveBoolean("IsClearTradePWOnLock", session.isClearTradePwOnLock);
        // saveString and saveBoolean have no long-valued counterpart, so the expiry gets its own
        // editor and commit.
        long tradePwdExpiry = session.tradePwdExpiry;
        if (prefs != null && !StringUtils.isEmpty("TradePwdExpiry")) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong("TradePwdExpiry", tradePwdExpiry);
            edit.commit();
        }
        saveBoolean("IsScreenKeepON", settings.screenOn);
        // Theme and language are stored with toString and read back by parseEnumOr. The text must
        // be a name that parser accepts, or the restore falls back to None.
        saveString("CurrTheme", settings.theme.toString());
        saveString("CurrLanguage", settings.language.toString());
        if (settings.useBrokerSiteId) {
            String strLocalDate = null;
            // An unset broker list date is stored as an empty string.
            if (!CompatUtils.isUnset(localStore.currentDate)) {
                strLocalDate = DataUtils.formatDate(localStore.currentDate, "yyyy/MM/dd HH:mm:ss", 0);
            }
            saveString("BListLocalMDate", strLocalDate != null ? strLocalDate : "");
            saveString("LastBrokerID", session.currBrokerId);
        }
        return true;
    }

    /**
     * Writes one string and commits synchronously, returning the commit result. Returns false
     * without writing when prefs is missing or the key is empty.
     */
    public final boolean saveString(String strID, String strVal) {
        if (prefs == null || StringUtils.isEmpty(strID)) {
            return false;
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(strID, strVal);
        return edit.commit();
    }

    /**
     * Same contract as saveString, for a boolean value.
     */
    public final boolean saveBoolean(String strID, boolean bVal) {
        if (prefs == null || StringUtils.isEmpty(strID)) {
            return false;
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(strID, bVal);
        return edit.commit();
    }

    /**
     * Builds the key for biometric IDs by prefixing the user key with BIO_, so user key abc gives
     * BIO_abc. A null user key is replaced by fixed fallback text, so encryption still has a key.
     */
    public final String bioUserKey() {
        String strBioID = settings.userKey == null ? "UnKn0wN" : settings.userKey;
        return String.format(Locale.US, "BIO_%s", strBioID);
    }

    /**
     * Copies language, theme, the login flags, the agreement and data-usage flags, the delay flag,
     * the saved password and the device, futures and stock-options tokens into a UserPref. It
     * exports that as XML and writes UserPref.xml under the base path for the given key. Returns
     * false when the path is empty, when the export fails or produces no text, or when the file
     * write fails.
     */
    public boolean saveUserPref(String userKey) {
        String strUserPrefPath = AppUtils.getBasePath(userKey);
        if (StringUtils.isEmpty(strUserPrefPath)) {
            return false;
        }
        UserPref prefData = new UserPref(userKey);
        prefData.language = settings.language;
        prefData.theme = settings.theme;
        prefData.autoLogin = session.autoLogin;
        prefData.rememberLoginId = session.rememberLoginId;
        prefData.rememberPassword = session.rememberPassword;
        prefData.showAgreement = session.showAgreement;
        prefData.showDataUsage = session.showDataUsage;
        prefData.delayUsed = session.sessionDataStore.delayUsed;
        prefData.loginPassword = session.savedPassword;
        prefData.token = session.deviceToken;
        prefData.futuresToken = session.futToken;
        prefData.futuresTokenDeviceId = session.futDeviceId;
        prefData.futuresTokenCreateTime = session.futTokenCreateTime;
        prefData.stockOptsToken = session.soToken;
        prefData.stockOptsTokenDeviceId = session.soDeviceId;
        prefData.stockOptsTokenCreateTime = session.soTokenCreateTime;
        // Order type is included only for two specific user keys. The test uses settings.userKey,
        // not the userKey parameter that chooses the path.
        if ("AFETRADE".equalsIgnoreCase(settings.userKey) || "AFETRADEPRO".equalsIgnoreCase(settings.userKey)) {
            prefData.orderType = session.currOrderType;
        }
        String strOutputFile = ArrayHelpers.concatTwo(strUserPrefPath, "UserPref.xml");
        // The exporter also receives whether dataMode is 3 and whether market permissions allow
        // delayed data.
        XmlExporter userPrefExport = new UserPrefExport(prefData, settings.dataMode == 3, appConfig.marketPermissions.isDelayedEligible());
        String strOutput = userPrefExport.buildContent();
        if (userPrefExport.mSuccess && !StringUtils.isEmpty(strOutput)) {
            return DataUtils.writeStringToFile(strOutputFile, strOutput);
        }
        return false;
    }

    /**
     * Reads UserPref.xml from the path saveUserPref writes, but copies back only the agreement,
     * data-usage, delay and token fields; language, theme, login flags and password in the file
     * are not applied here. Returns true only when the file was read and the handler both parsed
     * it and reported started.
     */
    public boolean loadUserPref(String userKey) {
        String strUserPrefPath = AppUtils.getBasePath(userKey);
        if (StringUtils.isEmpty(strUserPrefPath)) {
            return false;
        }
        boolean retVal = false;
        byte[] bContent = null;
        String strInputFile = ArrayHelpers.concatTwo(strUserPrefPath, "UserPref.xml");
        // Without a files folder nothing is read, and the method returns false.
        if (settings.hasFilesFolder()) {
            bContent = DataUtils.readFileBytes(strInputFile);
        }
        if (bContent != null && bContent.length > 0) {
            UserPrefConfigHandler userPrefHandler = new UserPrefConfigHandler(userKey);
            boolean success = userPrefHandler.parse(bContent);
            if (success && userPrefHandler.started) {
                retVal = true;
            }
            if (retVal) {
                UserPref newPref = userPrefHandler.userPref;
                session.setShowAgreement(newPref.showAgreement);
                session.setShowDataUsage(newPref.showDataUsage);
                session.sessionDataStore.setDelayUsed(newPref.delayUsed);
                session.deviceToken = newPref.token;
                session.futToken = newPref.futuresToken;
                session.futDeviceId = newPref.futuresTokenDeviceId;
                session.futTokenCreateTime = newPref.futuresTokenCreateTime;
                session.soToken = newPref.stockOptsToken;
                session.soDeviceId = newPref.stockOptsTokenDeviceId;
                session.soTokenCreateTime = newPref.stockOptsTokenCreateTime;
                if ("AFETRADE".equalsIgnoreCase(settings.userKey) || "AFETRADEPRO".equalsIgnoreCase(settings.userKey)) {
                    // An empty stored order type does not wipe one already set on the session.
                    // Instead the method returns true early and skips the assignment.
                    if (!StringUtils.isEmpty(session.currOrderType) && StringUtils.isEmpty(newPref.orderType)) {
                        return true;
                    }
                    session.currOrderType = newPref.orderType;
                }
            }
        }
        return retVal;
    }
}
