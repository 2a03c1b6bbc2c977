package app.trade;

import app.account.CustomerAccount;
import app.account.PriceBar;
import app.board.Board;
import app.config2.ProfileManager;
import fix.DataType;
import fix.FieldId;
import fix.FixMessage;
import fix.RecordGroup;
import fix.ValueStore;
import app.ids.AppBaseDelegate;
import app.lang.Language;
import app.model.DatedRecord;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.model4.Exchange;
import app.model4.MarketType;
import app.util.DataUtils;

import java.util.ArrayList;
import java.util.Date;

public class AccountBalanceUpdater extends Predicate {

    public AppBaseDelegate config2 = (AppBaseDelegate) AppBaseDelegate.appContext;
    public ProfileManager cacheState = ProfileManager.getInstance();


    // The switches below select on FieldId ordinals.
    public final void applyAccountField(ValueStore param, FieldId id, CustomerAccount account) {
        double value;
        String newValue;
        // A null account or FieldId.None makes the call a no-op. Every handled case returns at
        // once, so one call updates at most one account field.
        if (account != null && id != FieldId.None) {
            TradeFragment fragment = config2.tradeFragment;
            // Dispatch is on the enum's ordinal, so every case label depends on the declaration
            // order of FieldId. Inserting or reordering FieldId constants silently remaps these
            // cases to other fields.
            switch (id.ordinal()) {
                case 107:
                case 144:
                    // Ordinals 107 and 144 both write availStockMarginValue. Whichever of the two
                    // arrives last in a message wins.
                    value = param.getDouble(id, Double.NaN, false);
                    // Numeric fields default to NaN when absent. NaN != NaN is always true, so an
                    // absent value re-notifies AvailStockMarginValue on every call even when the
                    // stored value is already NaN.
                    if (account.availStockMarginValue != value) {
                        account.availStockMarginValue = value;
                        account.notifyChanged(AppDataKey.AvailStockMarginValue);
                    }
                    return;
                case 108:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.buyingPower != value) {
                        account.buyingPower = value;
                        account.notifyChanged(AppDataKey.BuyingPower);
                    }
                    return;
                case 109:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.availBalance != value) {
                        account.availBalance = value;
                        account.notifyChanged(AppDataKey.AvailBalance);
                    }
                    return;
                case 118:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.marginLimit != value) {
                        account.marginLimit = value;
                        account.notifyChanged(AppDataKey.MarginLimit);
                    }
                    return;
                case 121:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.availStockMarketValue != value) {
                        account.availStockMarketValue = value;
                        account.notifyChanged(AppDataKey.AvailStockMarketValue);
                    }
                    return;
                case 134:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.buyingPowerCNY != value) {
                        account.buyingPowerCNY = value;
                        account.notifyChanged(AppDataKey.BuyingPowerCNY);
                    }
                    return;
                case 140:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.buyingPowerUSD != value) {
                        account.buyingPowerUSD = value;
                        account.notifyChanged(AppDataKey.BuyingPowerUSD);
                    }
                    return;
                case 141:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.buyingPowerSGD != value) {
                        account.buyingPowerSGD = value;
                        account.notifyChanged(AppDataKey.BuyingPowerSGD);
                    }
                    return;
                case 143:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.withdrawBalance != value) {
                        account.withdrawBalance = value;
                        account.notifyChanged(AppDataKey.WithdrawBalance);
                    }
                    return;
                case 159:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.maxWithdrawBalance != value) {
                        account.maxWithdrawBalance = value;
                        account.notifyChanged(AppDataKey.MaxWithdrawBalance);
                    }
                    return;
                case 186:
                    newValue = param.getText(id, true);
                    // A text field counts as changed whenever either side is null, so null to null
                    // still fires DebtRatio. Only two equal non-null strings suppress the
                    // notification.
                    if (account.debtRatio == null || newValue == null || !account.debtRatio.equals(newValue)) {
                        account.debtRatio = newValue;
                        account.notifyChanged(AppDataKey.DebtRatio);
                    }
                    return;
                case 209:
                    newValue = param.getText(id, true);
                    if (account.equityRatio == null || newValue == null || !account.equityRatio.equals(newValue)) {
                        account.equityRatio = newValue;
                        account.notifyChanged(AppDataKey.EquityRatio);
                    }
                    return;
                case 210:
                    newValue = param.getText(id, true);
                    if (account.assetDebtRatio == null || newValue == null || !account.assetDebtRatio.equals(newValue)) {
                        account.assetDebtRatio = newValue;
                        account.notifyChanged(AppDataKey.AssetDebtRatio);
                    }
                    return;
                case 211:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.bankWithdrawableBalance != value) {
                        account.bankWithdrawableBalance = value;
                        account.notifyChanged(AppDataKey.BankWithdrawableBalance);
                    }
                    return;
                case 214:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.maxWithdrawBalanceBG != value) {
                        account.maxWithdrawBalanceBG = value;
                        account.notifyChanged(AppDataKey.MaxWithdrawBalanceBG);
                    }
                    return;
                case 296:
                    newValue = param.getText(id, true);
                    if (account.marginRatioRaw == null || newValue == null || !account.marginRatioRaw.equals(newValue)) {
                        account.marginRatioRaw = newValue;
                        account.notifyChanged(AppDataKey.MarginRatioRaw);
                    }
                    return;
                case 321:
                    // Ordinals 321 and 449 feed the same extraCredit field and are split by
                    // broker. The OCS broker takes 449 and every other broker takes 321, so each
                    // broker has exactly one source for ExtraCredit.
                    if (tradeSettings.brokerCode != BrokerCode.OCS) {
                        value = param.getDouble(id, Double.NaN, false);
                        if (account.extraCredit != value) {
                            account.extraCredit = value;
                            account.notifyChanged(AppDataKey.ExtraCredit);
                        }
                    }
                    return;
                case 342:
                    // limitMode picks which pair of ordinals feeds the remaining limits. Mode 1
                    // uses 342/343, mode 2 uses 453/450 and mode 3 uses 467/468, with margin and
                    // credit ordinals in a different order in mode 2. Fields from the other modes
                    // are ignored, and any other limitMode value updates neither limit.
                    if (fragment.limitMode == 1) {
                        // The setter call is not guarded by a change check here, so any change
                        // detection belongs to setRemainMarginLimit.
                        account.setRemainMarginLimit(param.getDouble(id, Double.NaN, false));
                    }
                    return;
                case 343:
                    if (fragment.limitMode == 1) {
                        account.setRemainCreditLimit(param.getDouble(id, Double.NaN, false));
                    }
                    return;
                case 399:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.equityBalance != value) {
                        account.equityBalance = value;
                        account.notifyChanged(AppDataKey.EquityBalance);
                    }
                    return;
                case 400:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.initialMarginRequirement != value) {
                        account.initialMarginRequirement = value;
                        account.notifyChanged(AppDataKey.InitialMarginRequirement);
                    }
                    return;
                case 402:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.marginCallAmount != value) {
                        account.marginCallAmount = value;
                        account.notifyChanged(AppDataKey.MarginCallAmount);
                    }
                    return;
                case 416:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.maxDailyTranAmt != value) {
                        account.maxDailyTranAmt = value;
                        account.notifyChanged(AppDataKey.MaxDailyTranAmt);
                    }
                    return;
                case 417:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.minDailyTranAmt != value) {
                        account.minDailyTranAmt = value;
                        account.notifyChanged(AppDataKey.MinDailyTranAmt);
                    }
                    return;
                case 418:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.usedDailyTranAmt != value) {
                        account.usedDailyTranAmt = value;
                        account.notifyChanged(AppDataKey.UsedDailyTranAmt);
                    }
                    return;
                case 436:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.equity != value) {
                        account.equity = value;
                        account.notifyChanged(AppDataKey.Equity);
                    }
                    return;
                case 437:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.mmr != value) {
                        account.mmr = value;
                        account.notifyChanged(AppDataKey.MMR);
                    }
                    return;
                case 439:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.excessEquity != value) {
                        account.excessEquity = value;
                        account.notifyChanged(AppDataKey.ExcessEquity);
                    }
                    return;
                case 442:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.maxWithdrawableAmt != value) {
                        account.maxWithdrawableAmt = value;
                        account.notifyChanged(AppDataKey.MaxWithdrawableAmt);
                    }
                    return;
                case 444:
                    newValue = param.getText(id, true);
                    if (account.marginRatioHSC == null || newValue == null || !account.marginRatioHSC.equals(newValue)) {
                        account.marginRatioHSC = newValue;
                        account.notifyChanged(AppDataKey.MarginRatioHSC);
                    }
                    return;
                case 449:
                    if (tradeSettings.brokerCode == BrokerCode.OCS) {
                        value = param.getDouble(id, Double.NaN, false);
                        if (account.extraCredit != value) {
                            account.extraCredit = value;
                            account.notifyChanged(AppDataKey.ExtraCredit);
                        }
                    }
                    return;
                case 450:
                    if (fragment.limitMode == 2) {
                        account.setRemainCreditLimit(param.getDouble(id, Double.NaN, false));
                    }
                    return;
                case 453:
                    if (fragment.limitMode == 2) {
                        account.setRemainMarginLimit(param.getDouble(id, Double.NaN, false));
                    }
                    return;
                case 467:
                    if (fragment.limitMode == 3) {
                        account.setRemainMarginLimit(param.getDouble(id, Double.NaN, false));
                    }
                    return;
                case 468:
                    if (fragment.limitMode == 3) {
                        account.setRemainCreditLimit(param.getDouble(id, Double.NaN, false));
                    }
                    return;
                case 474:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.estCIAAmt != value) {
                        account.estCIAAmt = value;
                        account.notifyChanged(AppDataKey.EstCIAAmt);
                    }
                    return;
                case 475:
                    value = param.getDouble(id, Double.NaN, false);
                    if (account.estCIAFee != value) {
                        account.estCIAFee = value;
                        account.notifyChanged(AppDataKey.EstCIAFee);
                    }
                    return;
                default:
                    return;
            }
        }

    }


    /**
     * This copies one field into a PriceBar, again keyed on FieldId ordinals. The value must be
     * non-null for the description cases, and numeric fields default to NaN when absent.
     */
    public final void applyStockInfo(ValueStore param, FieldId id, PriceBar value) {
        if (id != FieldId.None) {
            String description;
            switch (id.ordinal()) {
                case 381:
                    // read but not stored
                    param.getText(id, true);
                    break;

                case 382:
                    description = param.getText(id, true);
                    value.attributes.put(Language.English, description);
                    break;

                case 383:
                    // This case reads with getString, unlike the getText(id, true) used for the
                    // English description.
                    description = param.getString(id);
                    // The localized name goes under Vietnam or TraditionalChinese depending on the
                    // app language flag. With isSimplifiedChinese it is also converted and stored
                    // under SimplifiedChinese, so one message can fill two entries.
                    if (Predicate.isVietnamese) {
                        value.attributes.put(Language.Vietnam, description);
                    } else {
                        value.attributes.put(Language.TraditionalChinese, description);
                    }
                    if (Predicate.isSimplifiedChinese) {
                        description = DataUtils.translateWithDefaultTable(description);
                        value.attributes.put(Language.SimplifiedChinese, description);
                        break;
                    }

                    break;

                case 384:
                    value.low = param.getDouble(id, Double.NaN, false);
                    break;

                case 387:
                    description = param.getText(id, true);
                    // Integer.MIN_VALUE marks a volume that is missing or cannot be parsed.
                    // Readers must treat it as "no value" rather than a number.
                    value.volume = DataUtils.parseIntLenient(description, Integer.MIN_VALUE, true);
                    break;

                case 388:
                    description = param.getText(id, true);
                    value.count = DataUtils.parseIntLenient(description, Integer.MIN_VALUE, true);
                    break;

                case 482:
                    value.high = param.getDouble(id, Double.NaN, false);
                    break;

                case 483:
                    value.close = param.getDouble(id, Double.NaN, false);
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * This runs only in the Vietnamese build. It collects per-exchange trading dates from the
     * EXCHG_GOOD_TILL_DATE group and pushes them onto the three index boards.
     */
    public final void updateIndexLists(FixMessage message) {
        if (Predicate.isVietnamese) {
            Board board = tradeSettings.getSymbolInfo("SI_G2Trade");
            int timeOption = 0;
            if (board != null) {
                // The board's timeOffset is passed to the date parser. If the board is missing,
                // the offset stays 0.
                timeOption = board.timeOffset;

            }
            RecordGroup group = message.findEntry(DataType.EXCHG_GOOD_TILL_DATE);
            ArrayList<DatedRecord> list = null;
            if (group != null) {
                list = new ArrayList<>();
                for (ValueStore record : group.items) {
                    String country = record.getText(FieldId.COUNTRY, true);
                    String exchange = record.getText(FieldId.EXCHANGE_ID, true);
                    String timeText = record.getText(FieldId.CURR_TRADE_DATE, true);
                    // Timestamps are parsed from "yyyy-MM-dd HH:mm:ss" text, e.g. "2020-01-02
                    // 09:00:00", shifted by timeOption.
                    Date timestamp = DataUtils.parseDate(timeText, "yyyy-MM-dd HH:mm:ss", timeOption);

                    // Records with an empty country or exchange, or rejected by the timestamp
                    // check, are dropped before grouping.
                    if (!android.support.v4.media.i_2.G(country) && !android.support.v4.media.i_2.G(exchange)
                            && !android.support.v4.media.session.h_2.o(timestamp)) {
                        list.add(new DatedRecord(country, exchange, timestamp));
                    }
                }
            }

            // With no group or no usable records, the boards are left untouched instead of being
            // given empty date lists.
            if (list != null && list.size() > 0) {
                ArrayList<Date> vniDates = new ArrayList<>();

                ArrayList<Date> hnxDates = new ArrayList<>();

                ArrayList<Date> upcomDates = new ArrayList<>();

                for (DatedRecord tally : list) {
                    // Only records whose country matches marketConfig.countryCode, ignoring case,
                    // are kept.
                    if (!android.support.v4.media.i_2.G(tally.code) && tally.code.equalsIgnoreCase(marketConfig.countryCode)) {

                        // The exchange code maps to an Exchange constant, which is then switched
                        // on by ordinal. FUTURES (4), ALL (99) and unknown codes fall to the
                        // default branch and are discarded.
                        short code = parseExchangeCode(tally.label);
                        Exchange marketId = Exchange.None;
                        switch (code) {
                            case 1:
                                marketId = Exchange.HOSE;
                                break;
                            case 2:
                                marketId = Exchange.HNX;
                                break;
                            case 3:
                                marketId = Exchange.UPCOM;
                                break;
                            case 4:
                                marketId = Exchange.FUTURES;
                                break;
                            case 99:
                                marketId = Exchange.ALL;
                                break;
                            default:
                                break;
                        }

                        switch (marketId.ordinal()) {
                            case 1:
                                vniDates.add(tally.timestamp);
                                break;
                            case 2:
                                hnxDates.add(tally.timestamp);
                                break;
                            case 3:
                                upcomDates.add(tally.timestamp);
                                break;
                            default:
                                break;
                        }
                    }

                }


                Board board2 = tradeSettings.getSymbolInfo("VNIDX");

                if (board2 != null) {
                    // Each index board receives its full list, which may be empty when that
                    // exchange had no matching record.
                    board2.setTradeDates(vniDates, true);
                }

                board2 = tradeSettings.getSymbolInfo("HNXIDX");

                if (board2 != null) {
                    board2.setTradeDates(hnxDates, true);
                }
                board2 = tradeSettings.getSymbolInfo("UPCOMIDX");

                if (board2 != null) {
                    board2.setTradeDates(upcomDates, true);
                }

            }
        }

    }

    /**
     * This applies one client-profile field from a ValueStore to tradeSettings or registry. A null
     * id or FieldId.None is ignored.
     */
    public final void applyClientField(ValueStore value, FieldId id) {
        if (id != null && !id.equals(FieldId.None)) {
            boolean change;
            String newValue;
            String[] symbols;
            switch (id.ordinal()) {
                case 43:
                    newValue = value.getText(id, true);
                    tradeSettings.clientCode = newValue;
                    // In the Simplified Chinese build, the first client code received also becomes
                    // the default and is persisted through the preference store. Later codes do
                    // not overwrite a non-empty default.
                    if (Predicate.isSimplifiedChinese && android.support.v4.media.i_2.G(tradeSettings.defaultClientCode)) {
                        tradeSettings.defaultClientCode = newValue;
                        config2.preferenceStore.apply(tradeSettings.clientPreferences);
                    }
                    break;

                case 480:
                    newValue = value.getText(id, true);
                    if (!android.support.v4.media.i_2.G(newValue)) {
                        tradeSettings.setBranch(newValue);
                    }
                    break;
                case 34:
                    tradeSettings.language = value.getText(id, true);
                    break;
                case 352:
                    tradeSettings.internetTrade = value.getText(id, true);
                    break;
                case 350:
                    newValue = value.getText(id, true);
                    // An empty or missing value is stored as "" rather than null.
                    tradeSettings.normalizedSetting = android.support.v4.media.i_2.G(newValue) ? "" : DataUtils.normalize(newValue);
                    break;
                case 36:
                    tradeSettings.showSecurityOB = DataUtils.parseTrueFalse(value.getText(id, true), false);
                    break;
                case 35:
                    tradeSettings.showTrade = DataUtils.parseTrueFalse(value.getText(id, true), false);
                    break;
                case 427:
                    // The flags are negated, and an unparseable value defaults to true. Missing
                    // text therefore leaves custodian and duplicate transfer enabled.
                    tradeSettings.custodianDisabled = !DataUtils.parseTrueFalse(value.getText(id, true), true);
                    break;
                case 429:
                    tradeSettings.dupTransferDisabled = !DataUtils.parseTrueFalse(value.getText(id, true), true);
                    break;
                case 446:
                    if (Predicate.isVietnamese) {
                        int reserve = DataUtils.parseIntLenient(value.getText(id, true), Integer.MIN_VALUE, true);
                        // Only positive values replace balanceLevel. Zero, negatives and the
                        // Integer.MIN_VALUE parse sentinel keep the previous level.
                        if (reserve > 0) {
                            tradeSettings.balanceLevel = reserve;
                        }
                    }

                    break;

                case 47:
                case 51:
                    newValue = value.getText(id, true);
                    // The same text is used as both the current client id and the broker id.
                    tradeSettings.setCurrClientId(newValue);
                    tradeSettings.currBrokerId(newValue);


                    String input = tradeSettings.clientGroup;

                    ArrayList<String> result = tradeSettings.clientGroups;
                    // clientGroups is shared and locked while it is rebuilt to hold at most the
                    // single clientGroup. The notification fires outside the lock, and only when
                    // the list was non-empty before or gained an entry.
                    synchronized (result) {
                        change = false;
                        if (result.size() > 0) {
                            result.clear();
                            change = true;
                        }
                        if (!android.support.v4.media.i_2.G(input)) {
                            if (!result.contains(input)) {
                                result.add(input);
                                change = true;
                            }
                        }
                    }
                    if (change) {
                        tradeSettings.notifyChanged(AppDataKey.ClientGroups);
                    }
                    break;

                case 484:
                    registry.enabledFlag = DataUtils.parseFlag(value.getText(id, true), false);
                    break;

                case 485:
                    // replace the grey market list
                    newValue = value.getText(id, true);

                    // The comma-separated market codes are parsed, and unknown codes
                    // (MarketType.None) are skipped. For example, "A,,B" gives at most two types.
                    symbols = newValue != null ? newValue.split(",") : null;
                    if (symbols != null && symbols.length > 0) {
                        ArrayList<MarketType> keys = new ArrayList<>();
                        for (String loop : symbols) {
                            MarketType type = parseMarketType(loop);
                            if (type != MarketType.None) {
                                keys.add(type);
                            }
                        }
                        ArrayList<MarketType> defaultKeys = TradeFragment.melveTecList;
                        // The list is cleared and refilled under its lock so readers never see a
                        // partial list. It is de-duplicated on insert, and a message containing
                        // only unknown codes still empties the list.
                        synchronized (defaultKeys) {
                            change = false;
                            if (defaultKeys.size() > 0) {
                                defaultKeys.clear();
                                change = true;
                            }
                            if (keys.size() > 0) {
                                for (MarketType key : keys) {
                                    if (key != MarketType.None && !defaultKeys.contains(key)) {
                                        defaultKeys.add(key);
                                        change = true;
                                    }
                                }
                            }
                        }
                        // Clearing a non-empty list counts as a change even if it is refilled with
                        // the same entries.
                        if (change) {
                            registry.notifyChanged(AppDataKey.AllowGreyMktList);
                        }
                    }
                    break;
                case 486:
                    // replace the amendable grey market list
                    newValue = value.getText(id, true);
                    symbols = newValue != null ? newValue.split(",") : null;
                    if (symbols != null && symbols.length > 0) {

                        ArrayList<MarketType> keys = new ArrayList<>();
                        for (String loop : symbols) {
                            MarketType type = parseMarketType(loop);
                            if (type != MarketType.None) {
                                keys.add(type);
                            }
                        }
                        ArrayList<MarketType> defaultKeys = TradeFragment.amendMelveTecList;
                        synchronized (defaultKeys) {
                            change = false;
                            if (defaultKeys.size() > 0) {
                                defaultKeys.clear();
                                change = true;
                            }
                            if (keys.size() > 0) {
                                for (MarketType key : keys) {
                                    if (key != MarketType.None && !defaultKeys.contains(key)) {
                                        defaultKeys.add(key);
                                        change = true;
                                    }
                                }
                            }
                        }

                        if (change) {
                            registry.notifyChanged(AppDataKey.AllowAmendGreyMktList);
                        }
                    }
                    break;
                case 487:
                    // remove entries from the grey market list
                    newValue = value.getText(id, true);
                    symbols = newValue != null ? newValue.split(",") : null;
                    if (symbols != null && symbols.length > 0) {


                        // Each listed type is removed separately under the lock and notified
                        // separately, so one message can fire AllowGreyMktList several times.
                        // ArrayList.remove(Object) drops only the first match, which is sufficient
                        // because the replace path never stores duplicates.
                        for (String loop : symbols) {
                            MarketType type = parseMarketType(loop);
                            ArrayList<MarketType> defaultKeys = TradeFragment.melveTecList;
                            synchronized (defaultKeys) {
                                change = false;
                                if (defaultKeys.size() > 0 && defaultKeys.contains(type)) {
                                    defaultKeys.remove(type);
                                    change = true;
                                }
                            }
                            if (change) {
                                registry.notifyChanged(AppDataKey.AllowGreyMktList);
                            }
                        }

                    }
                    break;

                default:
                    break;
            }
        }
    }

}
