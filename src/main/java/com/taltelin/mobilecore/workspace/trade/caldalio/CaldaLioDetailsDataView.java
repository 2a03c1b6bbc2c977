/*
 * Shows one account position as a list of label and value pairs that update live. setDataContext
 * unregisters from the previous Position, rebuilds the items from a fixed list of pairs, collects
 * their distinct keys into visibleColumns, registers for those keys on the new Position and then
 * binds every key through onRowsReady. Later changes arrive through onDataChanged, which formats
 * one field with bindCell. dataReady is false during the full bind, so first values appear without
 * animation, and true afterwards, so live updates to visible items animate.
 */
package com.taltelin.mobilecore.workspace.trade.caldalio;

import android.content.Context;
import android.util.AttributeSet;

import app.account.Position;

import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;

import app.ids.StringResIds;

import app.model4.AppDataKey;

import app.brivitor.KeyedItem;
import app.brivitor.PairDataView;

import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Iterator;

public class CaldaLioDetailsDataView extends PairDataView {
    /**
     * Distinct non-None keys of the items, in item order; the keys registered on the Position and
     * bound by onRowsReady.
     */
    public final ArrayList<AppDataKey> visibleColumns = new ArrayList<>();
    public Position data = null;
    /**
     * False while onRowsReady binds every cell, so bindCell does not animate the initial values.
     */
    public boolean dataReady = false;

