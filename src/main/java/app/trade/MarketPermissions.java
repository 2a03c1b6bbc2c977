/*
 * Decides which screens, quote exchanges, index codes, languages, colours and list sizes the app
 * offers, using the shared AppSettings and TradeSettings singletons plus the account's pack id and
 * broker code. The constructor is reached through getInstance. It reads both singletons into
 * static fields, sets the region flags and builds enabledKeys, then fills the per-layout screen
 * lists, infoTypeMap and packCodes. Screens are identified by string keys from buildKey, and
 * isEnabledFor and getItemsFor combine enabledKeys with the categories in infoTypeMap. Pack-id
 * predicates such as isPackSnap, isRealtimeEligible and isSzRealtime drive getExchanges and
 * isAllowed. The flag setters dispatch an AppDataKey through the inherited registry only when a
 * value actually changes.
 */
package app.trade;

import android.support.v4.media.SharedHelpers;

import androidx.fragment.app.IntEnums;

import app.fields.AppUtils;
import app.message.Message;
import app.lang.Language;
import app.model2.Category;
import app.model4.AppDataKey;
import app.model4.MenuCategory;
import app.model4.BrokerCode;
import app.model4.Exchange2;
import app.model4.QuoteType;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.Region;
import app.model4.ScreenType;
import app.model4.ThemeColor;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

/**
 * Extends ObserverRegistry so the setters can call dispatch with an AppDataKey. Every list and map
 * field here is static, so these fields are shared by all instances and each construction rewrites
 * them.
 */
public class MarketPermissions extends ObserverRegistry {
    /**
     * Held by getInstance. The constructor does not assign it, so a direct new call still rebuilds
     * the shared static lists without replacing this reference.
     */
    public static MarketPermissions instance = null;
    /**
     * Assigned by the constructor from AppSettings.getInstance() and TradeSettings.getInstance().
     * The region, mode and pack tests read these two fields, so they stay null until the first
     * construction.
     */
    public static AppSettings session = null;
    public static TradeSettings clientProfile = null;
    /**
     * Maps a pack name (as returned by getPackName, or PACK_SNAP) to a list of Integer pack ids.
     * It is filled by buildPackCodes at the end of the constructor.
     */
    public static final HashMap packCodes = new HashMap<>();
    /**
     * Maps a buildKey string to a MenuCategory and is read by getInfoType. A key missing from the
     * map resolves to MenuCategory.None.
     */
    public static final HashMap infoTypeMap = new HashMap<>();
    /**
     * Holds the buildKey strings of screens this account may open. It is rebuilt by
     * buildEnabledKeys and checked by getInfoType and isEnabledFor.
     */
    public static final ArrayList enabledKeys = new ArrayList<>();
    /**
     * Candidate screens for each panel layout. getItemsFor picks one list by layout and filters it
     * through isEnabledFor, so an entry whose key is absent from enabledKeys is dropped.
     */
    public static final ArrayList homeItems = new ArrayList<>();
    public static final ArrayList halfItems = new ArrayList<>();
    public static final ArrayList quarterItems = new ArrayList<>();
    public static final ArrayList topRankItems = new ArrayList<>();
    public static final ArrayList fullItems = new ArrayList<>();
    public static final ArrayList phoneItems = new ArrayList<>();
    /**
     * Keys consulted by isPending and emptied by notifyChanges. Both of them hold this list's lock
     * while touching it.
     */
    public static final ArrayList pendingKeys = new ArrayList<>();
    public static final ArrayList dirtyKeys = new ArrayList<>();
    public static final ArrayList reservedKeys = new ArrayList<>();
    public static final ArrayList otherKeys = new ArrayList<>();
    /** The grey-market brokers (FUTU, PM) orders may be placed with, and those whose orders may be amended. */
    public static final ArrayList<Exchange2> melveTecList = new ArrayList<>();
    public static final ArrayList<Exchange2> amendMelveTecList = new ArrayList<>();
    /** Which pair of remaining margin/credit limit fields the account reply fills (1, 2 or 3). */
    public int limitMode = 1;
    /**
     * hideSettlementT2 defaults to true and the next three flags to false. notifyChanges returns
     * them to these values and dispatches on each one it changes.
     */
    public boolean hideSettlementT2 = true;
    public boolean cashTranInternal = false;
    public boolean g2ffCashTranInternal = false;
    public boolean mwaEnabled = false;
    public boolean stockTransferEnabled = false;
    /**
     * Holds 1, 2 or 3, as computed by updateLoanMode from loanRequested and loanFullRequested.
     */
    public int loanModuleMode = 1;
    public boolean otpRequired = false;
    public boolean futuresDisabled = false;
    public boolean optionsDisabled = false;
    /**
     * Recomputed by updateFutures as futuresTrading && futuresVisible, and returned by
     * canTradeDerivatives.
     */
    public boolean allowFutures = false;
    public boolean sessionLocked = false;
    /**
     * Recomputed by updateStockOpts as stockOptTrading && stockOptVisible, and returned by
     * canTradeStockOptions.
     */
    public boolean allowStockOpts = false;
    public boolean allowResetTradePwd = false;
    /**
     * When true, canTradeEquity is false even if canViewEquity holds.
     */
    public boolean tradingPaused = false;
    public boolean otpVerified = false;
    public boolean loanRequested = false;
    public boolean loanFullRequested = false;
    public boolean futuresTrading = false;
    public boolean stockOptTrading = false;
    /** The trade server's enabled flag for the account's functions. */
    public boolean enabledFlag = false;
    /** Futures info (quotes) is allowed (IsAllowFuturesInfo). */
    public boolean allowFuturesInfo = false;
    /**
     * Static switch read in three places: isPackSnap returns false while it is set, getColors
     * builds the broker palette under it, and isHkTradeMode requires it to be off.
     */
    public static boolean demoMode;
    public boolean futuresVisible = true;
    public boolean stockOptVisible = true;
    /**
     * These defaults are overwritten in the constructor from session.region, so after construction
     * at most one of isHongKong and isVietnam is true.
     */
    public boolean isHongKong = true;
    public boolean isVietnam = true;

    static {
        new ArrayList<>();
    }

    /**
     * Maps the app mode and the data mode to a packCodes key, and dataMode 2 selects the Pro name.
     * A mode no case matches yields Default, which buildPackCodes never adds, so isFullPack is
     * false for it. Example: the case-2 mode with dataMode 2 gives AFETradePro, and the same mode
     * with dataMode 1 gives AFETrade.
     */
    public final String getPackName() {
        int appMode = session.appMode;
        int appLevel = session.dataMode;
        String pkgName = null;
        // The cases depend on the values returned for session.appMode. Levels other than 2 fall to
        // the basic name in each case.
        switch(IntEnums.ordinal(appMode)) {
            case 1:
                if(appLevel == 2) {
                    pkgName = "AFEInfoPro";
                }else {
                    pkgName = "AFEBasic";
                }
                break;
            case 2:
                if(appLevel == 2) {
                    pkgName = "AFETradePro";
                }else {
                    pkgName = "AFETrade";
                }
                break;
            case 3:
                if(appLevel == 2) {
                    pkgName = "HKSMNPro";
                }else {
                    pkgName = "HKSMN";
                }
                break;
        }
        return pkgName == null? "Default": pkgName;
    }

