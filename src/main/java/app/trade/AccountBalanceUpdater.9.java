package app.trade;

import app.account.StockPosition;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.util.DataUtils;
import app.lang.Language;
import app.convert.ChineseConverter;
import fix.FieldId;
import fix.ValueStore;

/**
 * Maps incoming field values onto holdings and quotes. Each handler switches on the ordinal of a
 * FieldId, so any reordering of that enum silently changes which field each case handles.
 */
public class AccountBalanceUpdater extends QuoteManager {

    /**
     * Applies one field from the value store to a holding.
     * The cases are ordinals of {@link FieldId}.
     *
     * @param value source of the field values
     * @param field field id
     * @param lead  holding to update
     */
    public final void updateHolding(final ValueStore value, final FieldId field, final StockPosition lead) {
        // A null holding or the None field is ignored, so callers may pass unmatched updates
        // without checking first.
        if (null == lead || FieldId.None == field) {
            return;
        }

        // Name cases end with break and reach the StockName notification after the switch. Every
        // other case returns, and unknown ordinals are dropped in the default case.
        switch (field.ordinal()) {
            case 5: {
                String currency = value.getText(field, true);
                lead.setCurrency(currency);
                return;
            }
            // This case only registers the stock code. The holding itself is not changed here.
            case 13:
                if (isVN) {
                    register(lead.stockCode);
                }
                return;
            // Under isVN the value is read with getString, otherwise with getText. Either way it
            // is stored as the English name.
            case 17:
                if (isVN) {
                    String vn = value.getString(field);
                    lead.extraFields.setString(Language.English, vn);
                } else {
                    String en = value.getText(field, true);
                    lead.extraFields.setString(Language.English, en);
                }
                break;
            case 22: {
                // The price factor is set before the price is stored, so updatePrevClose sees the
                // matching factor: 1000 under isVN, 1.0 otherwise.
                lead.setPriceFactor(isVN ? 1000: 1.0);
                // A missing price arrives as NaN. NaN never equals the stored value, so a NaN
                // price is written and updatePrevClose runs again on every update.
                double price = value.getDouble(field, Double.NaN, false);
                // Comparing before writing keeps the change notifications to real changes, except
                // for NaN as noted above. The other numeric cases follow the same pattern.
                if (lead.lastPrice != price) {
                    lead.lastPrice = price;
                    lead.updatePrevClose();
                }
                return;
            }
            case 24: {
                double price = value.getDouble(field, Double.NaN, false);
                if (lead.costPrice != price) {
                    lead.costPrice = price;
                    lead.updateCost();
                }
                return;
            }
            case 42: {
                String market = value.getText(field, true);
                lead.setExchange(toExchangeCode(market));
                lead.setMarket(findSecurity(market));
                return;
            }
            case 105: {
                double market = value.getDouble(field, Double.NaN, false);
                if (lead.marketValue != market) {
                    lead.marketValue = market;
                    lead.markChanged(AppDataKey.MarketValue);
                }
                return;
            }
            case 107: {
                double market = value.getDouble(field, Double.NaN, false);
                if (lead.marginValue != market) {
                    lead.marginValue = market;
                    lead.markChanged(AppDataKey.MarginValue);
                }
                return;
            }
            case 113: {
                // Unparsable quantity text becomes Long.MIN_VALUE, which marks the quantity as
                // unknown. Code reading these fields must not treat it as an actual count.
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.underdueRecQty != quantity) {
                    lead.underdueRecQty = quantity;
                    lead.markChanged(AppDataKey.UnderdueRecQty);
                    // Fields 113, 114 and 177 revalidate only for cash accounts. The other
                    // quantity cases that revalidate do so only for margin accounts.
                    if (StockPosition.cashAccount) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 114: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.underduePayQty != quantity) {
                    lead.underduePayQty = quantity;
                    lead.markChanged(AppDataKey.UnderduePayQty);
                    if (StockPosition.cashAccount) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 122:
                if (isHK) {
                    double market = value.getDouble(field, Double.NaN, false);
                    lead.setStockMarketValue(market);
                }
                return;
            case 125: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setUnsettledBoughtT2(quantity);
                return;
            }
            case 126: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setUnsettledBoughtT3(quantity);
                return;
            }
            case 128: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setBuyQty(quantity);
                return;
            }
            case 129: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setSellQty(quantity);
                return;
            }
            case 135: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.openQty != quantity) {
                    lead.openQty = quantity;
                    lead.markChanged(AppDataKey.OpenQty);
                    if (StockPosition.marginAccount) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 145: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setHoldForSettle(quantity);
                return;
            }
            case 146: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setUnsettledSoldT3(quantity);
                return;
            }
            case 148: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.unsettledSoldT1 != quantity) {
                    lead.unsettledSoldT1 = quantity;
                    lead.markChanged(AppDataKey.UnsettledSoldT1);
                    if (StockPosition.marginAccount) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 149: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.unsettledSoldT2 != quantity) {
                    lead.unsettledSoldT2 = quantity;
                    lead.markChanged(AppDataKey.UnsettledSoldT2);
                    if (StockPosition.marginAccount) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 151: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setHoldForTrade(quantity);
                return;
            }
            case 152: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setHoldForBlock(quantity);
                return;
            }
            case 153: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setHoldForTemp(quantity);
                return;
            }
            case 154: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.unsettledQtyT1 != quantity) {
                    lead.unsettledQtyT1 = quantity;
                    lead.markChanged(AppDataKey.UnsettledQtyT1);
                    if (StockPosition.marginAccount) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 155: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.unsettledQtyT2 != quantity) {
                    lead.unsettledQtyT2 = quantity;
                    lead.markChanged(AppDataKey.UnsettledQtyT2);
                    if (StockPosition.marginAccount) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 156: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.onHandQty != quantity) {
                    lead.onHandQty = quantity;
                    lead.markChanged(AppDataKey.OnHandQty);
                    if (StockPosition.marginAccount) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 157: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.marginQty != quantity) {
                    lead.marginQty = quantity;
                    lead.markChanged(AppDataKey.MarginQty);
                }
                return;
            }
            case 158: {
                // Ratio fields default to 0 rather than NaN, so a missing ratio reads as zero.
                double ratio = value.getDouble(field, 0, true);
                if (lead.marginRatio != ratio) {
                    lead.marginRatio = ratio;
                    lead.markChanged(AppDataKey.MarginRatio);
                }
                return;
            }
            case 160: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.depositWithdrawal != quantity) {
                    lead.depositWithdrawal = quantity;
                    lead.markChanged(AppDataKey.DepositWithdrawal);
                }
                return;
            }
            case 164: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                // Available quantity is the one field that always recomputes tradable, totals and
                // validity, whatever the account type. It does so in that order, after storing the
                // new value.
                if (lead.availQty != quantity) {
                    lead.availQty = quantity;
                    lead.markChanged(AppDataKey.AvailQty);
                    lead.updateTradable();
                    lead.updateTotals();
                    lead.updateIsValid();
                }
                return;
            }
            case 165:
                // Settled quantity, nominal, raw average price and realized P/L are applied only
                // when isFlagged is set. Otherwise they are ignored.
                if (isFlagged) {
                    long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                    if (lead.settledQty != quantity) {
                        lead.settledQty = quantity;
                        lead.markChanged(AppDataKey.SettledQty);
                    }
                }
                return;
            case 166: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.unavailQty != quantity) {
                    lead.unavailQty = quantity;
                    lead.markChanged(AppDataKey.UnavailQty);
                    if (StockPosition.marginAccount) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 177: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.ledgerBalQty != quantity) {
                    lead.ledgerBalQty = quantity;
                    lead.markChanged(AppDataKey.LedgerBalQty);
                    if (StockPosition.cashAccount) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 180: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.soldMortgage != quantity) {
                    lead.soldMortgage = quantity;
                    lead.markChanged(AppDataKey.SoldMortgage);
                }
                return;
            }
            case 183:
                if (isFlagged) {
                    double cash = value.getDouble(field, Double.NaN, false);
                    lead.setNominal(cash);
                }
                return;
            case 190: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.availMarginQty != quantity) {
                    lead.availMarginQty = quantity;
                    lead.markChanged(AppDataKey.AvailMarginQty);
                }
                return;
            }
            case 191: {
                double market = value.getDouble(field, Double.NaN, false);
                if (lead.availStockMarginValue != market) {
                    lead.availStockMarginValue = market;
                    lead.markChanged(AppDataKey.AvailStockMarginValue);
                }
                return;
            }
            case 213: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.creditQty != quantity) {
                    lead.creditQty = quantity;
                    lead.markChanged(AppDataKey.CreditQty);
                    if (StockPosition.marginAccount) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 215: {
                double market = value.getDouble(field, Double.NaN, false);
                if (lead.assetValue != market) {
                    lead.assetValue = market;
                    lead.markChanged(AppDataKey.AssetValue);
                }
                return;
            }
            case 220: {
                // The text is converted to Traditional Chinese first, and the Simplified form is
                // derived from that converted text rather than from the raw value.
                String tw = ChineseConverter.toTraditional(value.getText(field, true));
                String cn = DataUtils.translateWithDefaultTable(tw);
                lead.extraFields.setString(Language.TraditionalChinese, tw);
                // StockName is marked here and marked again after the switch, because this case
                // ends with break.
                lead.markChanged(AppDataKey.StockName);
                lead.extraFields.setString(Language.SimplifiedChinese, cn);
                break;
            }
            case 229: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setSubscribedQty(quantity);
                return;
            }
            case 237: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.dueSoldQty != quantity) {
                    lead.dueSoldQty = quantity;
                    lead.markChanged(AppDataKey.DueSoldQty);
                    if (StockPosition.marginAccount) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 238: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.dueBoughtQty != quantity) {
                    lead.dueBoughtQty = quantity;
                    lead.markChanged(AppDataKey.DueBoughtQty);
                    if (StockPosition.marginAccount) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 241: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setBonusQty(quantity);
                return;
            }
            case 242: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.dueQty != quantity) {
                    lead.dueQty = quantity;
                    lead.markChanged(AppDataKey.DueQty);
                    if (StockPosition.marginAccount) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 245: {
                double ratio = value.getDouble(field, 0, true);
                if (lead.holdingPct != ratio) {
                    lead.holdingPct = ratio;
                    lead.markChanged(AppDataKey.HoldingPct);
                }
                return;
            }
            case 246: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.rightsQty != quantity) {
                    lead.rightsQty = quantity;
                    lead.markChanged(AppDataKey.RightsQty);
                    if (StockPosition.marginAccount) {
                        lead.updateIsValid();
                    }
                }
                return;
            }
            case 247: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                // The deposit-rights change check covers only depositRights. The rights balance is
                // set from a second parse of the same text on every update.
                if (lead.depositRights != quantity) {
                    lead.depositRights = quantity;
                    lead.markChanged(AppDataKey.DepositRights);
                }
                lead.setRightsBalance(DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true));
                return;
            }
            case 248: {
                long quantity = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                lead.setEntitledQty(quantity);
                return;
            }
            case 258: {
                // This case reads the value of STOCK_LNAME rather than the value of the incoming
                // field.
                String vn = value.getString(FieldId.STOCK_LNAME);
                lead.extraFields.setString(Language.Vietnam, vn);
                break;
            }
            case 341: {
                double ratio = value.getDouble(field, 0, true);
                if (lead.loanRatio != ratio) {
                    lead.loanRatio = ratio;
                    lead.markChanged(AppDataKey.LoanRatio);
                }
                return;
            }
            case 401:
                if (isVN) {
                    double market = value.getDouble(field, Double.NaN, false);
                    lead.setStockMarketValue(market);
                }
                return;
            case 405:
                if (isFlagged) {
                    double cash = value.getDouble(field, Double.NaN, false);
                    lead.setRawAvgPrice(cash);
                }
                return;
            case 406:
                if (isFlagged) {
                    double cash = value.getDouble(field, Double.NaN, false);
                    lead.setRealizedPL(cash);
                }
                return;
            case 441: {
                // This is a quantity parsed as a long, even though the variable is named market.
                // Unparsable text gives Long.MIN_VALUE here too.
                long market = DataUtils.parseLongLenient(value.getText(field, true), Long.MIN_VALUE, true);
                if (lead.sellUnMatch != market) {
                    lead.sellUnMatch = market;
                    lead.markChanged(AppDataKey.SellUnMatch);
                }
                return;
            }
            default:
                return;
        }
        // name fields fall through to here
        lead.markChanged(AppDataKey.StockName);
    }

    /**
     * Applies one field from the value store to a quote.
     * The cases are ordinals of {@link FieldId}.
     *
     * @param value  source of the field values
     * @param field  field id
     * @param result quote to update
     */
    public final void updateQuote(final ValueStore value, final FieldId field, final StockQuote result) {
        // As with holdings, a null quote or the None field is a no-op. Cases here end with break
        // because nothing follows the switch.
        if (result == null || FieldId.None == field) {
            return;
        }

        switch (field.ordinal()) {
            case 5: {
                String currency = value.getText(field, true);
                String local = result.tradeCurrency;
                // A null on either side counts as a change, so two nulls still reassign and
                // notify. Otherwise, equal strings leave the quote untouched.
                if (null == local || null == currency || !local.equals(currency)) {
                    result.tradeCurrency = currency;
                    result.markChanged(AppDataKey.TradeCurrency);
                }
                break;
            }
            case 17: {
                // The English long name is filled only while it is absent, so the first value
                // received wins and later values are ignored.
                if (result.longName.values.get(Language.English) == null) {
                    String en = value.getText(field, true);
                    result.setLocalized(en, Language.English);
                }
                break;
            }
            case 22: {
                // The previous close is taken only while it is still NaN. Once set, later values
                // of this field are ignored, and a NaN incoming value leaves it open to be filled
                // later.
                if (Double.isNaN(result.prevClose)) {
                    double price = value.getDouble(field, Double.NaN, false);
                    result.setPrevClosePrice(price);
                }
                break;
            }
            case 37: {
                // The lot size is parsed as an int with Integer.MIN_VALUE as the fallback, then
                // widened to long. An unparsable lot size therefore stores about -2.1 billion, not
                // Long.MIN_VALUE.
                long quantity = DataUtils.parseIntLenient(value.getText(field, true), Integer.MIN_VALUE, true);
                if (result.tradeLotSize != quantity) {
                    result.tradeLotSize = quantity;
                    result.markChanged(AppDataKey.TradeLotSize);
                }
                break;
            }
            case 42: {
                String market = value.getText(field, true);
                // The raw market text is kept alongside the exchange code derived from it.
                result.setRawMarket(market);
                result.setMarketCode(toExchangeCode(market));
                break;
            }
            case 78: {
                double price = value.getDouble(field, Double.NaN, false);
                result.setAfeEstChg(price);
                break;
            }
            case 79: {
                double price = value.getDouble(field, Double.NaN, false);
                result.afeEstPrevChg(price);
                break;
            }
            case 216: {
                // This percentage change is passed on as text, not parsed to a number.
                String ratio = value.getText(field, true);
                result.setAfeEstPctChg(ratio);
                break;
            }
            case 220: {
                // Both Chinese names are written only when the Traditional name is absent. A
                // Simplified name that already exists is overwritten at that point.
                if (result.longName.values.get(Language.TraditionalChinese) == null) {
                    String tw = ChineseConverter.toTraditional(value.getText(field, true));
                    String cn = DataUtils.translateWithDefaultTable(tw);
                    result.setLocalized(tw, Language.TraditionalChinese);
                    result.setLocalized(cn, Language.SimplifiedChinese);
                }
                break;
            }
            default:
                break;
        }
    }
}
