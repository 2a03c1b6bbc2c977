package app.trade;

import androidx.fragment.app.e2_2;

import java.util.ArrayList;
import java.util.Set;
import java.util.regex.Pattern;

import app.account.AccountBalance;
import app.account.KeyedRecord;
import app.account.Order;
import app.account.PriceRecord;
import app.account.StockPosition;
import app.config2.ProfileManager;
import app.config2.TickSizeManager;
import app.ids.AppBaseDelegate;
import app.lang.Language;
import app.model2.Watchlist;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.trade.settings.TradingCache;
import app.util.DataUtils;
import fix.FieldId;
import fix.FixMessage;
import fix.DataType;
import fix.RecordGroup;
import fix.RequestType;
import fix.ValueStore;
import app.event.LedgerUpdate;
import app.event.Message;
import app.event.AccountUpdate;
import app.event.PositionUpdate;
import app.event.FeeUpdate;
import app.report.TransferDetail;
import app.report.BalanceReport;
import app.report.HoldingsTransfer;
import app.report.StatusDetail;
import app.report.PositionDetail;
import app.report.FeeDetail;

/**
 * Turns parsed FIX replies into report events on config2.reportBus. Most handlers read record
 * groups only when record.possDup is true; otherwise they post a report carrying the reply's code,
 * reason and text.
 */
public class AccountBalanceUpdater extends QuoteManager {

  public AppBaseDelegate config2 = (AppBaseDelegate)AppBaseDelegate.context;
  public TickSizeManager listState = TickSizeManager.getInstance();
  public ProfileManager cacheState = ProfileManager.getInstance();

  /**
   * Builds a HoldingsTransfer for a LedgerUpdate context. When possDup is set, it reads
   * STOCK_HOLDING_FOR_TRAN groups into KeyedRecord entries.
   */
  public final void applyTransferHoldings(FixMessage record, Message context) {
    if (!(context instanceof LedgerUpdate)) return;

    LedgerUpdate update = (LedgerUpdate)context;
    HoldingsTransfer change = new HoldingsTransfer(update.id, record.session, record.possDup);

    change.code = update.code;
    change.reason = update.reason;
    change.detail = update.detail;
    change.text = record.text;
    change.value = record.doubleValue;
    change.empty = record.isEmpty();
    // For possDup replies the time is parsed from the record with the app time zone offset; for
    // other replies it comes from h_2.a().
    change.updateTime = record.possDup ? record.parseTimeVer2(AppConstants.timeZoneOffset)
        : android.support.v4.media.session.h_2.a();
    change.clientId = update.clientId;

    ArrayList<ValueStore> segments = new ArrayList<>();

    if (record.possDup) {
      ArrayList<RecordGroup> sections = record.findEntries(DataType.STOCK_HOLDING_FOR_TRAN);
      for (RecordGroup section : sections) {
        ArrayList<ValueStore> subentries = section.items;
        for (ValueStore segment : subentries) {
          String accountCode = null;
          String productCode = null;
          String currencyCode = null;
          String regionCode = null;

          accountCode = segment.getText(FieldId.CLIENT_ID, true);
          productCode = segment.getText(FieldId.STOCK_CODE, true);
          currencyCode = segment.getText(FieldId.MARKET_ID, true);
          regionCode = segment.getText(FieldId.SETTLE_LOCATION_ID, true);
          DataUtils.parseLong(
              segment.getText(FieldId.QUERY_QTY, true),
              Long.MIN_VALUE, true);
          // A row is skipped unless all four key fields (client, stock, market, settle location)
          // are present, since KeyedRecord is built from them.
          if (android.support.v4.media.i_2.G(accountCode)
              || android.support.v4.media.i_2.G(productCode)
              || android.support.v4.media.i_2.G(currencyCode)
              || android.support.v4.media.i_2.G(regionCode))
            continue;

          KeyedRecord holding = new KeyedRecord(accountCode, productCode, currencyCode, regionCode);
          Set<FieldId> refs = segment.values.keySet();
          for (FieldId code : refs) {
            if (code == FieldId.None)
              continue;

            // Only field ordinal 454 is copied. notifyChanged fires only when the parsed quantity
            // differs from the current one.
            switch (code.ordinal()) {
              case 454:
                {
                  long s = DataUtils.parseLong(
                      segment.getText(code, true),
                      Long.MIN_VALUE, true);
                  if (holding.quantity != s) {
                    holding.quantity = s;
                    holding.notifyChanged(AppDataKey.Qty);
                  }
                }
                break;
            }
          }

          // The list is cleared before every add, so after the loop change.holdings holds at most
          // one entry: the last valid row.
          synchronized (change.holdings) {
            change.holdings.clear();
            if (!change.holdings.contains(holding))
              change.holdings.add(holding);
          }
        }
      }

    }

    config2.reportBus.post(change);
  }