    /**
     * The order of steps matters. session and clientProfile must be set before the region flags
     * and buildEnabledKeys read them, and isVietnam must be set before the phone list branches on
     * it. buildEnabledKeys calls isPackSnap, which reads packCodes, and buildPackCodes runs last.
     * So on the first construction packCodes is still empty at that call, and the snapshot cut in
     * buildEnabledKeys does not apply.
     */
    public MarketPermissions() {
        session = AppSettings.getInstance();
        clientProfile = TradeSettings.getInstance();
        Region region = session.region;
        this.isHongKong = region == Region.HK;
        this.isVietnam = region == Region.VN;
        this.buildEnabledKeys();
        // Each list is cleared and refilled while holding that list's own monitor. getItemsFor
        // later iterates these lists without locking. fullItems and homeItems receive the same
        // entries in the same order.
        synchronized(fullItems) {
            fullItems.clear();
            // Quote, News and VelnoTor carry an explicit OrderKind because enabledKeys and
            // infoTypeMap key them by kind. The other screens go through newItem with
            // OrderKind.None.
            fullItems.add(new Message(ScreenType.Quote, OrderKind.Full));
            fullItems.add(newItem(ScreenType.Chart));
            fullItems.add(newItem(ScreenType.Fundamental));
            fullItems.add(newItem(ScreenType.PMetrics));
            fullItems.add(newItem(ScreenType.TLog));
            fullItems.add(newItem(ScreenType.Watchlist));
            fullItems.add(newItem(ScreenType.TopRank));
            fullItems.add(newItem(ScreenType.Futures));
            fullItems.add(new Message(ScreenType.News, OrderKind.Full));
            fullItems.add(newItem(ScreenType.IndexList));
            fullItems.add(new Message(ScreenType.VelnoTor, OrderKind.Full));
            fullItems.add(newItem(ScreenType.StockScreener));
            fullItems.add(newItem(ScreenType.Orderbook));
            fullItems.add(newItem(ScreenType.HistOrderbook));
            fullItems.add(newItem(ScreenType.StockHolding));
            fullItems.add(newItem(ScreenType.ClientInfo));
            fullItems.add(newItem(ScreenType.MilaVan));
            fullItems.add(newItem(ScreenType.CashStatement));
            fullItems.add(newItem(ScreenType.StockStatement));
            fullItems.add(newItem(ScreenType.CaldaLio));
            fullItems.add(newItem(ScreenType.PendingTransaction));
            fullItems.add(newItem(ScreenType.CashTransfer));
            fullItems.add(newItem(ScreenType.EvnoTra));
        }

        synchronized(homeItems) {
            homeItems.clear();
            homeItems.add(new Message(ScreenType.Quote, OrderKind.Full));
            homeItems.add(newItem(ScreenType.Chart));
            homeItems.add(newItem(ScreenType.Fundamental));
            homeItems.add(newItem(ScreenType.PMetrics));
            homeItems.add(newItem(ScreenType.TLog));
            homeItems.add(newItem(ScreenType.Watchlist));
            homeItems.add(newItem(ScreenType.TopRank));
            homeItems.add(newItem(ScreenType.Futures));
            homeItems.add(new Message(ScreenType.News, OrderKind.Full));
            homeItems.add(newItem(ScreenType.IndexList));
            homeItems.add(new Message(ScreenType.VelnoTor, OrderKind.Full));
            homeItems.add(newItem(ScreenType.StockScreener));
            homeItems.add(newItem(ScreenType.Orderbook));
            homeItems.add(newItem(ScreenType.HistOrderbook));
            homeItems.add(newItem(ScreenType.StockHolding));
            homeItems.add(newItem(ScreenType.ClientInfo));
            homeItems.add(newItem(ScreenType.MilaVan));
            homeItems.add(newItem(ScreenType.CashStatement));
            homeItems.add(newItem(ScreenType.StockStatement));
            homeItems.add(newItem(ScreenType.CaldaLio));
            homeItems.add(newItem(ScreenType.PendingTransaction));
            homeItems.add(newItem(ScreenType.CashTransfer));
            homeItems.add(newItem(ScreenType.EvnoTra));
        }

        // Unlike the other layouts, this list has no Quote entry and starts with TopRank.
        synchronized(topRankItems) {
            topRankItems.clear();
            topRankItems.add(newItem(ScreenType.TopRank));
            topRankItems.add(newItem(ScreenType.Watchlist));
            topRankItems.add(newItem(ScreenType.Futures));
            topRankItems.add(new Message(ScreenType.News, OrderKind.Full));
            topRankItems.add(newItem(ScreenType.IndexList));
            topRankItems.add(newItem(ScreenType.Orderbook));
            topRankItems.add(newItem(ScreenType.HistOrderbook));
        }

        // The half layout uses Half kinds for Quote and News. quarterItems below uses Quarter for
        // Quote and QuoteIndex but keeps News at Half, which matches the News^Half key that
        // buildEnabledKeys adds in HK.
        synchronized(halfItems) {
            halfItems.clear();
            halfItems.add(new Message(ScreenType.Quote, OrderKind.Half));
            halfItems.add(newItem(ScreenType.TLog));
            halfItems.add(newItem(ScreenType.Watchlist));
            halfItems.add(newItem(ScreenType.TopRank));
            halfItems.add(new Message(ScreenType.News, OrderKind.Half));
            halfItems.add(newItem(ScreenType.IndexList));
            halfItems.add(newItem(ScreenType.StockHolding));
        }

        synchronized(quarterItems) {
            quarterItems.clear();
            quarterItems.add(new Message(ScreenType.Quote, OrderKind.Quarter));
            quarterItems.add(new Message(ScreenType.QuoteIndex, OrderKind.Quarter));
            quarterItems.add(newItem(ScreenType.TLog));
            quarterItems.add(newItem(ScreenType.Watchlist));
            quarterItems.add(newItem(ScreenType.TopRank));
            quarterItems.add(new Message(ScreenType.News, OrderKind.Half));
            quarterItems.add(newItem(ScreenType.IndexList));
            quarterItems.add(newItem(ScreenType.StockHolding));
        }

        synchronized(phoneItems) {
            phoneItems.clear();
            // VN phones lead with quotes and account screens. Other regions lead with PelvaVio
            // and trading screens and add News and index views.
            if(this.isVietnam) {
                OrderKind phone = OrderKind.Phone;
                phoneItems.add(new Message(ScreenType.Quote, phone));
                phoneItems.add(new Message(ScreenType.QuoteIndex, phone));
                phoneItems.add(newItem(ScreenType.Watchlist));
                phoneItems.add(newItem(ScreenType.TopRank));
                phoneItems.add(newItem(ScreenType.Orderbook));
                phoneItems.add(newItem(ScreenType.StockHolding));
                phoneItems.add(newItem(ScreenType.MilaVan));
                phoneItems.add(newItem(ScreenType.EvnoTra));
                phoneItems.add(newItem(ScreenType.CaldaLio));
                phoneItems.add(newItem(ScreenType.PendingTransaction));
                phoneItems.add(newItem(ScreenType.CashTransfer));
            }else {
                phoneItems.add(newItem(ScreenType.PelvaVio));
                phoneItems.add(newItem(ScreenType.Orderbook));
                phoneItems.add(newItem(ScreenType.StockHolding));
                phoneItems.add(newItem(ScreenType.MilaVan));
                phoneItems.add(new Message(ScreenType.Quote, OrderKind.Phone));
                phoneItems.add(newItem(ScreenType.TLog));
                phoneItems.add(newItem(ScreenType.Watchlist));
                phoneItems.add(newItem(ScreenType.TopRank));
                phoneItems.add(new Message(ScreenType.News, OrderKind.Half));
                phoneItems.add(newItem(ScreenType.IndexList));
                phoneItems.add(new Message(ScreenType.VelnoTor, OrderKind.Half));
            }
        }

        // These are built after the lists because later lookups need them: getInfoType and
        // isEnabledFor read infoTypeMap, and isPackSnap and isFullPack read packCodes.
        this.buildInfoTypes();
        this.buildPackCodes();
    }

