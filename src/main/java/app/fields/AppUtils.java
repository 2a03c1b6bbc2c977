/*
 * Static helpers for a market-data and trading app: mapping stock symbols to exchanges, rewriting
 * them for the configured region, checking permissions and order types, building per-user file
 * paths, and switching language and theme. Most checks run a symbol through getExchange and
 * normalizeSymbol first and then look it up in the shared singletons captured below (settings,
 * FontConfig cache, trading cache). Symbol results depend on appSettings.region: the prefix and
 * padding rewrites apply only when it is HK. The UI helpers act on whatever
 * AppBaseDelegate.currentActivity and the delegate's controller hold at call time, so they do
 * nothing, or fall back to defaults, when no activity is set.
 */
package app.fields;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.media.SharedHelpers;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.ids.AppBaseDelegate;
import app.ids.AppTimerTask;
import app.ids.ColorIds;
import app.ids.DimenRes;
import app.ids.StyleRes;

import app.util.DataUtils;

import app.lang.Language;

import app.quote.Derivative;
import app.quote.IndexInfo;
import app.quote.PageItem;
import app.quote.Ticker;


import app.model2.StockQuote;

import app.trade.settings.AppSettings;
import app.trade.settings.FontConfig;
import app.trade.settings.TradeSettings;
import app.trade.settings.TradingCache;

import app.text.LocalizedStrings;