  /**
   * Merges a WATCHLIST info reply into profile 4. Symbols are collected into a temporary Watchlist
   * and then added in one call.
   */
  public final void applyWatchlistSnapshot(FixMessage record, Message context) {
    if (context == null)
      return;  // nothing to merge into

    ValueStore segment;
    segment = record.findSegment(DataType.DEFAULT);
    if (segment == null || !segment.contains(FieldId.INFO_TYPE))
      return;

    String text = segment.getText(FieldId.INFO_TYPE, true);
    // Only the "WATCHLIST" info type is acted on; any other value falls through without change.
    switch (text) {
      case "WATCHLIST":
        if (record.possDup) {
          segment = record.findSegment(DataType.CLIENT_WATCHLIST);
          if (segment != null && segment.hasValues()) {
            Watchlist wl = new Watchlist("TEMP", 4);
            Set<FieldId> refs = segment.values.keySet();
            for (FieldId code : refs) {
              if (code == FieldId.None)
                continue;

              switch (code.ordinal()) {
                case 412:
                  {
                    String value = segment.getText(code, true);

                    // Entries are "~"-separated, each one "number^ticker"
                    String[] parts = value.split("~");
                    if (parts != null && parts.length > 0) {
                      for (String str : parts) {
                        // The caret is quoted because split takes a regex and "^" alone is an
                        // anchor. An entry such as "3^ABC" gives ["3", "ABC"]. Entries without
                        // exactly one separator are dropped.
                        String[] result = str.split(Pattern.quote("^"));
                        if (result == null || result.length != 2)
                          continue;

                        String number = result[0];
                        String ticker = result[1];
                        // The parsed number is not kept; only the ticker reaches the watchlist.
                        DataUtils.parseInt(number);

                        wl.addSymbol(ticker, false, false);
                      }
                    }
                  }
                  break;
              }
            }

            // The target profile id depends on the isVN flag.
            String entryID = isVN ? "default" : "1";

            cacheState.getProfile(entryID, 4, true).addSymbols(wl.symbols, false, true);
          }
        }
        break;
    }

    return;
  }

  /**
   * Posts a typed report for AccountUpdate, FeeUpdate or PositionUpdate when isVN is true. When
   * isVN is false, or the context is another LedgerUpdate, it applies the default segment's flag
   * fields and posts a plain BalanceReport.
   */
  public final void applyTradeUpdate(FixMessage record, Message context) {
    if (!(context instanceof LedgerUpdate))
      return;

    boolean deferred = false;

    if (!isVN)
      deferred = true;
    else {
      if (context instanceof AccountUpdate) {
        AccountUpdate evt = (AccountUpdate)context;
        TransferDetail change = new TransferDetail(evt.id, record.session, record.possDup);

        change.code = evt.code;
        change.reason = evt.reason;
        change.detail = evt.detail;
        change.text = record.text;
        change.value = record.doubleValue;
        change.empty = record.isEmpty();
        change.clientId = evt.clientId;

        change.transferType = evt.transferType;
        change.fromAccount = evt.fromAccount;
        change.toAccount = evt.toAccount;
        change.amount = evt.amount;
        change.fee = evt.fee;
        change.transferDate = evt.transferDate;
        change.remark = evt.remark;

        if (record.possDup) {
          ValueStore segment;

          segment = record.findSegment(DataType.DEFAULT);
          if (segment != null) {
            // The transaction id is read here but not stored on the TransferDetail; only
            // PositionDetail keeps it.
            segment.getText(FieldId.TODO_TRANS_ID, true);
          }
        }

        config2.reportBus.post(change);
      } else if (context instanceof FeeUpdate) {
        FeeUpdate evt = (FeeUpdate)context;
        FeeDetail change = new FeeDetail(evt.id, record.session, record.possDup);

        change.code = evt.code;
        change.reason = evt.reason;
        change.detail = evt.detail;
        change.text = record.text;
        change.value = record.doubleValue;
        change.empty = record.isEmpty();
        change.clientId = evt.clientId;

        change.feeType = evt.feeType;
        change.feeAmount = evt.feeAmount;
        change.remark = evt.remark;

        config2.reportBus.post(change);
      } else if (context instanceof PositionUpdate) {
        PositionUpdate evt = (PositionUpdate)context;
        PositionDetail change = new PositionDetail(evt.id, record.session, record.possDup);

        change.code = evt.code;
        change.reason = evt.reason;
        change.detail = evt.detail;
        change.text = record.text;
        change.value = record.doubleValue;
        change.empty = record.isEmpty();
        change.clientId = evt.clientId;

        change.symbol = evt.symbol;
        change.side = evt.side;
        change.price = evt.price;
        change.amount = evt.amount;
        change.fee = evt.fee;
        change.quantity = evt.quantity;
        change.tradeDate = evt.tradeDate;
        change.remark = evt.remark;

        if (record.possDup) {
          ValueStore segment;

          segment = record.findSegment(DataType.DEFAULT);
          if (segment != null) {
            String key;
            key = segment.getText(FieldId.TODO_TRANS_ID, true);
            change.transactionId = key;
          }
        }

        config2.reportBus.post(change);
      } else
        deferred = true;
    }

    // The deferred path is reached for every non-VN reply, and for VN replies whose context is
    // none of the three typed updates.
    if (deferred) {
      ValueStore segment;
      segment = record.findSegment(DataType.DEFAULT);
      if (segment != null && segment.hasValues()) {
        Set<FieldId> refs = segment.values.keySet();
        // Each key is handed to applyFlagField as is, including FieldId.None.
        for (FieldId code : refs) {
          applyFlagField(
              segment, code
          );
        }
      }

      LedgerUpdate update = (LedgerUpdate)context;

      BalanceReport change = new BalanceReport(update.id, record.session, record.possDup);
      change.code = update.code;
      change.reason = update.reason;
      change.detail = update.detail;
      change.text = record.text;
      change.value = record.doubleValue;
      change.empty = record.isEmpty();
      change.clientId = update.clientId;

      config2.reportBus.post(change);
    }
  }