    /**
     * The method is static and synchronized, so concurrent first callers share one instance and
     * the constructor runs once.
     */
    public static synchronized MarketPermissions getInstance() {
        if(instance == null) {
            instance = new MarketPermissions();
        }
        return instance;
    }

    /**
     * Region ordinal 1 gives 40 whatever the account type. Otherwise accountType 2 gives 100 and
     * any other type gives 20.
     */
    public int getPageSize() {
        int pageSize;
        if(session.region.ordinal() != 1) {
            if(session.accountType == 2) {
                pageSize = 100;
            }else {
                pageSize = 20;
            }
        }else {
            pageSize = 40;
        }

        return pageSize;
    }

    /**
     * HK returns English, Traditional and Simplified. Other regions return Vietnam, English,
     * Traditional, Simplified, Japanese and then Korean.
     */
    public ArrayList getLanguages() {
        Language simplified = Language.SimplifiedChinese;
        Language traditional = Language.TraditionalChinese;
        Language english = Language.English;
        ArrayList langs = new ArrayList();
        if(this.isHongKong) {
            langs.add(english);
            langs.add(traditional);
        }else {
            langs.add(Language.Vietnam);
            langs.add(english);
            langs.add(traditional);
            langs.add(simplified);
            langs.add(Language.Japanese);
            // Reassigning this local makes the shared add after the branch append Korean instead
            // of a second Simplified entry.
            simplified = Language.Korean;
        }

        langs.add(simplified);
        return langs;
    }

    /**
     * Region ordinal 0 gets the quota codes and then index and board codes. Ordinal 1 gets its
     * seven fixed codes, and any other ordinal gets an empty list.
     */
    public ArrayList getIndexCodes() {
        ArrayList codes = new ArrayList();
        int ordinal = session.region.ordinal();
        if(ordinal != 0) {
            if(ordinal != 1) {
                return codes;
            }

            codes.add("VNIDX");
            codes.add("HNXIDX");
            codes.add("UPCOMIDX");
            codes.add("VN30IDX");
            codes.add("HNX30IDX");
            codes.add(".VN30c1");
            codes.add(".VN30c2");
        }else {
            codes.add("NBDQBAL");
            codes.add(".SQUOTA.HS");
            codes.add("NBSZDQBAL");
            codes.add(".SQUOTA.HZ");
            // accountType 2 stops after the four quota codes, so no index or board codes follow.
            if(session.accountType == 2) {
                return codes;
            }

            // The third normalizeSymbol argument is 5 with a snapshot pack and 2 without one. The
            // c1 codes are added only without a snapshot pack, so this branch returns 9 codes with
            // a snapshot pack and 11 without.
            boolean isPackFlag = this.isPackSnap();
            codes.add(AppUtils.normalizeSymbol(".HSI", Exchange2.None, isPackFlag?5:2));
            if(!isPackFlag) {
                codes.add("HSIc1");
            }

            codes.add(AppUtils.normalizeSymbol(".HSCE", Exchange2.None, isPackFlag?5:2));
            if(!isPackFlag) {
                codes.add("HCEIc1");
            }

            codes.add(AppUtils.normalizeSymbol(".HSTECH", Exchange2.None, isPackFlag?5:2));
            codes.add("MAIN.HKG");
            codes.add("WRT.HKG");
        }

        return codes;
    }

    /**
     * The palette is built as follows. In demo mode the first colour depends on the broker enum
     * ordinal (13 gives gold, 15 gives green, anything else white), black follows, and AFEDEMO
     * appends gold and green. Outside demo mode VN lists black first and other regions list white
     * first.
     */
    public ArrayList getColors() {
        ThemeColor green = ThemeColor.Green;
        ThemeColor gold = ThemeColor.Gold;
        ThemeColor black = ThemeColor.Black;
        ThemeColor white = ThemeColor.White;
        ArrayList colors = new ArrayList();
        BrokerCode brokerCode = clientProfile.brokerCode;
        if(demoMode) {
            switch(brokerCode.ordinal()) {
                case 13:
                    colors.add(gold);
                    break;
                case 15:
                    colors.add(green);
                    break;
                default:
                    colors.add(white);
            }

            colors.add(black);
            if(brokerCode == BrokerCode.AFEDEMO) {
                colors.add(gold);
                colors.add(green);
            }
        }else if(this.isVietnam) {
            colors.add(black);
            colors.add(white);
        }else {
            colors.add(white);
            colors.add(black);
        }

        return colors;
    }

    /**
     * Walks clientProfile.categories in order and keeps each category's kind whose snapshot mode
     * fits the current pack. Example: with a snapshot pack, modes 0 and 1 pass and -1 is skipped;
     * without one, 0 and -1 pass and 1 is skipped.
     */
    public ArrayList getFilteredItems() {
        ArrayList items = new ArrayList();
        boolean isSnapshot = this.isPackSnap();
        for(Category category : (ArrayList<Category>) clientProfile.categories) {
            int mode = category.snapshot;
            // 0 is always shown, positive only with snapshot packs, negative only without
            if(mode != 0 && (!isSnapshot || mode <= 0) && (isSnapshot || mode >= 0)) {
                continue;
            }

            items.add(category.kind);
        }

        return items;
    }

