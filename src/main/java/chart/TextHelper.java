/*
 * Static helpers with no state of their own: one resets a CellStyleList and sets its column count
 * and offsets, two build text on a StringBuilder with an XmlPullParser's position put before a
 * message, and three map 1-based int codes to names. The login-result and server-key maps throw
 * for a code outside their range, while the lifecycle-impact map returns the text "null" instead.
 */
package chart;

import androidx.fragment.app.IntEnums;

import app.table.ui.CellStyleList;

import org.xmlpull.v1.XmlPullParser;

public final class TextHelper {
    /**
     * Clears the list before setting its three int fields, so nothing set before that is kept.
     */
    public static void resetCellStyles(CellStyleList cellStyleList, int i, int i2, int i3) {
        cellStyleList.clear();
        // The three ints are stored as given, with no range check, into columnCount, offsetX and
        // offsetY in that order.
        cellStyleList.columnCount = i;
        cellStyleList.offsetX = i2;
        cellStyleList.offsetY = i3;
    }

    /**
     * The count 46 matches the number of names that serverKeyName accepts.
     */
    public static int[] serverKeyValues() {
        // The array comes straight from IntEnums.values; nothing here checks or copies it.
        return IntEnums.values(46);
    }

    /**
     * Appends the parser position, then the message, to the builder passed in and returns the
     * whole text; the builder keeps both.
     */
    public static String positionMessage(XmlPullParser xmlPullParser, StringBuilder sb, String str) {
        // Nothing goes between the position text and the message, so any separator has to be in sb
        // already or at the start of str.
        sb.append(xmlPullParser.getPositionDescription());
        sb.append(str);
        // sb is changed in place, so reusing one builder for two calls shows the first position
        // and message again in the second result.
        return sb.toString();
    }

    /**
     * Gives a fresh builder that positionMessage can then extend; a null str is appended as the
     * four letters of "null".
     */
    public static StringBuilder startWith(String str) {
        return new StringBuilder().append(str);
    }

    /**
     * Name for a 1-based login result code from 1 to 12; any other value throws a
     * NullPointerException.
     */
    public static String loginResultName(int i) {
        // The checks run in order until one matches: 3 fails the first two and returns
        // "LoginSuccess", while 0, negatives and 13 pass all twelve and reach the throw.
        if (i == 1) {
            return "None";
        }
        if (i == 2) {
            return "LoginOTPNeed";
        }
        if (i == 3) {
            return "LoginSuccess";
        }
        if (i == 4) {
            return "ERR_LoginFail";
        }
        if (i == 5) {
            return "ERR_InvalidOTP";
        }
        if (i == 6) {
            return "ERR_NoPermission";
        }
        if (i == 7) {
            return "ERR_InvalidSession";
        }
        if (i == 8) {
            return "ERR_ConnFail";
        }
        if (i == 9) {
            return "ERR_Timeout";
        }
        if (i == 10) {
            return "ERR_InvalidPacket";
        }
        if (i == 11) {
            return "ERR_SendFail";
        }
        if (i == 12) {
            return "ERR_Duplicate";
        }
        throw null;
    }

    /**
     * Name for a 1-based code from 1 to 46; any other value throws a NullPointerException.
     */
    public static String serverKeyName(int i) {
        // Codes 1 to 6 give plain names and 7 to 46 give names with the Url_ prefix; for example 9
        // gives "Url_Chart" and 46 gives "Url_StocklistHNX30".
        if (i == 1) {
            return "None";
        }
        if (i == 2) {
            return "Main";
        }
        if (i == 3) {
            return "MainSnap";
        }
        if (i == 4) {
            return "MainEx";
        }
        if (i == 5) {
            return "Sub";
        }
        if (i == 6) {
            return "Udrly";
        }
        if (i == 7) {
            return "Url_NewsHeadline";
        }
        if (i == 8) {
            return "Url_NewsStory";
        }
        if (i == 9) {
            return "Url_Chart";
        }
        if (i == 10) {
            return "Url_ChartOHLCV";
        }
        if (i == 11) {
            return "Url_StockSearch";
        }
        if (i == 12) {
            return "Url_StockLookup";
        }
        if (i == 13) {
            return "Url_TLog";
        }
        if (i == 14) {
            return "Url_TLogPrev";
        }
        if (i == 15) {
            return "Url_TS1";
        }
        if (i == 16) {
            return "Url_IndexList";
        }
        if (i == 17) {
            return "Url_FutureList";
        }
        if (i == 18) {
            return "Url_Fundamental";
        }
        if (i == 19) {
            return "Url_PMetricsSymbol";
        }
        if (i == 20) {
            return "Url_PMetricsRank";
        }
        if (i == 21) {
            return "Url_Disclaimer";
        }
        if (i == 22) {
            return "Url_QMDisclaimer";
        }
        if (i == 23) {
            return "Url_TradeSrvCfg";
        }
        if (i == 24) {
            return "Url_FuturesSrvCfg";
        }
        if (i == 25) {
            return "Url_StockOptsSrvCfg";
        }
        if (i == 26) {
            return "Url_HKInfoCfg";
        }
        if (i == 27) {
            return "Url_HKRicMapping";
        }
        if (i == 28) {
            return "Url_InfoSpreadTable";
        }
        if (i == 29) {
            return "Url_ICCfg";
        }
        if (i == 30) {
            return "Url_TRCfg";
        }
        if (i == 31) {
            return "Url_PMetricsCfg";
        }
        if (i == 32) {
            return "Url_LoadWatchlist";
        }
        if (i == 33) {
            return "Url_SaveWatchlist";
        }
        if (i == 34) {
            return "Url_StocklistCAS";
        }
        if (i == 35) {
            return "Url_TradeFuncExCfg";
        }
        if (i == 36) {
            return "Url_TradeResetPwd";
        }
        if (i == 37) {
            return "Url_BrokerName";
        }
        if (i == 38) {
            return "Url_NewsCfg";
        }
        if (i == 39) {
            return "Url_AdvCfg";
        }
        if (i == 40) {
            return "Url_WLProfileCfg";
        }
        if (i == 41) {
            return "Url_VNInfoCfg";
        }
        if (i == 42) {
            return "Url_InfoSTSCfg";
        }
        if (i == 43) {
            return "Url_StocklistEN";
        }
        if (i == 44) {
            return "Url_StocklistVN";
        }
        if (i == 45) {
            return "Url_StocklistVN30";
        }
        if (i == 46) {
            return "Url_StocklistHNX30";
        }
        // Reached for 0, negative codes and any code from 47 up.
        throw null;
    }

    /**
     * Unlike loginResultName and serverKeyName, an unknown value gives the text "null" and does not throw.
     */
    public static String lifecycleImpactName(int i) {
        // Same 1-based numbering as the maps above: 1 gives "NONE" and 3 gives "REMOVING".
        if (i == 1) {
            return "NONE";
        }
        if (i == 2) {
            return "ADDING";
        }
        if (i == 3) {
            return "REMOVING";
        }
        // Here 0 or 4 gives the string "null", not a null reference, so a null check does not
        // catch an unknown code.
        return "null";
    }
}