  /**
   * Rebuilds tradeStore.rightSubscriptions from RIGHTS_FOR_SUB rows, then posts a BalanceReport.
   */
  public final void applyEvnoTra(FixMessage record, Message context) {
    if (!(context instanceof LedgerUpdate))
      return;

    LedgerUpdate update = (LedgerUpdate)context;

    ArrayList<PriceRecord> sum = new ArrayList<>();
    ArrayList<ValueStore> segments = null;

    RecordGroup group;

    if (record.possDup) {
      group = record.findEntry(DataType.RIGHTS_FOR_SUB);
      if (group != null && group.hasItems()) {
        segments = group.items;
        for (ValueStore segment : segments) {
          String s1 = null;
          String s2 = null;

          s1 = segment.getText(FieldId.ENTITLEMENT_ID, true);
          s2 = segment.getText(FieldId.CLIENT_ID, true);

          // A row needs both an entitlement id and a client id, because PriceRecord is keyed on
          // them.
          if (android.support.v4.media.i_2.G(s2) || android.support.v4.media.i_2.G(s1))
            continue;

          PriceRecord item = new PriceRecord(s2, s1);
          Set<FieldId> refs = segment.values.keySet();
          for (FieldId fieldId : refs) {
            double d0;

            if (fieldId == FieldId.None)
              continue;

            switch (fieldId.ordinal()) {
              case 13:
                s1 = segment.getText(fieldId, true);
                // A null stockCode or null new value always counts as a change, so notifyChanged
                // may fire even when both are null.
                if (item.stockCode == null || s1 == null
                    || !item.stockCode.equals(s1)) {
                  item.stockCode = s1;
                  item.notifyChanged(AppDataKey.StockCode);
                }
                break;

              case 465:
                d0 = segment.getDouble(fieldId, Double.NaN, false);
                if (item.rateTo != d0) {
                  item.rateTo = d0;
                  item.notifyChanged(AppDataKey.RateTo);
                }
                break;

              case 464:
                d0 = segment.getDouble(fieldId, Double.NaN, false);
                if (item.rateFrom != d0) {
                  item.rateFrom = d0;
                  item.notifyChanged(AppDataKey.RateFrom);
                }
                break;

              case 336:
                item.setEndDate(DataUtils.parseDate(segment.getText(fieldId, true), "yyyyMMdd",
                    AppConstants.timeZoneOffset));
                break;

              case 335:
                item.setStartDate(DataUtils.parseDate(segment.getText(fieldId, true), "yyyyMMdd",
                    AppConstants.timeZoneOffset));
                break;

              case 274:
                item.setEntitledQty(DataUtils.parseLong(segment.getText(fieldId, true), Long.MIN_VALUE, true));
                break;

              case 275:
                item.setRegisteredQty(DataUtils.parseLong(segment.getText(fieldId, true), Long.MIN_VALUE, true));
                break;

              // The rate is staged in pendingRate and applied through applyRate rather than
              // assigned directly. The check compares against item.rate, and NaN never compares
              // equal, so a missing rate always takes this path.
              case 11:
                d0 = segment.getDouble(fieldId, Double.NaN, false);
                if (item.rate != d0) {
                  item.pendingRate = d0;
                  item.applyRate();
                }
                break;

              case 42:
                String text = segment.getText(fieldId, true);
                short code = toExchangeCode(text);
                if (item.exchange != code) {
                  item.exchange = code;
                  item.notifyChanged(AppDataKey.Exchange);
                }
                break;

              case 460:
                String vietnameseName = segment.getString(fieldId);
                if (vietnameseName != null) {
                  item.names.put(Language.Vietnam, vietnameseName);
                  item.notifyChanged(AppDataKey.Description);
                }
                break;

              case 319:
                String englishName = segment.getString(fieldId);
                if (englishName != null) {
                  item.names.put(Language.English, englishName);
                  item.notifyChanged(AppDataKey.Description);
                }
                break;

              default:
                break;

            }
          }

          sum.add(item);
        }
      }
    }

    boolean deferred = false;
    TradingCache state = tradeStore;

    // The list is cleared before merging, so indexOf only finds items added earlier in this same
    // batch, such as a duplicate key. Those are merged in place instead of added twice.
    synchronized (state.rightSubscriptions) {
      // Clearing a non-empty list counts as a change, so listeners still hear about it when the
      // new batch is empty.
      if (state.rightSubscriptions.size() > 0) {
        state.rightSubscriptions.clear();
        deferred = true;
      }

      if (sum.size() > 0) {
        for (PriceRecord e : sum) {
          PriceRecord item = null;

          if (e == null)
            continue;

          int i = state.rightSubscriptions.indexOf(e);
          if (i > -1 && i < state.rightSubscriptions.size()) {
            item = state.rightSubscriptions.get(i);
            item.mergeFrom(e);
          } else {
            // New items are inserted at the front, so the stored order is the reverse of the reply
            // order.
            state.rightSubscriptions.add(0, e);
            deferred = true;
          }
        }

      }
    }

    if (deferred)
      state.notifyChanged(AppDataKey.EvnoTra);

    BalanceReport change = new BalanceReport(update.id, record.session, record.possDup);
    change.code = update.code;
    change.reason = update.reason;
    change.detail = update.detail;
    change.text = record.text;
    change.value = record.doubleValue;
    change.empty = record.isEmpty();
    change.updateTime = record.possDup ? record.parseTimeVer2(AppConstants.timeZoneOffset)
        : android.support.v4.media.session.h_2.a();
    change.clientId = update.clientId;

    config2.reportBus.post(change);
  }