    /**
     * Layout ordinals 2, 3, 4, 5, 6 and 8 select the full, home, top-rank, half, quarter and phone
     * lists, and any other ordinal returns an empty list. panelType then narrows the result by
     * category as isEnabledFor defines, and MenuCategory.None keeps every enabled item.
     */
    public ArrayList getItemsFor(PanelLayout layout, MenuCategory panelType) {
        ArrayList items = new ArrayList();
        ArrayList itemList;
        switch(layout.ordinal()) {
            case 2:
                itemList = fullItems;
                break;
            case 3:
                itemList = homeItems;
                break;
            case 4:
                itemList = topRankItems;
                break;
            case 5:
                itemList = halfItems;
                break;
            case 6:
                itemList = quarterItems;
                break;
            case 8:
                itemList = phoneItems;
                break;
            default:
                itemList = null;
                break;
        }

        if(itemList != null) {
            // The result keeps the candidate order and holds the same Message objects that the
            // static lists hold.
            for(Message item : (ArrayList<Message>) itemList) {
                if(this.isEnabledFor(item.screenType, item.orderKind, panelType)) {
                    items.add(item);
                }
            }
        }

        return items;
    }

    public ArrayList getExchanges() {
        ArrayList exchanges = new ArrayList();
        // Region ordinal 1 gets ALL, HOSE, HNX and UPCOM. Ordinal 0 gets the four board codes plus
        // any Connect codes, and other ordinals get an empty list.
        int ordinal = session.region.ordinal();
        if(ordinal != 0) {
            if(ordinal == 1) {
                exchanges.add(Short.valueOf((short)QuoteType.ALL.code));
                exchanges.add(Short.valueOf((short)QuoteType.HOSE.code));
                exchanges.add(Short.valueOf((short)QuoteType.HNX.code));
                exchanges.add(Short.valueOf((short)QuoteType.UPCOM.code));
            }
        }else {
            exchanges.add(Short.valueOf((short)QuoteType.STOCK.code));
            exchanges.add(Short.valueOf((short)QuoteType.SB.code));
            exchanges.add(Short.valueOf((short)QuoteType.WARRANT.code));
            exchanges.add(Short.valueOf((short)QuoteType.GEM.code));
            if(!this.isHkFullAccess()) {
                // Connect codes are inserted right after STOCK and SB
                int index;
                if(this.isRealtimeEligible()) {
                    exchanges.add(2, Short.valueOf((short)QuoteType.NB_RT.code));
                    index = 3;
                    exchanges.add(3, Short.valueOf((short)QuoteType.SSEA_RT.code));
                }else {
                    index = 1;
                }

                if(this.isDelayedOnly()) {
                    index++;
                    exchanges.add(index, Short.valueOf((short)QuoteType.NB_DELAY.code));
                    index++;
                    exchanges.add(index, Short.valueOf((short)QuoteType.SSEA_DELAY.code));
                }

                // If neither northbound test held, index is still 1 and the SZ pair goes to
                // positions 2 and 3.
                if(this.isSzRealtime()) {
                    index++;
                    exchanges.add(index, Short.valueOf((short)QuoteType.SZNB_RT.code));
                    index++;
                    exchanges.add(index, Short.valueOf((short)QuoteType.SZSEA_RT.code));
                }

                // isSzDelayedOnly and isSzRealtime exclude each other, so at most one SZ pair is
                // inserted. The pair starts one past the last inserted code.
                if(this.isSzDelayedOnly()) {
                    int next = index + 1;
                    exchanges.add(next, Short.valueOf((short)QuoteType.SZNB_DELAY.code));
                    exchanges.add(next + 1, Short.valueOf((short)QuoteType.SZSEA_DELAY.code));
                }
            }
        }

        return exchanges;
    }

    /**
     * Group ordinal 1 returns the four board codes. Ordinals 2 and 3 return the Connect codes that
     * getExchanges would insert, appended here in order, and full HK access makes them empty just
     * as getExchanges adds none then. Ordinals 4 to 6 return US codes, and any other ordinal
     * returns an empty list.
     */
    public ArrayList getExchangesFor(Exchange2 group) {
        ArrayList exchanges = new ArrayList();
        switch(group.ordinal()) {
            case 1:
                exchanges.add(Short.valueOf((short)QuoteType.STOCK.code));
                exchanges.add(Short.valueOf((short)QuoteType.SB.code));
                exchanges.add(Short.valueOf((short)QuoteType.WARRANT.code));
                exchanges.add(Short.valueOf((short)QuoteType.GEM.code));
                break;
            case 2:
            case 3:
                if(this.isHkFullAccess()) {
                    return exchanges;
                }

                if(this.isRealtimeEligible()) {
                    exchanges.add(Short.valueOf((short)QuoteType.NB_RT.code));
                    exchanges.add(Short.valueOf((short)QuoteType.SSEA_RT.code));
                }

                if(this.isDelayedOnly()) {
                    exchanges.add(Short.valueOf((short)QuoteType.NB_DELAY.code));
                    exchanges.add(Short.valueOf((short)QuoteType.SSEA_DELAY.code));
                }

                if(this.isSzRealtime()) {
                    exchanges.add(Short.valueOf((short)QuoteType.SZNB_RT.code));
                    exchanges.add(Short.valueOf((short)QuoteType.SZSEA_RT.code));
                }

                if(this.isSzDelayedOnly()) {
                    exchanges.add(Short.valueOf((short)QuoteType.SZNB_DELAY.code));
                    exchanges.add(Short.valueOf((short)QuoteType.SZSEA_DELAY.code));
                }
                break;
            case 4:
            case 5:
            case 6:
                // isHkSpecial implies isHkPhone, so mode is 1 exactly for HK accountType 2
                // accounts whose pack is neither 455 nor 449. Those accounts get the delayed US
                // codes, special packs get the real-time ones, and every other account gets none.
                byte mode = 0;
                if(this.isHkPhone() && !this.isHkSpecial()) {
                    mode = 1;
                }

                if(mode != 0) {
                    exchanges.add(Short.valueOf((short)QuoteType.NYSE_DELAY.code));
                    exchanges.add(Short.valueOf((short)QuoteType.AMEX_DELAY.code));
                    exchanges.add(Short.valueOf((short)QuoteType.Nasdaq_DELAY.code));
                }else if(this.isHkSpecial()) {
                    exchanges.add(Short.valueOf((short)QuoteType.NYSE.code));
                    exchanges.add(Short.valueOf((short)QuoteType.AMEX.code));
                    exchanges.add(Short.valueOf((short)QuoteType.Nasdaq.code));
                }
                break;
            default:
                break;
        }

        return exchanges;
    }

    /**
     * Requires appMode 3 and a broker other than UPBEST, NU and JMC.
     */
    public boolean isFullService() {
        return this.isLevel3() && clientProfile.brokerCode != BrokerCode.UPBEST && clientProfile.brokerCode != BrokerCode.NU && clientProfile.brokerCode != BrokerCode.JMC;
    }