import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.QuoteType;
import app.model4.PanelLayout;
import app.model4.Region;
import app.model4.ThemeColor;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class AppUtils
{
  /**
   * Built by hand because Locale has no predefined Vietnamese constant; setLanguage uses it for
   * Language.Vietnam.
   */
  final public static Locale VIETNAM_LOCALE = new Locale("vi", "VN");

  public static boolean initialized = false;

  /**
   * The delegate and the singletons are read once, when the class is initialised, and shared by
   * every method here; each method reads their current field values on every call.
   */
  public static AppBaseDelegate app = (AppBaseDelegate)AppBaseDelegate.appContext;
  public static AppSettings appSettings = AppSettings.getInstance();
  public static TradeSettings settings = TradeSettings.getInstance();
  public static FontConfig cache = FontConfig.getInstance();
  public static TradingCache tradingCache = TradingCache.getInstance();

  //===========================================================================

  public static boolean isEnabled(final String symbol)
  {
    // Starts true and is narrowed by the exchange's permission flag; PM and FUTU pass with no
    // check, and None or any unlisted exchange gives false. Example: "AAPL.O" maps to Nasdaq, so
    // the result is marketPermissions.isHkSpecial().
    boolean result = true;

    final Exchange2 exchange = AppUtils.getExchange(symbol);
    switch (exchange)
    {
      case Nasdaq:
      case NYSE:
      case AMEX:
        result &= app.marketPermissions.isHkSpecial();
        break;

      case SSE:
        result &= app.marketPermissions.isRealtimeEligible();
        break;

      case SZSE:
        result &= app.marketPermissions.isSzRealtime();
        break;

      case PM:
      case FUTU:
        break;

      case Local:
        result &= app.marketPermissions.isFullPack() || app.marketPermissions.isPackSnap();
        break;

      default:
        result = false;
        break;
    }

    return result;
  }

  //===========================================================================

  public static Exchange2 getExchange(final String symbol)
  {
    Exchange2 result = Exchange2.None;

    if (SharedHelpers.isEmpty(symbol))
    {
      return result;
    }

    // The suffix is taken from the last dot and keeps the dot, so "A.B.N" gives ".N" (NYSE) and
    // "ABC" with no dot stays None.
    final int index = symbol.lastIndexOf('.');
    if (index > -1 && index < symbol.length())
    {
      // Upper-casing with Locale.US makes the match case-insensitive whatever the device locale,
      // so "00700.hk" still maps to Local.
      final String suffix = symbol.substring(index).toUpperCase(Locale.US);
      switch (suffix)
      {
        case ".FUTU":
          result = Exchange2.FUTU;
          break;

        case ".N":
          result = Exchange2.NYSE;
          break;

        case ".O":
          result = Exchange2.Nasdaq;
          break;

        case ".HK":
          result = Exchange2.Local;
          break;

        case ".PM":
          result = Exchange2.PM;
          break;

        case ".SS":
        case ".SS0":
        case ".SS1":
          result = Exchange2.SSE;
          break;

        case ".SZ":
        case ".SZ0":
        case ".SZ1":
          result = Exchange2.SZSE;
          break;

        // Unknown suffixes leave None, which callers use to mean "keep the symbol as it is".
        default:
          break;
      }
    }

    return result;
  }

  //===========================================================================

  public static String normalizeSymbol(String symbol, Exchange2 exchange, int audience)
  {
    // Rewrites a symbol into the form used as a cache and lookup key. Outside HK the symbol is
    // returned unchanged. In HK it strips an "M#" marker and a "/" prefix, splits off a known
    // suffix, and then builds the result again as optional "M#", optional "/", the code and the
    // exchange postfix.
    if (SharedHelpers.isEmpty(symbol))
    {
      return symbol;
    }

    if (appSettings.region != Region.HK)
    {
      return symbol;
    }

    // removeB marks an "M#" symbol, which keeps its code text as it is and gets no postfix; unpad
    // decides whether a "/" prefix is written.
    boolean removeB = false;
    boolean unpad = false;

    int index = symbol.indexOf("#");
    // The index + 1 check means a trailing "#" with nothing after it is not treated as a marker.
    if (index > -1 && index + 1 < symbol.length())
    {
      //M#001/456AG.HK
      final int next = index + 1;
      symbol = symbol.substring(next);
      // The exchange passed in is dropped for "M#" symbols because the suffix after "#" is never
      // split off or re-derived.
      exchange = Exchange2.None;
      removeB = true;

      index = symbol.indexOf("/");
      if (index > -1 && index + 1 < symbol.length())
      {
        //001/456AG.HK
        final int nextM = index + 1;
        symbol = symbol.substring(nextM);
        unpad = true;
      }
    }
    else
    {
      index = symbol.indexOf("/");
      if (index > -1 && index + 1 < symbol.length())
      {
        //001/456.HK
        final int nextM = index + 1;
        symbol = symbol.substring(nextM);
        unpad = true;
      }
    }

    index = symbol.lastIndexOf(".");
    // Leading dot: index codes such as .HSI
    boolean is456B = false;
    // A dot at position 0 (index codes) keeps the whole text and no exchange, so ".HSI" comes back
    // as ".HSI".
    if (index == 0)
    {
      is456B = true;
      exchange = Exchange2.None;
    }
    else if (!removeB)
    {
      if (index > 0 && index < symbol.length())
      {
        // Only a recognised suffix is cut off; with an unknown suffix the text keeps its dot,
        // fails the number parse below and is written back unchanged.
        exchange = getExchange(symbol);
        if (exchange != Exchange2.None)
        {
          symbol = symbol.substring(0, index);
        }
      }
    }

    // Integer.MIN_VALUE is the parse-failure marker, and zero or negative values also count as not
    // numeric.
    int parsedCode = DataUtils.parseIntOr(symbol, Integer.MIN_VALUE);
    final boolean isNumeric = parsedCode != Integer.MIN_VALUE && parsedCode > 0;

    if (!removeB && !is456B && isNumeric)
    {
      // A bare number with no suffix is inferred to be SSE when it falls in any of the four
      // configured settings ranges.
      if (exchange == Exchange2.None)
      {
        if (parsedCode > 0)
        {
          if ((parsedCode >= settings.upperLimitA && parsedCode <= settings.upperLimitB) ||
            (parsedCode >= settings.lowerLimitA && parsedCode <= settings.lowerLimitB) ||
            (parsedCode >= settings.minPriceLimit && parsedCode <= settings.maxPriceLimit) ||
            (parsedCode >= settings.minVolume && parsedCode <= settings.maxVolume))
          {
            exchange = Exchange2.SSE;
          }
        }
      }

      if (exchange == Exchange2.SSE)
      {
        // For SSE codes in the upperLimit or lowerLimit ranges, priceStep is subtracted and the
        // "/" prefix is forced on; formatSymbol applies the reverse offset.
        if ((parsedCode >= settings.upperLimitA && parsedCode <= settings.upperLimitB) ||
          (parsedCode >= settings.lowerLimitA && parsedCode <= settings.lowerLimitB))
        {
          unpad = true;
          parsedCode -= settings.priceStep;
        }
      }
    }

    // Padding: 1 keeps what was parsed; 2/3 clear/set it for other exchanges; 4/5 always clear/set it
    if (audience != 1)
    {
      // Outside audience 1, the parsed unpad value is replaced: known exchanges take it from their
      // permission flag, and only symbols with no exchange fall through to the audience 2/3
      // switch.
      if (exchange == Exchange2.SSE)
      {
        unpad = !app.marketPermissions.isDelayedEligible();
      }
      else if (exchange == Exchange2.SZSE)
      {
        unpad = !app.marketPermissions.isSzEligible();
      }
      else if (exchange == Exchange2.Nasdaq || exchange == Exchange2.AMEX || exchange == Exchange2.NYSE)
      {
        unpad = !app.marketPermissions.isHkPhone();
      }
      else if (exchange == Exchange2.FUTU || exchange == Exchange2.PM)
      {
        unpad = false;
      }
      else if (exchange == Exchange2.Local)
      {
        unpad = !app.marketPermissions.isHongKong;
      }
      else
      {
        switch (audience)
        {
          case 2:
            unpad = false;
            break;

          case 3:
            unpad = true;
            break;
        }
      }

      // Audiences 4 and 5 are applied after the exchange branches, so they override the
      // permission-based value.
      if (audience == 4)
      {
        unpad = false;
      }

      if (audience == 5)
      {
        unpad = true;
      }
    }

    // Example with HK region and audience 2: "001/456.HK" becomes code 456 on Local; with
    // isHongKong false unpad is true and the result is "/0456.HK", otherwise "456.HK".
    // "M#001/456AG.HK" with audience 2 gives "M#456AG.HK".
    final StringBuilder builder = new StringBuilder();

    // An empty code after stripping yields "", even when prefixes were found.
    if (!SharedHelpers.isEmpty(symbol))
    {
      if (removeB)
      {
        builder.append("M#");
      }

      if (unpad)
      {
        builder.append("/");
      }

      String postfix = "";
      if (!removeB && !is456B)
      {
        if (isNumeric)
        {
          // Only Local codes behind "/" are zero-padded to four digits; in every other case the
          // number is written back with %d, which drops leading zeros ("0700" becomes "700").
          if (unpad && exchange == Exchange2.Local)
          {
            symbol = String.format(Locale.US, "%04d", parsedCode);
          }
          else
          {
            symbol = String.format(Locale.US, "%d", parsedCode);
          }
        }

        switch (exchange)
        {
          case FUTU:
            postfix = ".FUTU";
            break;

          case SSE:
            // SSE and SZSE pick their "0" or "1" postfix from isHkSpecial, so the same code
            // normalises differently depending on that permission; AMEX is written as ".N" like
            // NYSE.
            if (app.marketPermissions.isHkSpecial())
            {
              postfix = ".SS0";
            }
            else
            {
              postfix = ".SS1";
            }
            break;

          case SZSE:
            if (app.marketPermissions.isHkSpecial())
            {
              postfix = ".SZ0";
            }
            else
            {
              postfix = ".SZ1";
            }
            break;

          case PM:
            postfix = ".PM";
            break;

          case Nasdaq:
            postfix = ".O";
            break;

          case AMEX:
          case NYSE:
            postfix = ".N";
            break;

          case Local:
            postfix = ".HK";
            break;
        }
      }

      builder.append(symbol);
      if (!SharedHelpers.isEmpty(postfix))
      {
        builder.append(postfix);
      }
    }

    return builder.toString();
  }

  //===========================================================================

  public static String appendSuffix(String symbol)
  {
    if (SharedHelpers.isEmpty(symbol))
    {
      return symbol;
    }

    String suffix = "";

    // The suffix is added only when the symbol has no "@" yet, so calling this twice does not
    // append it twice. Example: "u1" with infoLoginSuffix "x" gives "u1@x".
    if (!symbol.contains("@") && !SharedHelpers.isEmpty(settings.infoLoginSuffix))
    {
      suffix += "@" + settings.infoLoginSuffix;
    }

    symbol = String.format(Locale.US, "%s%s", symbol, suffix);

    return symbol;
  }

  //===========================================================================

  public static Language parseLanguage(String name)
  {
    Language result = Language.None;

    if (name != null)
    {
      // Lower-casing uses the default locale, and only exact tags match: "zh-CN" maps to
      // SimplifiedChinese, but "en-US" gives None.
      name = name.toLowerCase();
    }

    if (name != null && name.length() > 0)
    {
      if (name.equals("en"))
      {
        result = Language.English;
      }
      else if (name.equals("zh-cn"))
      {
        result = Language.SimplifiedChinese;
      }
      else if (name.equals("zh-hk"))
      {
        result = Language.TraditionalChinese;
      }
      else if (name.equals("fr"))
      {
        result = Language.French;
      }
      else if (name.equals("id"))
      {
        result = Language.Bahasa;
      }
      else if (name.equals("es"))
      {
        result = Language.Spanish;
      }
      else if (name.equals("ja"))
      {
        result = Language.Japanese;
      }
      else if (name.equals("vi"))
      {
        //Vietnamese:"vi",vi-VN
        result = Language.Vietnam;
      }
      else if (name.equals("ko"))
      {
        //Korean:"ko",ko-KR
        result = Language.Korean;
      }
    }

    return result;
  }

  //===========================================================================

  public static String formatSymbol(String symbol, int audience)
  {
    // Turns a symbol into its bare numeric code for HK: strips "/" and the suffix and applies the
    // SSE offset in the direction opposite to the current form. Empty symbols, other regions, and
    // symbols starting with "." or "M#" are returned unchanged.
    if (SharedHelpers.isEmpty(symbol))
    {
      // no need for further action
    }
    else if (appSettings.region == Region.HK && !symbol.startsWith(".") && !symbol.startsWith("M#"))
    {
      boolean unpad = false;
      // The exchange is read before "/" is removed; getExchange looks only at the last dot, so the
      // prefix does not change it.
      final Exchange2 exchange = getExchange(symbol);

      int index = symbol.indexOf("/");
      if (index > -1 && index + 1 < symbol.length())
      {      //001/456.HK
        unpad = true;
        final int nextM = index + 1;
        symbol = symbol.substring(nextM);
      }

      // Audiences 2 and 3 force the slash state, while any other audience keeps what the "/"
      // prefix showed.
      switch (audience)
      {
        case 2:
        {
          unpad = false;
          break;
        }

        case 3:
        {
          unpad = true;
          break;
        }
      }

      index = symbol.lastIndexOf(".");
      // Any text after the last dot is cut, known suffix or not; "ABC.XYZ" becomes "ABC" and then
      // fails the number parse.
      if (index > -1 && index < symbol.length())
      {
        symbol = symbol.substring(0, index);
      }

      int parsedCode = DataUtils.parseIntOr(symbol, Integer.MIN_VALUE);

      boolean isDigital = false;
      if (parsedCode != Integer.MIN_VALUE && parsedCode > 0)
      {
        isDigital = true;
      }

      if (isDigital)
      {
        int offset = settings.priceStep;

        // The offset only moves SSE codes: a "/" code in the minPriceLimit or minVolume ranges
        // gains priceStep, and a code without "/" in the upper or lower limit ranges loses it.
        if (exchange == Exchange2.SSE)
        {
          if (unpad)
          {
            if ((parsedCode >= settings.minPriceLimit && parsedCode <= settings.maxPriceLimit) ||
              (parsedCode >= settings.minVolume && parsedCode <= settings.maxVolume))
            {
              parsedCode += offset;
            }
          }
          else
          {
            if ((parsedCode >= settings.upperLimitA && parsedCode <= settings.upperLimitB) ||
              (parsedCode >= settings.lowerLimitA && parsedCode <= settings.lowerLimitB))
            {
              parsedCode -= offset;
            }
          }
        }
        // Non-numeric codes skip this and keep the text left after cutting the suffix, while
        // numbers lose leading zeros: "0700.HK" with audience 1 gives "700".
        symbol = String.format(Locale.US, "%d", parsedCode);
      }
    }

    return symbol;
  }

  //===========================================================================

  public static String joinKey(final String symbol, final String user)
  {
    String result = null;

    if (!SharedHelpers.isEmpty(symbol) && !SharedHelpers.isEmpty(user))
    {
      // Example: "700.HK" and "u1" give "700.HK^u1"; if either part is empty the result is "".
      result = String.format(Locale.US, "%s^%s", symbol, user);
    }

    return SharedHelpers.isEmpty(result) ? "" : result;
  }

  //===========================================================================

  public static String getBasePath(final String user)
  {
    String result = "";

    boolean isBrokerApi = appSettings.useBrokerSiteId;

    // Nothing is built unless a files folder and a user exist, and in broker mode a current broker
    // id is also required; otherwise "" is returned.
    if (!SharedHelpers.isEmpty(appSettings.filesFolder) && !SharedHelpers.isEmpty(user) && (!isBrokerApi || !SharedHelpers.isEmpty(settings.currBrokerId)))
    {
      // No separator is inserted after filesFolder, so it has to end in one. Example with folder
      // "F/": "F/Users/u1@x/" in user mode (via appendSuffix), or "F/Brokers/B1/u1/" in broker
      // mode, where the id is used as is.
      result = appSettings.filesFolder;
      result += isBrokerApi ? String.format(Locale.US, "%s/%s", "Brokers", settings.currBrokerId) : "Users";
      result += "/";

      String id = user;
      if (!isBrokerApi)
      {
        id = appendSuffix(user);
      }

      result += id;
      result += "/";
    }

    return result;
  }

  //===========================================================================

  public static String getLayoutsPath(final String user)
  {
    String result = "";

    if (!SharedHelpers.isEmpty(user))
    {
      // If getBasePath returns "" for a non-empty user (for example, no files folder), this still
      // returns the relative "Layouts/".
      result = String.format(Locale.US, "%s%s/", getBasePath(user), "Layouts");
    }

    return result;
  }

  //===========================================================================

  public static int getFooterHeight(final PanelLayout layout)
  {
    final boolean vn = appSettings.region == Region.VN;
    final int size = settings.clientStockOptsGroups.size();
    // Client groups from the futures and stock-options lists are counted together, so one group of
    // each already counts as several.
    final boolean multiGroup = settings.clientFuturesGroups.size() + size > 1;

    // No footer when it is switched off or the panel is full/drawer, unless a VN user has several client groups
    final boolean hidden = (!app.marketPermissions.isLevel3() || layout == PanelLayout.Full || layout == PanelLayout.Drawer)
        && (!vn || !multiGroup);

    // The height comes from rootActivity resources, so that activity must be set when the footer
    // is shown.
    return hidden ? 0 : app.rootActivity.getResources().getDimensionPixelSize(DimenRes.tablefooter_height);
  }

  //===========================================================================

  public static boolean isIndexPath(final String key)
  {
    // A key counts as an index path when it has a "/" or "M#/" prefix, or, in HK only, when it
    // starts with "." and ends with "D".
    return !SharedHelpers.isEmpty(key) && (key.startsWith("/") ||
        key.startsWith("M#" + "/") ||
        (appSettings.region == Region.HK && key.startsWith(".") && key.endsWith("D")));
  }

  public static boolean isIndexSymbol(String code)
  {
    if (SharedHelpers.isEmpty(code))
    {
      return false;
    }

    // Audience 2 normalisation makes the cache lookup and the fixed names below compare against
    // the same key form.
    code = AppUtils.normalizeSymbol(code, Exchange2.None, 2);

    final StockQuote quote = cache.getStock(code, false);

    final short allGroup = (short)QuoteType.ALL.code;
    ArrayList group = null;
    // The ALL group list is read under the map's lock; when it is missing, only the quote type and
    // the fixed names decide the result.
    if (allGroup != Short.MIN_VALUE)
    {
      final Short key = allGroup;
      synchronized (settings.fundamentalsByExchange)
      {
        if (settings.fundamentalsByExchange.containsKey(key))
        {
          group = (ArrayList)settings.fundamentalsByExchange.get(key);
        }
      }
    }

    // A symbol is an index when its cached quote has recType 4, when it is one of the listed
    // names, or when the ALL group list contains it.
    return (quote != null && quote.recType == 4)
        || code.equals("VNIDX")
        || code.equals("VN30IDX")
        || code.equals("HNXIDX")
        || code.equals("HNX30IDX")
        || code.equals("UPCOMIDX")
        || code.equals(".HSI")
        || code.equals("HSIc1")
        || code.equals(".HSCE")
        || code.equals("HCEIc1")
        || code.equals("MAIN.HKG")
        || (group != null && group.contains(code));
  }

  //===========================================================================

  /** Whether the cached quote of the code is a warrant record (record type 2 or 3). */
  public static boolean isWarrantCode(String code)
  {
    if (SharedHelpers.isEmpty(code))
    {
      return false;
    }

    // The code is normalised with audience 2 before the lookup, matching the key form used by
    // isIndexSymbol.
    final StockQuote quote = cache.getStock(AppUtils.normalizeSymbol(code, Exchange2.None, 2), false);
    return quote != null && quote.isWarrantRec();
  }

  //===========================================================================

  public static boolean hasBothDerivatives(final String code)
  {
    boolean result = false;

    if (SharedHelpers.isEmpty(code))
    {
      return false;
    }

    // True only when the code finds both a derivative entry and an index entry in settings.
    final Derivative bond = settings.getDerivative(code, false);
    final Derivative index = settings.getIndexByName(code, false);

    result = bond != null && index != null;

    return result;
  }

  //===========================================================================

  public static boolean isSoCode(final String code)
  {
    return !SharedHelpers.isEmpty(code) && code.endsWith("(SO)");
  }


  //===========================================================================

  public static boolean isFutures(final String code)
  {
    return !SharedHelpers.isEmpty(code) && code.endsWith("(F)");
  }

  //===========================================================================

  public static boolean isOnBoard(final short group, final String code)
  {
    boolean result = false;

    if (group != Short.MIN_VALUE && !SharedHelpers.isEmpty(code))
    {
      // Linear scan of the group's member list with exact, case-sensitive matching; a missing or
      // empty group gives false.
      final ArrayList indexGroup = (ArrayList)AppUtils.settings.indexMembers.get(group);
      if (indexGroup != null && indexGroup.size() > 0)
      {
        for (final Object entry : indexGroup)
        {
          final String currCode = (String)entry;
          if (!SharedHelpers.isEmpty(currCode))
          {
            if (currCode.equals(code))
            {
              result = true;
              break;
            }
          }
        }
      }
    }

    return result;
  }

  //===========================================================================

  /**
   * Whether orders of this type carry a price. At-auction and session orders (AO/ATO "01", ATC
   * "06", PLO "09"), market orders (MTL, MP "08", MOK "010", MAK "011") go without one; limit
   * types ("04", "012", "02", "03", "05", "07") and the stop types ("211", "212") take one.
   */
  public static boolean isPricedOrderType(final String code)
  {
    if (SharedHelpers.isEmpty(code))
    {
      return false;
    }

    switch (code)
    {
      case "01":
      case "06":
      case "09":
      case "MTL":
      case "08":
      case "010":
      case "011":
        return false;
      default:
        return true;
    }
  }

  //===========================================================================

  public static boolean isFundCode(final String symbol)
  {
    boolean result = false;

    if (!SharedHelpers.isEmpty(symbol))
    {

      // Audience 1 keeps the slash state, so the formatted code is the bare number. In HK,
      // "0700.HK" becomes "700", which is then passed to DataUtils.isNumeric.
      String ticker = formatSymbol(symbol, 1);
      if (!SharedHelpers.isEmpty(ticker))
      {
        result = DataUtils.isNumeric(ticker);
      }
    }

    return result;
  }

  //===========================================================================

  public static boolean isPrimaryAccountReady()
  {
    // Needs both: the app is not in offline mode and the user is logged in.
    return !AppUtils.settings.offlineMode && AppUtils.appSettings.loggedIn;
  }

  /** Whether the broker asks an OTP of the client's orders: the login's OTP flag. */
  public static boolean isOtpRequired()
  {
    return AppUtils.settings.isNeedOtp;
  }

  //===========================================================================

  public static boolean isAllowedCode(final String entry)
  {
    // Null or empty entries are allowed. In VN only "04" and "07" pass; elsewhere everything
    // except "01", "MTL" and "06" passes.
    boolean result = true;

    if (!SharedHelpers.isEmpty(entry))
    {
      final boolean vn = AppUtils.appSettings.region == Region.VN;
      if (vn)
      {
        result = entry.equals("04") || entry.equals("07");
      }
      else
      {
        result = !entry.equals("01") && !entry.equals("MTL") && !entry.equals("06");
      }
    }

    return result;
  }

  //===========================================================================

  public static ArrayList filterList(final ArrayList list, final ItemFilter filter)
  {
    // A null list gives null rather than an empty list. The list is locked while it is scanned, so
    // writers that lock the same list cannot change it mid-scan; filter must not be null when the
    // list is not.
    ArrayList accepted = null;

    if (list != null)
    {
      accepted = new ArrayList();
      synchronized (list)
      {
        for (final Object entry : list)
        {
          if (filter.accept(entry))
          {
            accepted.add(entry);
          }
        }
      }
    }

    return accepted;
  }

  //===========================================================================

  public static void switchSymbol(final String currClientId)
  {
    if (SharedHelpers.isEmpty(currClientId))
    {
      return;
    }

    //Save previous client ID
    if (isFutures(settings.clientId))
    {
      settings.setLastFuturesClientId(settings.clientId);
    }
    else if (isSoCode(settings.clientId))
    {
      settings.setLastStockOptsClientId(settings.clientId);
    }
    else
    {
      settings.setLastClientId(settings.clientId);
    }

    // The selection is cleared so nothing picked under the old client stays selected for the new
    // one.
    tradingCache.setSelected(null);
    settings.setCurrClientId(currClientId);
  }

  //===========================================================================

  public static boolean isFutureExchange(final String symbol)
  {
    boolean result = false;

    if (SharedHelpers.isEmpty(symbol))
    {
      return result;
    }

    final Exchange2 exchange = AppUtils.getExchange(symbol);
    if (exchange == Exchange2.PM || exchange == Exchange2.FUTU)
    {
      result = true;
    }

    return result;
  }

  //===========================================================================

  public static boolean isSearchable(final String symbol)
  {
    // Accepts codes that pass isValidCode and are not indexes; a tracked code passes only when at
    // least one futures client group exists.
    return (isValidCode(symbol) && !isIndexSymbol(symbol) &&
      (!isTracked(symbol) || settings.clientFuturesGroups.size() > 0));
  }

  //===========================================================================

  public static boolean isValidCode(String symbol)
  {
    boolean result = false;

    if (SharedHelpers.isEmpty(symbol))
    {
      return result;
    }

    // Only one leading "/" is removed, so "/700.HK" is checked as "700.HK".
    if (symbol.startsWith("/"))
    {
      symbol = symbol.substring(1);
    }

    if (appSettings.region == Region.HK)
    {
      // In HK a symbol fails on a leading dot, a space, the exact text "0.HK", or any character
      // outside letters, digits, "-", "." and "_". Other regions also reject any dot, so "700.HK"
      // passes only in HK.
      if (symbol.startsWith(".") || symbol.contains(" ") || symbol.equals("0.HK"))
      {
      }
      else if (SharedHelpers.isEmpty(symbol) || !symbol.matches("[-.0-9a-zA-Z_]*"))
      {
      }
      else
      {
        result = true;
      }
    }
    else
    {
      if (symbol.startsWith(".") || symbol.contains(" ") || symbol.contains("."))
      {
      }
      else if (SharedHelpers.isEmpty(symbol) || !symbol.matches("[-.0-9a-zA-Z_]*"))
      {
      }
      else
      {
        result = true;
      }
    }

    return result;
  }

  //===========================================================================

  public static boolean isSelectableSymbol(final String symbol)
  {
    // Runs a chain of lookups (exchange markets, index, trading index list, both derivatives,
    // tracking) and returns the negation of the result. So true means none of them matched, while
    // empty input and "SM" return false straight away.
    boolean result = false;

    if (SharedHelpers.isEmpty(symbol))
    {
      return result;
    }

    if (isSmCode(symbol))
    {
      return result;
    }

    //Listed in a market of the configured exchanges
    if (!result && !SharedHelpers.isEmpty(symbol))
    {
      boolean onBoard = false;
      // Every market of every permitted exchange is scanned with isSameStock, and both loops stop
      // at the first match.
      for (final Object curr : app.marketPermissions.getExchanges())
      {
        final ArrayList items = settings.getMarketsByExchange((Short)curr);
        if (items != null && items.size() > 0)
        {
          for (final Object entery : items)
          {
            if (AppUtils.isSameStock(((Ticker)entery).symbol, symbol))
            {
              onBoard = true;
              break;
            }
          }
        }

        if (onBoard)
        {
          break;
        }
      }

      result = onBoard;
    }

    //Index
    if (!result)
    {
      result = result || isIndexSymbol(symbol);
    }

    //Trading Index
    if (!result && !SharedHelpers.isEmpty(symbol))
    {
      boolean tradingItem = false;

      // indexInfos entries are compared by exact, case-sensitive equality against the normalised
      // code.
      final String currCode = normalizeSymbol(symbol, Exchange2.None, 2);
      for (final Object entry : settings.indexInfos)
      {
        if (currCode.equals(((IndexInfo)entry).code))
        {
          tradingItem = true;
          break;
        }
      }
      result = tradingItem;
    }

    //Derivatives
    if (!result)
    {
      result = result || hasBothDerivatives(symbol);
    }

    //Tracking
    if (!result)
    {
      result = result || isTracked(symbol);
    }

    return !result;
  }

  //===========================================================================

  public static boolean isSmCode(final String code)
  {
    boolean result = false;

    if (code != null && code.equals("SM"))
    {
      result = true;
    }

    return result;
  }

  //===========================================================================

  public static boolean isTracked(final String code)
  {
    boolean result = false;

    if (SharedHelpers.isEmpty(code))
    {
      return result;
    }

    // Lookup key carrying only the code
    final PageItem key = new PageItem(0, code, null, 0);
    PageItem entry = null;
    synchronized (settings.futuresCfgs)
    {
      final int index = settings.futuresCfgs.indexOf(key);
      if (index > -1 && index < settings.futuresCfgs.size())
      {
        entry = (PageItem)settings.futuresCfgs.get(index);
      }
    }

    final StockQuote quote = cache.getStock(code, false);
    // A code is tracked when it is in the futures config list or its cached quote is an index
    // record; the cache lookup uses the code as given, without normalising it.
    if (entry != null || (quote != null && quote.isIndexRec()))
    {
      result = true;
    }

    return result;
  }

  //===========================================================================

  public static boolean hasTrackedMatch(final ArrayList codes)
  {
    // Returns emptyListResult when there are no codes or no cached results, and also when any code
    // matches a cached result; partialMatchResult is returned only when the lists are non-empty
    // and nothing matched. Example: codes ["A"] against results ["B"] gives partialMatchResult.
    boolean result = settings.emptyListResult;

    if (codes != null && codes.size() != 0 && cache.casResults.size() != 0)
    {
      boolean hit = false;

      for (final Object entry : codes)
      {
        final String code = (String)entry;

        if (!SharedHelpers.isEmpty(code))
        {
          // The result list is locked for each code's scan, so other threads can change it between
          // codes.
          synchronized (cache.casResults)
          {
            if (cache.casResults.size() > 0)
            {
              for (final Object next : cache.casResults)
              {
                if (isSameStock((String)next, code))
                {
                  hit = true;
                  break;
                }
              }
            }
          }
        }

        if (hit)
        {
          break;
        }
      }

      if (!hit)
      {
        result = settings.partialMatchResult;
      }
    }

    return result;
  }

  public static boolean equalsSafe(final String lhs, final String rhs)
  {
    boolean result = false;

    // Two empty or null strings compare as false, not equal.
    if (!SharedHelpers.isEmpty(lhs) && !SharedHelpers.isEmpty(rhs))
    {
      result = lhs.equals(rhs);
    }

    return result;
  }

  public static boolean isSameStock(final String first, final String second)
  {
    boolean result = false;

    if (!SharedHelpers.isEmpty(first) && !SharedHelpers.isEmpty(second))
    {
      // Both sides are normalised with audience 2 and compared ignoring case. The alias pairs
      // below match in either order, but their checks are case-sensitive.
      result = normalizeSymbol(first, Exchange2.None, 2).equalsIgnoreCase(normalizeSymbol(second, Exchange2.None, 2));
      if (!result && normalizeSymbol(first, Exchange2.None, 2).equals("CCOG-NBDQBAL") && normalizeSymbol(second, Exchange2.None, 2).equals("NBDQBAL"))
      {
        result = true;
      }
      else if (!result && normalizeSymbol(first, Exchange2.None, 2).equals("NBDQBAL") && normalizeSymbol(second, Exchange2.None, 2).equals("CCOG-NBDQBAL"))
      {
        result = true;
      }
      else if (!result && normalizeSymbol(first, Exchange2.None, 2).equals("CCOG-SZDQBAL") && normalizeSymbol(second, Exchange2.None, 2).equals("NBSZDQBAL"))
      {
        result = true;
      }
      else if (!result && normalizeSymbol(first, Exchange2.None, 2).equals("NBSZDQBAL") && normalizeSymbol(second, Exchange2.None, 2).equals("CCOG-SZDQBAL"))
      {
        result = true;
      }
    }

    return result;
  }

  //===========================================================================

  public static void runInBackground(final Runnable runnable, final int latency)
  {
    if (runnable == null)
    {
      return;
    }

    final Thread thread = new Thread(runnable, "BGThread");
    thread.setPriority(Thread.MAX_PRIORITY);
    // Integer.MIN_VALUE or any non-positive latency starts the thread at once; otherwise a
    // single-use Timer waits that many milliseconds.
    if (latency != Integer.MIN_VALUE && latency > 0)
    {
      final Timer timer = new Timer();
      final AppTimerTask task = new AppTimerTask(thread, 1);
      timer.schedule(new TimerTask()
      {
        @Override
        public void run()
        {
          // Cancelling inside the task ends the Timer's own thread once this one-shot task has
          // fired.
          timer.cancel();
          // After the delay, the thread is handed to AppTimerTask rather than started here
          // directly.
          task.run();
        }
      }, latency);
    }
    else
    {
      thread.start();
    }
  }

  //===========================================================================

  public static void setLanguage(final Language language, final boolean reset)
  {
    if (language == Language.None)
    {
      return;
    }

    // Without reset, asking for the current language does nothing; with reset it is applied again
    // and listeners are notified.
    if (!reset && appSettings.language == language)
    {
      return;
    }

    // Languages with no case below, such as Bahasa and Spanish, keep Locale.ENGLISH.
    Locale locale = Locale.ENGLISH;
    switch (language)
    {
      case TraditionalChinese:
      {
        locale = Locale.TRADITIONAL_CHINESE;
        break;
      }
      case SimplifiedChinese:
      {
        locale = Locale.SIMPLIFIED_CHINESE;
        break;
      }
      case English:
      {
        locale = Locale.ENGLISH;
        break;
      }
      case French:
      {
        locale = Locale.FRENCH;
        break;
      }
      case Japanese:
      {
        locale = Locale.JAPANESE;
        break;
      }
      case Vietnam:
      {
        locale = VIETNAM_LOCALE;
        break;
      }
      case Korean:
      {
        locale = Locale.KOREAN;
        break;
      }
    }

    appSettings.locale = locale;

    // The new locale is pushed into the process default and into the controller and root activity
    // resources, so strings loaded from then on use it.
    Locale.setDefault(locale);
    Context context = app.getBaseContext();
    Configuration config = context.getResources().getConfiguration();
    config.setLocale(locale);
    context.createConfigurationContext(config);

    if (app.activeController != null)
    {
      app.activeController.getResources().updateConfiguration(config, appSettings.displayMetrics);
    }

    if (app.rootActivity != null)
    {
      app.rootActivity.getResources().updateConfiguration(config, appSettings.displayMetrics);
    }

    // Clearing the stored language forces the comparison below to differ, so a reset always
    // dispatches CurrLang. Example: a reset to English while English is current still notifies
    // listeners.
    if (reset)
    {
      appSettings.language = Language.None;
    }

    LocalizedStrings.defaultLanguage = language;
    if (appSettings.language != language)
    {
      appSettings.language = language;
      appSettings.dispatch(AppDataKey.CurrLang);
    }
  }

  public static void setTheme(final ThemeColor color, final boolean reset)
  {
    if (color == ThemeColor.None)
    {
      return;
    }

    if (!reset && appSettings.theme == color)
    {
      return;
    }

    // themeMode 2 selects the Branch variants for White and for the default black theme; Gold and
    // Green are the same in both modes.
    boolean dark = appSettings.themeMode == 2;

    int resId = StyleRes.AppThemeBlack;
    switch (color)
    {
      case White:
      {
        if (dark)
        {
          resId = StyleRes.AppThemeBranchWhite;
        }
        else
        {
          resId = StyleRes.AppThemeWhite;
        }
        break;
      }
      case Gold:
      {
        resId = StyleRes.AppThemeBranchGold;
        break;
      }
      case Green:
      {
        resId = StyleRes.AppThemeBranchGreen;
        break;
      }
      default:
      {
        if (dark)
        {
          resId = StyleRes.AppThemeBranchBlack;
        }
        break;
      }
    }

    // Only the current activity gets the new style, and only if one is set; other activities are
    // left as they are.
    if (AppBaseDelegate.currentActivity != null)
    {
      AppBaseDelegate.currentActivity.setTheme(resId);
    }

    if (reset)
    {
      appSettings.theme = ThemeColor.None;
    }

    if (appSettings.theme != color)
    {
      appSettings.theme = color;
      appSettings.dispatch(AppDataKey.CurrTheme);
    }
  }

  public static ViewGroup getLayoutContainer(final Boolean fullLayout)
  {
    ViewGroup result = null;

    if (app.activeController != null)
    {
      // fullLayout is unboxed, so true selects the overlay frame and false the main frame; with no
      // active controller the result is null.
      if (fullLayout)
      {
        result = (FrameLayout)app.activeController.layoutRefs.overlayFrame;
      }
      else
      {
        result = (FrameLayout)app.activeController.layoutRefs.mainFrame;
      }
    }

    return result;
  }

  public static void runOnUiThread(final Runnable runnable, final Activity target)
  {
    if (runnable == null)
    {
      return;
    }

    //Ensure UI thread
    Activity activity = target;
    // A null target falls back to the current activity; when neither exists, the runnable is
    // dropped without running.
    if (activity == null)
    {
      activity = AppBaseDelegate.currentActivity;
    }

    if (activity != null)
    {
      activity.runOnUiThread(runnable);
    }
  }

  public static int getThemeResId(int resId)
  {
    // The fallback is the black or white theme colour resource id, used when there is no activity
    // or theme, or the attribute does not resolve.
    int defaultResId = ColorIds.ThemeBlackColor;
    if (appSettings.theme == ThemeColor.White)
    {
      defaultResId = ColorIds.ThemeWhiteColor;
    }

    int result = defaultResId;

    Activity activity = AppBaseDelegate.currentActivity;
    if (activity != null)
    {
      Resources.Theme theme = activity.getTheme();
      if (theme != null)
      {
        TypedValue typedValue = new TypedValue();
        if (theme.resolveAttribute(resId, typedValue, true))
        {
          // resourceId, not data, is returned, so callers get a resource id they still have to
          // resolve.
          result = typedValue.resourceId;
        }
      }
    }

    return result;
  }

  /**
   * Resolves the same way as getThemeResId but returns the resolved data value. The fallback is
   * the color value of the black or white theme color.
   */
  public static int getThemeColor(int resId)
  {
    int defaultResId = ColorIds.ThemeBlackColor;
    if (appSettings.theme == ThemeColor.White)
    {
      defaultResId = ColorIds.ThemeWhiteColor;
    }

    int result = app.getResources().getColor(defaultResId);

    Activity activity = AppBaseDelegate.currentActivity;
    if (activity != null)
    {
      Resources.Theme theme = activity.getTheme();
      if (theme != null)
      {
        TypedValue typedValue = new TypedValue();
        if (theme.resolveAttribute(resId, typedValue, true))
        {
          result = typedValue.data;
        }
      }
    }

    return result;
  }

  public static String getStringRes(int resId)
  {
    String result = "";

    try
    {
      Activity activity = AppBaseDelegate.currentActivity;
      // Returns "" when there is no activity, when the id is Integer.MIN_VALUE, or when the lookup
      // throws.
      if (activity != null && resId != Integer.MIN_VALUE)
      {
        result = activity.getResources().getString(resId);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return result;
  }

  public static int dpToPx(int dp)
  {
    // The float from applyDimension is truncated: at density 2.625, 10 dp gives 26.25, returned as
    // 26.
    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, appSettings.displayMetrics);
  }

  public static short getIndexGroup(final String symbol)
  {
    short result = Short.MIN_VALUE;

    if (SharedHelpers.isEmpty(symbol))
    {
      return result;
    }

    final StockQuote vnq = cache.getStock("VN30IDX", false);
    final StockQuote hnxq = cache.getStock("HNX30IDX", false);
    // Membership is checked against the cached ricLists: 1 for VN30IDX, checked first, 2 for
    // HNX30IDX, otherwise Short.MIN_VALUE. A missing index quote skips that check.
    if (vnq != null && !SharedHelpers.isEmpty(symbol) && vnq.ricList.contains(symbol))
    {
      result = 1;
    }
    else if (hnxq != null && !SharedHelpers.isEmpty(symbol) && hnxq.ricList.contains(symbol))
    {
      result = 2;
    }

    return result;
  }
}