  /**
   * Updates orders from ORDER rows keyed by REF_SEQ_NUM. Existing orders are updated in place, and
   * only orders not already in tradeStore are passed to updateOrders.
   */
  public final void applyOrders(FixMessage record, Message context) {
    if (!(context instanceof LedgerUpdate))
      return;

    LedgerUpdate evt = (LedgerUpdate)context;

    if (record.possDup) {
      RecordGroup tier = record.findEntry(DataType.ORDER);
      if (tier != null && tier.hasItems()) {
        ArrayList<ValueStore> segments = tier.items;
        ArrayList<Order> list = new ArrayList<>();

        for (ValueStore segment : segments) {
          String key = segment.getText(FieldId.REF_SEQ_NUM, true);
          if (android.support.v4.media.i_2.G(key))
            continue;

          Order o = null;
          Set<FieldId> refs;

          boolean isNew = false;
          if (tradeStore.hasOrder(key)) {
            o = tradeStore.getOrder(key, false);
            refs = segment.values.keySet();
          } else {
            isNew = true;
            o = new Order(key);
            refs = segment.values.keySet();
          }

          for (FieldId code : refs) {
            // LAST_TXN_TIME is skipped in the loop so it can be applied once, after the other
            // fields.
            if (code == FieldId.LAST_TXN_TIME)
              continue;

            applyOrderField(segment, code, o);
          }

          // Last transaction time is applied after all other fields
          applyOrderField(segment, FieldId.LAST_TXN_TIME, o);

          // Existing orders are already modified through the reference from getOrder, so they are
          // not re-added.
          if (!isNew)
            continue;

          list.add(o);
        }

        tradeStore.updateOrders(list, false, false, false);
      }
    }

    BalanceReport change = new BalanceReport(evt.id, record.session, record.possDup);
    change.code = evt.code;
    change.reason = evt.reason;
    change.detail = evt.detail;
    change.text = record.text;
    change.value = record.doubleValue;
    change.empty = record.isEmpty();
    // With isHK set, possDup replies use the SI_G2Trade login time instead of a time parsed from
    // the record.
    change.updateTime = isHK
        ? record.possDup
        ? AppConstants.getServerInfo("SI_G2Trade").loginTime
        : android.support.v4.media.session.h_2.a()
        : record.possDup
        ? record.parseTimeVer2(AppConstants.timeZoneOffset)
        : android.support.v4.media.session.h_2.a();
    change.clientId = evt.clientId;

    config2.reportBus.post(change);
  }