    /**
     * Returns false in demo mode and outside HK. Otherwise it tests packId against the PACK_SNAP
     * ids. Example: HK, demo off and packId 434 gives true.
     */
    public boolean isPackSnap() {
        if(demoMode) {
            return false;
        }

        boolean isSnapshot = false;
        if(session.region != Region.HK) {
            return false;
        }

        ArrayList codes = (ArrayList)packCodes.get("PACK_SNAP");
        if(codes != null && codes.size() > 0) {
            int lastCode = clientProfile.packId;
            // Integer.MIN_VALUE marks an unset pack id and yields false. contains boxes the int,
            // so it matches the Integer ids in the list.
            if(lastCode != Integer.MIN_VALUE) {
                isSnapshot = codes.contains(lastCode);
            }
        }

        return isSnapshot;
    }

    /**
     * Example: in HK, pack name AFEBasic with packId 430 gives true. packId 441 is also under
     * AFEBasic, but it appears in PACK_SNAP as well, so it gives false. snapCodes is non-null once
     * buildPackCodes has run.
     */
    public boolean isFullPack() {
        HashMap packsMap = packCodes;
        ArrayList fullCodes = (ArrayList)packsMap.get(this.getPackName());
        ArrayList snapCodes = (ArrayList)packsMap.get("PACK_SNAP");
        // A full pack must belong to the current pack name and must not also be a snapshot pack.
        // The snapshot test takes precedence: id 443 is in AFETrade and in PACK_SNAP, and so is
        // not full.
        // Before any shell's start (appMode 1) the name is the "Default" pack, which has no codes;
        // the phone shell (appMode 2, dataMode 2) names AFEInfoPro.
        return this.isHkOrDelayed() && fullCodes != null && fullCodes.contains(clientProfile.packId) && !snapCodes.contains(clientProfile.packId);
    }

    /**
     * For accountType 2 the result is true with full HK access or pack 446, 448 or 449, whatever
     * the region. For any other account type it is true only in HK.
     */
    public boolean isDelayedEligible() {
        AppSettings settings = session;
        boolean eligible = true;
        if(settings.accountType == 2) {
            if(!this.isHkFullAccess()) {
                int packId = clientProfile.packId;
                if(packId != 446 && packId != 448 && packId != 449) {
                    eligible = false;
                }
            }

            return eligible;
        }

        return settings.region == Region.HK;
    }

    /**
     * isRealtimeEligible needs this test plus the same pack set. So this is true only for HK
     * accounts that are not accountType 2, lack full access and have a pack outside 446, 448 and
     * 449. Example: HK, another account type, pack 430.
     */
    public boolean isDelayedOnly() {
        return this.isDelayedEligible() && !this.isRealtimeEligible();
    }