    public CaldaLioDetailsDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gapWidth = 5;
    }

    /**
     * Passing null drops the old Position and rebinds every key from a Position built with null
     * arguments.
     */
    public void setDataContext(Position position) {
        if (this.data != null) {
            data.removeKey(this);
            data = null;
        }

        ArrayList<KeyedItem> pairs = getPairs();

        synchronized (items) {
            items.clear();

            if (pairs != null && pairs.size() > 0) {
                items.addAll(pairs);
            }
        }

        // Rebuilt once items hold the new list and before any cell is bound.
        super.rebuildIndex();

        synchronized (visibleColumns) {
            visibleColumns.clear();

            if (items.size() > 0) {
                int index = 0;
                int count = items.size();

                while (index < count) {
                    KeyedItem item = items.get(index);
                    AppDataKey type = item.type;

                    // Only None and repeated keys are skipped; MarketPrice and PriceChgFlag share
                    // the number 3 but are distinct keys, so all 19 keys are kept.
                    if (type != AppDataKey.None && !visibleColumns.contains(type)) {
                        visibleColumns.add(item.type);
                    }

                    ++index;
                }
            }
        }

        resetRows();

        // data is set before onRowsReady so the full bind reads the new Position.
        if (position != null) {
            data = position;
            position.registerAll(this, visibleColumns);
        }

        onRowsReady();
    }

    /**
     * Builds 19 pairs in display order. PriceChgFlag has no label and repeats 3 as its number, the
     * value MarketPrice uses, while the others run from 0 to 17.
     */
    private ArrayList<KeyedItem> getPairs() {
        ArrayList<KeyedItem> list = new ArrayList<>();
        list.add(new KeyedItem(StringResIds.LBL_SELLABLE_QTY, AppDataKey.AvailQty, 0, false));
        list.add(new KeyedItem(StringResIds.LBL_RECEIVING_QTY, AppDataKey.ReceivingQty, 1, false));
        list.add(new KeyedItem(StringResIds.LBL_ONHOLD_QTY, AppDataKey.OnHoldQty, 2, false));
        list.add(new KeyedItem(StringResIds.LBL_MARKET_PRICE, AppDataKey.MarketPrice, 3, false));
        list.add(new KeyedItem(AppDataKey.PriceChgFlag, 3, false));
        list.add(new KeyedItem(StringResIds.LBL_MARKET_VALUE, AppDataKey.MarketValue, 4, false));
        list.add(new KeyedItem(StringResIds.LBL_UNREALIZED_PL, AppDataKey.UnrealizedPL, 5, false));
        list.add(new KeyedItem(StringResIds.LBL_UNREALIZED_PL_PCT, AppDataKey.UnrealizedPLPct, 6, false));
        list.add(new KeyedItem(StringResIds.LBL_WEIGHT, AppDataKey.Weight, 7, false));
        list.add(new KeyedItem(StringResIds.LBL_AVG_BOUGHT_PRICE, AppDataKey.AvgBoughtPrice, 8, false));
        list.add(new KeyedItem(StringResIds.LBL_TOTAL_BOUGHT_QTY, AppDataKey.TotalBoughtQty, 9, false));
        list.add(new KeyedItem(StringResIds.LBL_TOTAL_BOUGHT_CONSIDERATION, AppDataKey.TotalBoughtConsideration, 10, false));
        list.add(new KeyedItem(StringResIds.LBL_BOUGHT_FEE, AppDataKey.BoughtFee, 11, false));
        list.add(new KeyedItem(StringResIds.LBL_TOTAL_SOLD_QTY, AppDataKey.TotalSoldQty, 12, false));
        list.add(new KeyedItem(StringResIds.LBL_TOTAL_SOLD_CONSIDERATION, AppDataKey.TotalSoldConsideration, 13, false));
        list.add(new KeyedItem(StringResIds.LBL_AVG_SOLD_PRICE, AppDataKey.AvgSoldPrice, 14, false));
        list.add(new KeyedItem(StringResIds.LBL_SOLD_FEE, AppDataKey.SoldFee, 15, false));
        list.add(new KeyedItem(StringResIds.LBL_CASH_DIVIDEND, AppDataKey.CashDividend, 16, false));
        list.add(new KeyedItem(StringResIds.LBL_REALIZED_PL, AppDataKey.RealizedPL, 17, false));
        return list;
    }

    /**
     * Formats one field of the position through QuoteFormatter and picks a style: StyleVal for
     * most fields, StyleUpDown with priceChgFlag as the compare value for the market price branch,
     * and StyleDownOnly with the field itself as the compare value for the P/L, consideration,
     * fee, dividend and market value branches. A null position or a None key does nothing.
     */
    public final void bindCell(AppDataKey key, Position position) {
        StyleType downOnlyStyle = StyleType.StyleDownOnly;
        StyleType valueStyle = StyleType.StyleVal;
        if (position != null && key != AppDataKey.None) {
            Number compareValue = null;
            StyleType style = StyleType.StyleDef;
            long quantity;
            String text;
            // Cases match enum ordinals, so they hold only while the AppDataKey order stays the
            // same; any ordinal not listed writes an empty text.
            switch (key.ordinal()) {
                case 522:
                    QuoteColumn sellableColumn = QuoteColumn.FormatSellableQty;
                    quantity = position.availQty;
                    text = QuoteFormatter.formatDefault(sellableColumn, quantity);
                    style = valueStyle;
                    break;
                case 524:
                    text = QuoteFormatter.formatDefault(QuoteColumn.ReceivingQty, position.receivingQty);
                    style = valueStyle;
                    break;
                case 525:
                    QuoteColumn onHoldColumn = QuoteColumn.OnHoldQty;
                    quantity = position.onHoldQty;
                    text = QuoteFormatter.formatDefault(onHoldColumn, quantity);
                    style = valueStyle;
                    break;
                // Both ordinals share one branch: the text is the market price, compared against
                // priceChgFlag.
                case 526:
                case 527:
                    String priceText = QuoteFormatter.formatDefault(QuoteColumn.MarketPrice, position.marketPrice);
                    compareValue = position.priceChgFlag;
                    text = priceText;
                    style = StyleType.StyleUpDown;
                    break;
                case 528:
                    text = QuoteFormatter.formatDefault(QuoteColumn.UnrealizedPL, position.unrealizedPL);
                    compareValue = position.unrealizedPL;
                    style = downOnlyStyle;
                    break;
                case 529:
                    text = QuoteFormatter.formatDefault(QuoteColumn.UnrealizedPLPct, position.unrealizedPLPct);
                    style = valueStyle;
                    break;
                case 530:
                    text = QuoteFormatter.formatDefault(QuoteColumn.Weight, position.weight);
                    style = valueStyle;
                    break;
                case 531:
                    QuoteColumn boughtQtyColumn = QuoteColumn.TotalBoughtQty;
                    quantity = position.totalBoughtQty;
                    text = QuoteFormatter.formatDefault(boughtQtyColumn, quantity);
                    style = valueStyle;
                    break;
                case 532:
                    text = QuoteFormatter.formatDefault(QuoteColumn.TotalBoughtConsideration, position.totalBoughtConsideration);
                    compareValue = position.totalBoughtConsideration;
                    style = downOnlyStyle;
                    break;
                case 533:
                    text = QuoteFormatter.formatDefault(QuoteColumn.AvgBoughtPrice, position.avgBoughtPrice);
                    style = valueStyle;
                    break;
                case 534:
                    text = QuoteFormatter.formatDefault(QuoteColumn.BoughtFee, position.boughtFee);
                    compareValue = position.boughtFee;
                    style = downOnlyStyle;
                    break;
                case 535:
                    QuoteColumn soldQtyColumn = QuoteColumn.TotalSoldQty;
                    quantity = position.totalSoldQty;
                    text = QuoteFormatter.formatDefault(soldQtyColumn, quantity);
                    style = valueStyle;
                    break;
                case 536:
                    text = QuoteFormatter.formatDefault(QuoteColumn.TotalSoldConsideration, position.totalSoldConsideration);
                    compareValue = position.totalSoldConsideration;
                    style = downOnlyStyle;
                    break;
                case 537:
                    text = QuoteFormatter.formatDefault(QuoteColumn.AvgSoldPrice, position.avgSoldPrice);
                    style = valueStyle;
                    break;
                case 538:
                    text = QuoteFormatter.formatDefault(QuoteColumn.SoldFee, position.soldFee);
                    compareValue = position.soldFee;
                    style = downOnlyStyle;
                    break;
                case 539:
                    text = QuoteFormatter.formatDefault(QuoteColumn.CashDividend, position.cashDividend);
                    compareValue = position.cashDividend;
                    style = downOnlyStyle;
                    break;
                case 540:
                    text = QuoteFormatter.formatDefault(QuoteColumn.RealizedPL, position.realizedPL);
                    compareValue = position.realizedPL;
                    style = downOnlyStyle;
                    break;
                // Formats marketValue with the Turnover column format.
                case 856:
                    text = QuoteFormatter.formatDefault(QuoteColumn.Turnover, position.marketValue);
                    compareValue = position.marketValue;
                    style = downOnlyStyle;
                    break;
                default:
                    text = "";
            }
            // Keys without an item are dropped. Animation needs both a visible item and dataReady,
            // so the full bind in onRowsReady never animates.
            KeyedItem item = findItem(key);
            if (item != null) {
                boolean animate;
                if (item.visible && dataReady) {
                    animate = true;
                } else {
                    animate = false;
                }

                // Pinned items are written to the alternate value slot and the rest to the main
                // value.
                if (item.pinned) {
                    setAltValueStyled(key, text, style, compareValue, animate);
                } else {
                    setValueStyled(key, text, style, compareValue, animate);
                }
            }

        }
    }

    /**
     * Only Position sources are handled; other registries are ignored.
     */
    @Override
    public void onDataChanged(ObserverRegistry registry, AppDataKey key) {
        if (registry instanceof Position) {
            bindCell(key, (Position) registry);
        }

    }

    /**
     * Binds every key in visibleColumns from data, or from a new Position built with null
     * arguments when none is set, so every row gets a value before real data arrives.
     */
    @Override
    public void onRowsReady() {
        Position position = data;
        if (position == null) {
            position = new Position(null, null);
        }

        dataReady = false;
        Iterator<AppDataKey> iterator = this.visibleColumns.iterator();

        AppDataKey key;
        while (iterator.hasNext()) {
            key = iterator.next();
            bindCell(key, position);
        }

        dataReady = true;
    }
}