  /**
   * Posts a StatusDetail. When possDup is set, statusText is taken from field ordinal 297 of the
   * default segment.
   */
  public final void applyOrderStatus(FixMessage record, Message context) {
    if (!(context instanceof LedgerUpdate))
      return;

    StatusDetail change = new StatusDetail(context.id, record.session, record.possDup);

    change.code = context.code;
    change.reason = context.reason;
    change.detail = context.detail;
    change.text = record.text;
    change.value = record.doubleValue;
    change.empty = record.isEmpty();
    change.clientId = context.clientId;

    if (record.possDup) {
      ValueStore segment;

      segment = record.findSegment(DataType.DEFAULT);
      if (segment != null) {
        Set<FieldId> refs = segment.values.keySet();
        for (FieldId code : refs) {
          if (code == FieldId.None)
            continue;

          switch (code.ordinal()) {
            case 297:
              String s0;
              s0 = segment.getText(code, true);
              change.statusText = s0;
              break;

            default:
              break;
          }
        }
      }
    }

    config2.reportBus.post(change);
  }

  /**
   * Derives cash totals on the AccountBalance, treating each NaN part as 0. For example, cash 100,
   * receivable NaN and advance 50 give a cash balance of 150.
   */
  public final void updateCashBalance(
      AccountBalance item
  ) {
    if (item == null)
      return;

    double change;
    change = 0d;
    if (AppConstants.broker == BrokerCode.HSC) {
      change += Double.isNaN(item.cash) ? 0d : item.cash;
      change += Double.isNaN(item.receivableCash) ? 0d : item.receivableCash;
      change += Double.isNaN(item.advanceAmount) ? 0d : item.advanceAmount;
      item.setCashBalance(change);
    } else if (e2_2.b(Dispatch.mode) == 2) {
      return;
    } else {
      change += Double.isNaN(item.balanceT0) ? 0d : item.balanceT0;
      change += Double.isNaN(item.balanceT1) ? 0d : item.balanceT1;
      change += Double.isNaN(item.balanceT2) ? 0d : item.balanceT2;
      change += Double.isNaN(item.balanceT3) ? 0d : item.balanceT3;
      item.setCashBalance(change);

      // The bank total must be computed before cashBalanceBgw, because that value is built from
      // it.
      change = 0d;
      change += Double.isNaN(item.bankBalance) ? 0d : item.bankBalance;
      change += Double.isNaN(item.bankPending) ? 0d : item.bankPending;
      if (item.bankCashBalanceBgw != change) {
        item.bankCashBalanceBgw = change;
        item.notifyChanged(AppDataKey.BankCashBalanceBGW);
      }

      change = 0d;
      change += Double.isNaN(item.bankCashBalanceBgw) ? 0d : item.bankCashBalanceBgw;
      change += Double.isNaN(item.pendingBgw) ? 0d : item.pendingBgw;
      if (item.cashBalanceBgw != change) {
        item.cashBalanceBgw = change;
        item.notifyChanged(AppDataKey.CashBalanceBGW);
      }
    }
  }