    /**
     * Repeats the pack check of isDelayedEligible, so for accountType 2 both tests agree and
     * delayed-only cannot hold.
     */
    public boolean isRealtimeEligible() {
        if(this.isDelayedEligible()) {
            if(!this.isHkFullAccess()) {
                int packId = clientProfile.packId;
                if(packId != 446 && packId != 448 && packId != 449) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * True for the HK region with accountType 2. isHkSpecial and the US branch of getExchangesFor
     * build on it.
     */
    public boolean isHkPhone() {
        return session.region == Region.HK && 2 == session.accountType;
    }

    /**
     * Only packs 455 and 449 qualify, and only on an isHkPhone account. isAllowed uses this test
     * for group ordinals 4 to 6.
     */
    public boolean isHkSpecial() {
        if(this.isHkPhone()) {
            int phoneCode = clientProfile.packId;
            if(455 == phoneCode || 449 == phoneCode) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same shape as isDelayedEligible but with pack set 447, 448 and 449. Outside accountType 2 it
     * also requires an appMode other than 4.
     */
    public boolean isSzEligible() {
        AppSettings acct = session;
        boolean eligible = true;
        if(acct.accountType == 2) {
            if(!this.isHkFullAccess()) {
                int packId = clientProfile.packId;
                if(packId != 447 && packId != 448 && packId != 449) {
                    eligible = false;
                }
            }

            return eligible;
        }

        return acct.region == Region.HK && acct.appMode != 4;
    }

    /**
     * True only when eligible but not real-time. For accountType 2 this cannot happen, because
     * both tests use the same pack set.
     */
    public boolean isSzDelayedOnly() {
        return this.isSzEligible() && !this.isSzRealtime();
    }

    /**
     * Packs 448 and 449 pass both northbound and SZ real-time, 446 passes northbound only, and 447
     * passes SZ only.
     */
    public boolean isSzRealtime() {
        if(this.isSzEligible()) {
            if(!this.isHkFullAccess()) {
                int cId = clientProfile.packId;
                if(447 != cId && 448 != cId && 449 != cId) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Used as the first gate in isFullPack: HK region or accountType 2.
     */
    public boolean isHkOrDelayed() {
        AppSettings acct = session;
        return acct.region == Region.HK || acct.accountType == 2;
    }

    /**
     * Needs all three conditions: HK, appMode 3 and clientProfile.fullAccess. When true, the
     * pack-id sets stop mattering in the eligibility tests and getExchanges adds no Connect codes.
     */
    public boolean isHkFullAccess() {
        AppSettings acct = session;
        return acct.region == Region.HK && acct.appMode == 3 && clientProfile.fullAccess;
    }

    /**
     * appMode 3 also gates the trading keys in buildEnabledKeys, isFullService, isNotUpbest and
     * canViewEquity.
     */
    public boolean isLevel3() {
        return session.appMode == 3;
    }

    public boolean isAfeDemo() {
        return clientProfile.brokerCode == BrokerCode.AFEDEMO;
    }

    /**
     * Broader than isDemoAccount: it adds UPBEST and PT and does not check the region.
     */
    public boolean isSpecialTrial() {
        BrokerCode brokerCode = clientProfile.brokerCode;
        return brokerCode == BrokerCode.AFEDEMO || brokerCode == BrokerCode.UPBEST || brokerCode == BrokerCode.TC || brokerCode == BrokerCode.EMP || brokerCode == BrokerCode.PT;
    }

    /**
     * True only in HK and only for AFEDEMO, TC and EMP.
     */
    public boolean isDemoAccount() {
        if(session.region == Region.HK) {
            BrokerCode brokerCode = clientProfile.brokerCode;
            if(brokerCode == BrokerCode.AFEDEMO || brokerCode == BrokerCode.TC || brokerCode == BrokerCode.EMP) {
                return true;
            }
        }

        return false;
    }

    /**
     * Requires HK with appMode 2 or 3 while the static demoMode is off.
     */
    public boolean isHkTradeMode() {
        AppSettings app = session;
        if(app.region == Region.HK) {
            int mode = app.appMode;
            if((mode == 3 || mode == 2) && !demoMode) {
                return true;
            }
        }

        return false;
    }

    /**
     * Ids appear under several names, so membership depends on getPackName; for example 444 is in
     * AFEBasic, AFETrade, AFEInfoPro and AFETradePro. Each Arrays.asList is copied into an
     * ArrayList so the stored lists are resizable.
     */
    public final void buildPackCodes() {
        synchronized(packCodes) {
            packCodes.clear();
            packCodes.put("AFEBasic", new ArrayList(Arrays.asList(new Integer[]{Integer.valueOf(430), Integer.valueOf(432), Integer.valueOf(440), Integer.valueOf(444), Integer.valueOf(446), Integer.valueOf(447), Integer.valueOf(448), Integer.valueOf(449), Integer.valueOf(452), Integer.valueOf(441), Integer.valueOf(451)})));
            packCodes.put("AFETrade", new ArrayList(Arrays.asList(new Integer[]{Integer.valueOf(431), Integer.valueOf(433), Integer.valueOf(434), Integer.valueOf(442), Integer.valueOf(443), Integer.valueOf(444), Integer.valueOf(445), Integer.valueOf(455), Integer.valueOf(446), Integer.valueOf(447), Integer.valueOf(448), Integer.valueOf(449)})));
            packCodes.put("AFEInfoPro", new ArrayList(Arrays.asList(new Integer[]{Integer.valueOf(432), Integer.valueOf(444), Integer.valueOf(446), Integer.valueOf(447), Integer.valueOf(448), Integer.valueOf(449)})));
            packCodes.put("AFETradePro", new ArrayList(Arrays.asList(new Integer[]{Integer.valueOf(433), Integer.valueOf(443), Integer.valueOf(444), Integer.valueOf(445), Integer.valueOf(455)})));
            packCodes.put("HKSMN", new ArrayList(Arrays.asList(new Integer[]{Integer.valueOf(436), Integer.valueOf(450), Integer.valueOf(611), Integer.valueOf(618)})));
            packCodes.put("HKSMNPro", new ArrayList(Arrays.asList(new Integer[]{Integer.valueOf(611), Integer.valueOf(618)})));
            packCodes.put("PACK_SNAP", new ArrayList(Arrays.asList(new Integer[]{Integer.valueOf(441), Integer.valueOf(434), Integer.valueOf(443), Integer.valueOf(451)})));
        }
    }

    /**
     * Returns None unless the key is both enabled and mapped. Example: Infobar is enabled but has
     * no infoTypeMap entry, so it resolves to None.
     */
    public final MenuCategory getInfoType(ScreenType screen, OrderKind kind) {
        MenuCategory type = MenuCategory.None;
        String key = buildKey(screen, kind);
        if(!SharedHelpers.isEmpty(key) && enabledKeys.contains(key)) {
            HashMap map = infoTypeMap;
            if(map.containsKey(key)) {
                type = (MenuCategory)map.get(key);
            }
        }

        return type;
    }

    /**
     * Keys use OrderKind.None except the Quote, QuoteIndex, News and VelnoTor variants. Those
     * kinds must match the kinds used in the item lists and in enabledKeys, or lookups miss.
     */
    public final void buildInfoTypes() {
        synchronized(infoTypeMap) {
            infoTypeMap.clear();
            infoTypeMap.put(buildKey(ScreenType.Quote, OrderKind.None), MenuCategory.InfoSingle);
            infoTypeMap.put(buildKey(ScreenType.Quote, OrderKind.Full), MenuCategory.InfoSingle);
            infoTypeMap.put(buildKey(ScreenType.Quote, OrderKind.Half), MenuCategory.InfoSingle);
            infoTypeMap.put(buildKey(ScreenType.Quote, OrderKind.Quarter), MenuCategory.InfoSingle);
            infoTypeMap.put(buildKey(ScreenType.Quote, OrderKind.Phone), MenuCategory.InfoSingle);
            infoTypeMap.put(buildKey(ScreenType.QuoteIndex, OrderKind.Quarter), MenuCategory.InfoSingle);
            infoTypeMap.put(buildKey(ScreenType.QuoteIndex, OrderKind.Phone), MenuCategory.InfoSingle);
            infoTypeMap.put(buildKey(ScreenType.Chart, OrderKind.None), MenuCategory.InfoSingle);
            infoTypeMap.put(buildKey(ScreenType.Fundamental, OrderKind.None), MenuCategory.InfoSingle);
            infoTypeMap.put(buildKey(ScreenType.StockScreener, OrderKind.None), MenuCategory.InfoSingle);
            infoTypeMap.put(buildKey(ScreenType.News, OrderKind.None), MenuCategory.Info);
            infoTypeMap.put(buildKey(ScreenType.News, OrderKind.Full), MenuCategory.Info);
            infoTypeMap.put(buildKey(ScreenType.News, OrderKind.Half), MenuCategory.Info);
            infoTypeMap.put(buildKey(ScreenType.News, OrderKind.Phone), MenuCategory.Info);
            infoTypeMap.put(buildKey(ScreenType.TLog, OrderKind.None), MenuCategory.InfoSingle);
            infoTypeMap.put(buildKey(ScreenType.TopRank, OrderKind.None), MenuCategory.InfoMulti);
            infoTypeMap.put(buildKey(ScreenType.Watchlist, OrderKind.None), MenuCategory.InfoMulti);
            infoTypeMap.put(buildKey(ScreenType.IndexList, OrderKind.None), MenuCategory.InfoMulti);
            infoTypeMap.put(buildKey(ScreenType.PMetrics, OrderKind.None), MenuCategory.InfoMulti);
            infoTypeMap.put(buildKey(ScreenType.VelnoTor, OrderKind.None), MenuCategory.InfoMulti);
            infoTypeMap.put(buildKey(ScreenType.VelnoTor, OrderKind.Full), MenuCategory.InfoMulti);
            infoTypeMap.put(buildKey(ScreenType.VelnoTor, OrderKind.Half), MenuCategory.InfoMulti);
            infoTypeMap.put(buildKey(ScreenType.VelnoTor, OrderKind.Phone), MenuCategory.InfoMulti);
            infoTypeMap.put(buildKey(ScreenType.Futures, OrderKind.None), MenuCategory.InfoMulti);
            infoTypeMap.put(buildKey(ScreenType.PelvaVio, OrderKind.None), MenuCategory.Trade);
            infoTypeMap.put(buildKey(ScreenType.Ticket, OrderKind.None), MenuCategory.Trade);
            infoTypeMap.put(buildKey(ScreenType.MelbeLio, OrderKind.None), MenuCategory.Trade);
            infoTypeMap.put(buildKey(ScreenType.StockHolding, OrderKind.None), MenuCategory.Trade);
            infoTypeMap.put(buildKey(ScreenType.Orderbook, OrderKind.None), MenuCategory.Trade);
            infoTypeMap.put(buildKey(ScreenType.HistOrderbook, OrderKind.None), MenuCategory.Trade);
            infoTypeMap.put(buildKey(ScreenType.OrderDetails, OrderKind.None), MenuCategory.Trade);
            infoTypeMap.put(buildKey(ScreenType.OrderExec, OrderKind.None), MenuCategory.Trade);
            infoTypeMap.put(buildKey(ScreenType.OrderMini, OrderKind.None), MenuCategory.Trade);
            infoTypeMap.put(buildKey(ScreenType.ClientInfo, OrderKind.None), MenuCategory.Account);
            infoTypeMap.put(buildKey(ScreenType.MilaVan, OrderKind.None), MenuCategory.Account);
            infoTypeMap.put(buildKey(ScreenType.CashStatement, OrderKind.None), MenuCategory.Account);
            infoTypeMap.put(buildKey(ScreenType.StockStatement, OrderKind.None), MenuCategory.Account);
            infoTypeMap.put(buildKey(ScreenType.CaldaLio, OrderKind.None), MenuCategory.Account);
            infoTypeMap.put(buildKey(ScreenType.CaldaLioDetail, OrderKind.None), MenuCategory.Account);
            infoTypeMap.put(buildKey(ScreenType.PendingTransaction, OrderKind.None), MenuCategory.Account);
            infoTypeMap.put(buildKey(ScreenType.CashTransfer, OrderKind.None), MenuCategory.Account);
            infoTypeMap.put(buildKey(ScreenType.StockTransfer, OrderKind.None), MenuCategory.Account);
            infoTypeMap.put(buildKey(ScreenType.EvnoTra, OrderKind.None), MenuCategory.Account);
            infoTypeMap.put(buildKey(ScreenType.EvnoTraDetails, OrderKind.None), MenuCategory.Account);
            infoTypeMap.put(buildKey(ScreenType.RightSubTicket, OrderKind.None), MenuCategory.Account);
        }
    }

    /**
     * Three keys are enabled for every account. appMode 3 adds order and holding screens, and the
     * region branch then adds HK or VN screens. level2OrProMode holds appMode 3, level2Mode holds
     * appMode 2, and level3Mode holds deviceType 3.
     */
    public void buildEnabledKeys() {
        boolean isHkMode = session.region == Region.HK;
        boolean isVnMode = session.region == Region.VN;
        boolean level2OrProMode = isLevel3();
        boolean level2Mode = session.appMode == 2;
        boolean level3Mode = session.deviceType == 3;
        boolean isSnapshot = isPackSnap();
        synchronized(enabledKeys) {
            enabledKeys.clear();
            enabledKeys.add(buildKey(ScreenType.TopRank, OrderKind.None));
            enabledKeys.add(buildKey(ScreenType.Watchlist, OrderKind.None));
            enabledKeys.add(buildKey(ScreenType.Infobar, OrderKind.None));
            if(level2OrProMode) {
                enabledKeys.add(buildKey(ScreenType.Ticket, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.MelbeLio, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.Orderbook, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.OrderMini, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.OrderExec, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.OrderDetails, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.StockHolding, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.MilaVan, OrderKind.None));
            }

            if(isHkMode) {
                enabledKeys.add(buildKey(ScreenType.Chart, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.IndexList, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.VelnoTor, OrderKind.Half));
                enabledKeys.add(buildKey(ScreenType.VelnoTor, OrderKind.Full));
                if(level2Mode) {
                    enabledKeys.add(buildKey(ScreenType.PelvaVio, OrderKind.None));
                }

                // deviceType 3 gets only the Phone quote key. Other devices get the Full, Half and
                // Quarter quote keys plus Full news.
                if(level3Mode) {
                    enabledKeys.add(buildKey(ScreenType.Quote, OrderKind.Phone));
                }else {
                    enabledKeys.add(buildKey(ScreenType.Quote, OrderKind.Full));
                    enabledKeys.add(buildKey(ScreenType.Quote, OrderKind.Half));
                    enabledKeys.add(buildKey(ScreenType.Quote, OrderKind.Quarter));
                    enabledKeys.add(buildKey(ScreenType.News, OrderKind.Full));
                }

                enabledKeys.add(buildKey(ScreenType.News, OrderKind.Half));
                // Snapshot packs stop here, so Fundamental, PMetrics, TLog and Futures stay
                // disabled. Returning inside the synchronized block releases the lock.
                if(isSnapshot) {
                    return;
                }

                enabledKeys.add(buildKey(ScreenType.Fundamental, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.PMetrics, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.TLog, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.Futures, OrderKind.None));
            }else if(isVnMode) {
                if(level3Mode) {
                    enabledKeys.add(buildKey(ScreenType.Quote, OrderKind.Phone));
                    enabledKeys.add(buildKey(ScreenType.QuoteIndex, OrderKind.Phone));
                }else {
                    enabledKeys.add(buildKey(ScreenType.Quote, OrderKind.Quarter));
                    enabledKeys.add(buildKey(ScreenType.QuoteIndex, OrderKind.Quarter));
                }

                // Without appMode 3, VN accounts keep only their quote keys and the three common
                // ones.
                if(!level2OrProMode) {
                    return;
                }

                enabledKeys.add(buildKey(ScreenType.HistOrderbook, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.ClientInfo, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.StockStatement, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.CashStatement, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.CaldaLio, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.CaldaLioDetail, OrderKind.None));
                enabledKeys.add(buildKey(ScreenType.PendingTransaction, OrderKind.None));
                if(clientProfile.brokerCode == BrokerCode.ACBS) {
                    enabledKeys.add(buildKey(ScreenType.EvnoTra, OrderKind.None));
                    enabledKeys.add(buildKey(ScreenType.EvnoTraDetails, OrderKind.None));
                    enabledKeys.add(buildKey(ScreenType.RightSubTicket, OrderKind.None));
                }

                // CashTransfer is enabled with both the None and Futures kinds. Only the None key
                // is in infoTypeMap, so the Futures key reports MenuCategory.None.
                if(clientProfile.brokerCode != BrokerCode.OCS) {
                    enabledKeys.add(buildKey(ScreenType.CashTransfer, OrderKind.None));
                    enabledKeys.add(buildKey(ScreenType.CashTransfer, OrderKind.Futures));
                }

                // StockTransfer is added only for ACBS while stockTransferEnabled is true at the
                // time of this call.
                if(clientProfile.brokerCode != BrokerCode.ACBS || !stockTransferEnabled) {
                    return;
                }

                enabledKeys.add(buildKey(ScreenType.StockTransfer, OrderKind.None));
            }
        }
    }

    /**
     * Locale.US keeps the formatting the same across device locales. Both parts come from
     * toString, so enums that keep the default toString turn Quote with Full into WS-Quote^Full.
     */
    public final String buildKey(ScreenType screen, OrderKind section) {
        return String.format(Locale.US, "WS-%s^%s", new Object[]{screen.toString(), section.toString()});
    }

    /**
     * MenuCategory.None skips the category check, so this reduces to an enabledKeys lookup.
     */
    public boolean isEnabled(ScreenType screen, OrderKind kind) {
        return this.isEnabledFor(screen, kind, MenuCategory.None);
    }

    /**
     * Group ordinal 1 needs a full pack, 2 northbound real-time, 3 SZ real-time, and 4 to 6 a
     * special HK pack. Ordinals 7 and 8 are always allowed and any other ordinal is denied.
     */
    public boolean isAllowed(Exchange2 group) {
        boolean allowed;
        switch(group.ordinal()) {
            case 1:
                allowed = this.isFullPack();
                break;
            case 2:
                allowed = this.isRealtimeEligible();
                break;
            case 3:
                allowed = this.isSzRealtime();
                break;
            case 4:
            case 5:
            case 6:
                allowed = this.isHkSpecial();
                break;
            case 7:
            case 8:
                allowed = true;
                break;
            default:
                allowed = false;
                break;
        }

        return allowed;
    }

    /**
     * A None category accepts any enabled screen. Otherwise the mapped type must equal the
     * category, and Info also accepts InfoSingle, InfoMulti and InfoOther. Example: enabled
     * TopRank^None maps to InfoMulti, so it passes for Info and InfoMulti but not for Trade.
     */
    public boolean isEnabledFor(ScreenType screen, OrderKind kind, MenuCategory category) {
        String key = buildKey(screen, kind);
        MenuCategory type = this.getInfoType(screen, kind);
        return enabledKeys.contains(key) && (category == MenuCategory.None || category == type
                || category == MenuCategory.Info && (type == MenuCategory.InfoSingle || type == MenuCategory.InfoMulti || type == MenuCategory.InfoOther));
    }

    /**
     * getInfoType falls back to MenuCategory.None, so equals is called on a non-null value.
     */
    public boolean isSingleInfo(ScreenType screen, OrderKind kind) {
        return this.getInfoType(screen, kind).equals(MenuCategory.InfoSingle);
    }

    /**
     * A None screen returns false before any key is built. The lookup holds the pendingKeys lock,
     * as notifyChanges does.
     */
    public boolean isPending(ScreenType screen, OrderKind kind) {
        boolean pending = false;
        if(screen == ScreenType.None) {
            return false;
        }

        String key = buildKey(screen, kind);
        if(!SharedHelpers.isEmpty(key)) {
            synchronized(pendingKeys) {
                pending = pendingKeys.contains(key);
            }
        }

        return pending;
    }

    /**
     * Builds an item with OrderKind.None, the kind that most infoTypeMap and enabledKeys entries
     * use.
     */
    public final Message newItem(ScreenType screen) {
        return new Message(screen, OrderKind.None);
    }

    /**
     * Requires appMode 3 and any broker but UPBEST.
     */
    public boolean isNotUpbest() {
        return this.isLevel3() && clientProfile.brokerCode != BrokerCode.UPBEST;
    }

    /**
     * Dispatches IsAllowResetTradePWD only on a real change, so repeated calls with the same value
     * notify nothing.
     */
    public void setResetTradePwd(boolean enable) {
        if(this.allowResetTradePwd != enable) {
            this.allowResetTradePwd = enable;
            dispatch(AppDataKey.IsAllowResetTradePWD);
        }

    }

    /**
     * Equity screens need the login (mode 3) or, in the phone shell, the broker's trade service
     * (its trade configuration, loaded before any login); trading them also needs trading not paused.
     */
    public boolean canViewEquity() {
        return this.isLevel3() || clientProfile.tradeStatus == app.model4.ConnectionState.Connected;
    }

    public boolean canTradeEquity() {
        return this.canViewEquity() && !this.tradingPaused;
    }

    /**
     * setFuturesVisible recomputes allowFutures through updateFutures whenever visibility changes.
     */
    public boolean canTradeDerivatives() {
        return this.allowFutures;
    }

    public boolean canTradeStockOptions() {
        return this.allowStockOpts;
    }

    /**
     * Dispatches IsAllowStockOpts only when the computed value differs from the stored one.
     */
    public final void updateStockOpts() {
        boolean allowed;
        if(this.stockOptTrading && this.stockOptVisible) {
            allowed = true;
        }else {
            allowed = false;
        }

        if(this.allowStockOpts != allowed) {
            this.allowStockOpts = allowed;
            dispatch(AppDataKey.IsAllowStockOpts);
        }

    }

    /**
     * loanFullRequested wins over loanRequested: both true gives 3, only loanRequested gives 2,
     * and neither gives 1. LoanModuleMode is dispatched only when the mode changes.
     */
    public final void updateLoanMode() {
        int mode;
        if(this.loanFullRequested) {
            mode = 3;
        }else if(this.loanRequested) {
            mode = 2;
        }else {
            mode = 1;
        }

        if(this.loanModuleMode != mode) {
            this.loanModuleMode = mode;
            dispatch(AppDataKey.LoanModuleMode);
        }

    }

    /**
     * Returns the permission flags to their defaults and dispatches one key for each flag that
     * actually changed. Pending keys are cleared under their lock, and NeedOTPList is dispatched
     * after that lock is released.
     */
    public void notifyChanges() {
        boolean notify = false;
        synchronized(pendingKeys) {
            if(pendingKeys.size() > 0) {
                pendingKeys.clear();
                notify = true;
            }
        }

        if(notify) {
            this.dispatch(AppDataKey.NeedOTPList);
        }

        // Setting visibility to true may switch allowFutures back on through updateFutures if
        // futuresTrading is set.
        this.setFuturesVisible(true);
        if(this.stockTransferEnabled) {
            this.stockTransferEnabled = false;
            this.dispatch(AppDataKey.IsEnableStockTransfer);
        }

        if(!this.hideSettlementT2) {
            this.hideSettlementT2 = true;
            this.dispatch(AppDataKey.IsHideSettlementT2);
        }

        // With both loan flags set, the first updateLoanMode keeps mode 3 because
        // loanFullRequested is still true. The second drops the mode to 1, so LoanModuleMode is
        // dispatched once.
        if(this.loanRequested) {
            this.loanRequested = false;
            this.updateLoanMode();
        }

        if(this.loanFullRequested) {
            this.loanFullRequested = false;
            this.updateLoanMode();
        }

        if(this.cashTranInternal) {
            this.cashTranInternal = false;
            this.dispatch(AppDataKey.IsEnableCashTranInternal);
        }

        if(this.g2ffCashTranInternal) {
            this.g2ffCashTranInternal = false;
            this.dispatch(AppDataKey.IsEnableG2FFCashTranInternal);
        }

        if(this.mwaEnabled) {
            this.mwaEnabled = false;
            this.dispatch(AppDataKey.IsEnableMWA);
        }

    }

    /**
     * Only a change of visibility triggers updateFutures, which in turn dispatches only if
     * allowFutures changes.
     */
    public void setFuturesVisible(boolean visible) {
        if(this.futuresVisible != visible) {
            this.futuresVisible = visible;
            this.updateFutures();
        }

    }

    /**
     * Example: futuresTrading true and futuresVisible false gives false, and IsAllowFutures is
     * dispatched only if allowFutures was true before.
     */
    public final void updateFutures() {
        boolean allowed;
        if(this.futuresTrading && this.futuresVisible) {
            allowed = true;
        }else {
            allowed = false;
        }

        if(this.allowFutures != allowed) {
            this.allowFutures = allowed;
            this.dispatch(AppDataKey.IsAllowFutures);
        }

    }
}