  /**
   * Posts a BalanceReport only for the WATCHLIST info type, and only when the reply has a default
   * segment.
   */
  public final void publishWatchlist(FixMessage record, Message context) {
    ValueStore segment = null;
    LedgerUpdate update;

    if (!(context instanceof LedgerUpdate))
      return;

    update = (LedgerUpdate)context;

    String str;

    segment = record.findSegment(DataType.DEFAULT);
    if (segment == null)
      return;

    // A missing infoType becomes "" so the string switch never runs on null.
    str = "";
    if (!android.support.v4.media.i_2.G(update.infoType)) {
      str = update.infoType;
    }

    switch (str) {
      case "WATCHLIST":
        if (context instanceof LedgerUpdate) {
          BalanceReport change = new BalanceReport(update.id, record.session, record.possDup);
          change.code = update.code;
          change.reason = update.reason;
          change.detail = update.detail;
          change.text = record.text;
          change.value = record.doubleValue;
          change.empty = record.isEmpty();
          change.clientId = update.clientId;

          config2.reportBus.post(change);
        }
        break;
    }
  }

  /**
   * Loads tick size tables. Each table key is reset once per message, on its first row, so later
   * rows with the same key add to it instead of wiping it.
   */
  public final void applySpreadTable(FixMessage record) {
    ArrayList<String> tableKeys = new ArrayList<>();
    RecordGroup group = record.findEntry(DataType.SPREADTABLE_INFO);
    if (group != null && group.hasItems()) {
      ArrayList<ValueStore> segments = group.items;
      for (ValueStore segment : segments) {
        String key
            = segment.getText(FieldId.SPREAD_TABLE_CODE, true).trim();
        if (android.support.v4.media.i_2.G(key))
          continue;

        if (!tableKeys.contains(key)) {
          listState.resetTable(key);
          tableKeys.add(key);
        }

        double spread
            = segment.getDouble(FieldId.SPREAD_VALUE, Double.NaN, false);
        double floor
            = segment.getDouble(FieldId.SPREAD_PRICE_FROM, Double.NaN, false);
        double ceiling
            = segment.getDouble(FieldId.SPREAD_PRICE_TO, Double.NaN, false);
        // A range is kept only when the spread is positive and the floor is at or above 0 and
        // below the ceiling. NaN fails every comparison here, so a row with any missing value is
        // skipped.
        if (spread > 0d && floor >= 0d && floor < ceiling) {
          listState.addRange(key, spread, floor, ceiling);
        }
      }

      // commit runs only when the group has rows, so an empty reply leaves the existing tables
      // untouched.
      listState.commit();
    }
  }

  /**
   * Builds StockPosition entries from STOCK_HOLDING groups and passes them to tradeStore. For a
   * StockHoldingAll request the call is flagged as a full snapshot.
   */
  public final void applyStockHoldings(FixMessage record, Message context) {
    if (!(context instanceof LedgerUpdate))
      return;

    LedgerUpdate update = (LedgerUpdate)context;

    ArrayList<StockPosition> list = new ArrayList<>();

    if (record.possDup) {
      for (RecordGroup set : record.findEntries(DataType.STOCK_HOLDING)) {
        ArrayList<ValueStore> segments = set.items;
        for (ValueStore segment : segments) {
          String accountCode = null;
          String productCode = null;
          String regionCode = null;

          productCode = segment.getText(FieldId.STOCK_CODE, true);
          accountCode = segment.getText(FieldId.CLIENT_ID, true);
          // The exchange is normalised to non-null, but with isVN set an empty exchange still
          // causes the row to be skipped.
          regionCode = nullToEmpty(segment.getText(FieldId.EXCHANGE_ID, true));
          if (android.support.v4.media.i_2.G(accountCode)
              || android.support.v4.media.i_2.G(productCode)
              || (isVN && android.support.v4.media.i_2.G(regionCode))) {
            continue;
          }

          StockPosition holding = new StockPosition(
              accountCode, productCode, regionCode
          );

          for (FieldId field : segment.values.keySet()) {
            applyToQuote(segment, field, holding);
          }

          if (isVN) {
            updateReceivingQty(holding);
          }

          list.add(holding);
        }
      }
    }

    // This runs even when possDup is false, in which case an empty list is passed.
    tradeStore.updateHoldings(
        list, update.clientId, record.session == RequestType.StockHoldingAll, false
    );

    BalanceReport change = new BalanceReport(update.id, record.session, record.possDup);
    change.code = update.code;
    change.reason = update.reason;
    change.detail = update.detail;
    change.text = record.text;
    change.value = record.doubleValue;
    change.empty = record.isEmpty();
    change.updateTime = record.possDup
        ? record.parseTimeVer2(AppConstants.timeZoneOffset)
        : android.support.v4.media.session.h_2.a();
    change.clientId = update.clientId;

    config2.reportBus.post(change);
  }
}
