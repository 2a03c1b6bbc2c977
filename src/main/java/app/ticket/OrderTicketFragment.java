/*
 * Drives one order-entry ticket. It shows the selected quote's best bid and ask, its order queues,
 * the position and the buying power, and edits up to three prices, a quantity and a PIN, then
 * hands a checked order to the TicketFragment controller. setStockInfo, setPositionInfo and
 * setBuyingPowerInfo register the fragment as an observer, and onDataChanged routes each changed
 * key to an update*Field method that formats it into a view; view work is posted through
 * AppUtils.runOnUiThread. inputMode picks the field being typed into. Typed text sits in the *Text
 * strings until commitCurrentField parses it into price or quantity, so every mode switch must
 * commit first. Prices are kept in display units and multiplied by stockInfo.divisor for tick
 * rounding keyed by currencyCode.
 */
package app.ticket;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.media.SharedHelpers;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.uicomponent.NumPadView;
import com.taltelin.mobilecore.uicomponent.PricePadView;
import com.taltelin.mobilecore.uicomponent.QtyPadView;
import com.taltelin.mobilecore.uicomponent.UCFlexiblePadView;
import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;

import app.account.CustomerAccount;
import app.account.StockPosition;
import app.amend.PanelStateUpdater;
import app.ui.NumPadListener;
import app.ui3.ObserverRegistry;
import app.ui3.SplitColorDrawable;
import app.ui3.DataObserver;
import app.market.Board;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.AppBaseDelegate;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.ids.ViewStateTask;
import app.ids.ViewUpdateTask2;
import app.lang.Language;
import app.ui3.EditTextListener;
import app.orderqueue.rows.OrderQueueCallback;
import app.touch.KeypadListener;
import app.touch.PricePadListener;
import app.touch.SizeListener;
import app.touch.ValueListener;
import app.model4.AppDataKey;
import app.model4.BrokerCode;
import app.model4.Exchange2;
import app.model4.ThemeColor;
import app.model2.Quote;
import app.model2.StockQuote;
import fix.RequestType;
import app.event.OrderEvent2;
import app.event.IndexData;
import app.trade.settings.TradeSettings;
import app.trade.MarketPermissions;
import app.layout.ViewActionTask;
import app.trade.UiUpdateTask;
import app.util.DataUtils;
import app.workspace.WorkspaceFragment;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The fragment is itself the listener for its order queues, keypads, edit texts and data sources;
 * onViewCreated and onCreateView hand `this` to each of them, so every callback below can arrive
 * from those views.
 */
public class OrderTicketFragment extends WorkspaceFragment implements OrderQueueCallback, ValueListener, PricePadListener, KeypadListener, SizeListener, EditTextListener, DataObserver {
    public static final int DEFAULT_MODE = 0;
    /**
     * Holder for every widget found in onCreateView. Its fields stay null until then, and stay
     * null wherever the chosen layout lacks that id, which is why nearly every view access below
     * is null-checked.
     */
    public final TicketViews views = new TicketViews();
    /**
     * Keys registered on the current StockQuote and replayed by refreshStockFields;
     * updateStockField switches on these keys to decide which label to redraw.
     */
    public final ArrayList<AppDataKey> quoteFields = new ArrayList<>();
    public final ArrayList<AppDataKey> qtyFields = new ArrayList<>();
    /**
     * Keys updateBuyingPowerDisplay walks over the last IndexData reply. They are not registered
     * with any observer, so they only change when a reply reaches onResponse.
     */
    public final ArrayList<AppDataKey> buyingPowerFields = new ArrayList<>();
    /**
     * The only key registered on the CustomerAccount passed to setBuyingPowerInfo.
     */
    public final ArrayList<AppDataKey> accountFields = new ArrayList<>();
    /**
     * Order-type codes offered by the current exchange. The list also serves as the lock under
     * which it and orderTypeButtons are rebuilt and read.
     */
    public final ArrayList<String> exchangeCodes = new ArrayList<>();
    /**
     * One button per entry of exchangeCodes, in the same order; updateOrderTypeButtons pairs them
     * by index, so the two lists must always be rebuilt together.
     */
    public final ArrayList<Button> orderTypeButtons = new ArrayList<>();
    public String priceLabel = "-";
    /**
     * Despite its name, this holds the quote's spread code (set in updateStockField) and is the
     * key passed to every tickSizeManager call. It stays null until a quote supplies one.
     */
    public String currencyCode = null;
    /**
     * Board for the stock's market code, observed for its market-status key so that auction-state
     * labels can be redrawn.
     */
    public Board exchangeInfo = null;
    /**
     * Controller that receives the side changes and the finished order; onDetach clears it, and
     * submitOrder and refreshBuyingPower then do nothing.
     */
    public TicketFragment listener;

    /**
     * Committed prices in display units. They start as NaN, and resetState in the constructor
     * replaces them with 0.
     */
    public double price = Double.NaN;
    public double secondPrice = Double.NaN;
    public double thirdPrice = Double.NaN;

    /**
     * Kept at 1 or more by resetState and by the lot-size case of updateStockField, because
     * parseQty and stepQty divide by it.
     */
    public long lotSize = 1L;

    /**
     * Starts at Long.MIN_VALUE, which formatQty treats as empty, until resetState sets it to 0.
     */
    public long quantity = Long.MIN_VALUE;
    public boolean isBuy = true;
    /**
     * When true, resizePrice starts from a quote price (ask, bid, nominal or previous close)
     * instead of 0 when the field is still empty.
     */
    public boolean allowFallback = false;
    /**
     * Field initializers run before the constructor body, so the values here are replaced at once
     * by resetState (for example, inputEnabled below becomes true).
     */
    public String exchangeCode = isHkMarket ? tradeSettings.currOrderType : "04";
    /**
     * Text currently typed into each field. It can differ from the committed number until
     * commitCurrentField parses it, or commitInput rewrites it from the number.
     */
    public String priceText = null;
    public String secondPriceText = null;
    public String thirdPriceText = null;
    public String qtyText = null;
    /**
     * Working order-type code while the first price field is being edited (mode 1). getActiveCode
     * reads it then, and commitCurrentField copies it back into exchangeCode.
     */
    public String savedExchangeCode = null;

    public String pinText = null;
    /**
     * When false, price stepping is ignored and the pad tabs skip the price field;
     * updateExchangeInfo sets it from whether the order type takes a price.
     */
    public boolean inputEnabled = isHkMarket;
    public boolean qtyEditable = true;

    /**
     * Last futures state seen by updateFuturesMode, so the futures layout task is posted only when
     * the state flips.
     */
    public boolean wasFuturesMode = false;

    public StockQuote stockInfo = null;
    public StockPosition positionInfo = null;
    public CustomerAccount buyingPowerInfo = null;
    public IndexData buyingPowerResult = null;

    // 1-3: price fields, 4: quantity, 5: PIN, 6: advance pad, 7: no field in edit, 8: bid/offer pad
    public int inputMode = 7;
    public int cachedState = Integer.MIN_VALUE;
    /**
     * The day-trading toggle is shown only on the buy side and when available
     * (updateDayTradingButton); dayTradingOn travels with the order as controller.extraFlag.
     */
    public boolean dayTradingAvailable = false;
    public boolean dayTradingOn = false;
    /**
     * For margin accounts, chooses whether lblValBP shows excess equity (true) or available
     * balance (false); see updateCurrencyLabels and the IndexData field updater.
     */
    public boolean showCashBalance = false;
    /**
     * Fixed at construction from the broker code. It decides which buying-power keys are collected
     * below and which label receives each value.
     */
    public boolean isMarginAccount = (tradeSettings.brokerCode == BrokerCode.HSC);

    public OrderTicketFragment() {
        // resetState runs before the key lists are filled, so its refresh loops walk empty lists
        // here and only clear references and values.
        resetState();

        quoteFields.clear();
        quoteFields.add(AppDataKey.Symbol);
        quoteFields.add(AppDataKey.Exchange);
        quoteFields.add(AppDataKey.TradeExchange);
        quoteFields.add(AppDataKey.SpreadCode);
        quoteFields.add(AppDataKey.TradeLotSize);
        quoteFields.add(AppDataKey.TradeSpreadCode);
        quoteFields.add(AppDataKey.TradeCurrency);
        quoteFields.add(AppDataKey.ATFlagBid);
        quoteFields.add(AppDataKey.ATFlagAsk);
        quoteFields.add(AppDataKey.BidPrice);
        quoteFields.add(AppDataKey.AskPrice);
        quoteFields.add(AppDataKey.TradeCeiling);
        quoteFields.add(AppDataKey.TradeFloor);
        // The bid ratio feeds the split bid/offer bar, which only the VN layout path asks for.
        if (isVnMarket)
            quoteFields.add(AppDataKey.BidRatio);

        qtyFields.clear();
        qtyFields.add(AppDataKey.AvailQty);
        qtyFields.add(AppDataKey.NetQty);

        buyingPowerFields.clear();
        buyingPowerFields.add(AppDataKey.BuyingPower);
        buyingPowerFields.add(AppDataKey.BuyingPowerCNY);
        buyingPowerFields.add(AppDataKey.MaxQty);
        buyingPowerFields.add(AppDataKey.AvailBalance);
        // Margin accounts track excess equity and margin ratio, cash accounts a debt ratio; the
        // IndexData updater maps each of them onto the shared labels.
        if (isMarginAccount) {
            buyingPowerFields.add(AppDataKey.ExcessEquity);
            buyingPowerFields.add(AppDataKey.MarginRatio);
        } else {
            buyingPowerFields.add(AppDataKey.DebtRatio);
        }

        accountFields.clear();
        accountFields.add(AppDataKey.BuyingPower);
    }

    /**
     * Futures mode follows the list name (set by setStockInfo to the quote symbol) or the pending
     * symbol. Most label, pad and side-button choices read this on every call rather than caching
     * it.
     */
    public boolean isFuturesMode() {
        return AppUtils.isFutureExchange(pendingListName) || AppUtils.isFutures(pendingSymbol);
    }

    /**
     * Only the HK market has stop-loss orders, marked by exchange code "211". An empty code or any
     * other market gives false.
     */
    public final boolean isStopLossOrder() {
        if (SharedHelpers.isEmpty(exchangeCode))
            return false;
        boolean ret;

        if (isHkMarket)
            ret = exchangeCode.equals("211");
        else
            ret = false;
        return ret;
    }

    /**
     * The trigger-order counterpart of isStopLossOrder, matching code "212" on HK only.
     */
    public final boolean isTriggerOrder() {
        if (SharedHelpers.isEmpty(exchangeCode))
            return false;
        boolean ret;

        if (isHkMarket)
            ret = exchangeCode.equals("212");
        else
            ret = false;
        return ret;
    }

    /**
     * && binds tighter than ||: stock tickets follow needTradePin and futures tickets follow
     * needFuturesTradePin. The result gates both the PIN requirement in submitOrder and the
     * buying-power panel.
     */
    public final boolean shouldShowBuyingPower() {
        return !isFuturesMode() && tradeSettings.needTradePin || isFuturesMode() && tradeSettings.needFuturesTradePin;
    }

    /**
     * True when the active order type carries no price; price validation and the price label both
     * switch off in that case.
     */
    public final boolean isPriceInvalid() {
        String currCode = getActiveCode();

        return !AppUtils.isPricedOrderType(currCode);
    }

    /**
     * While the first price field is open the working code in savedExchangeCode applies; otherwise
     * the committed exchangeCode does.
     */
    public final String getActiveCode() {
        return (inputMode == 1) ? savedExchangeCode : exchangeCode;
    }

    /**
     * Unregisters from the old account before registering with the new one, so only one account
     * notifies this ticket. Passing null leaves the labels redrawn from an empty placeholder.
     */
    public void setBuyingPowerInfo(CustomerAccount info) {
        if (buyingPowerInfo != null) {
            buyingPowerInfo.removeKey(this);
            buyingPowerInfo = null;
        }
        if (info != null) {
            buyingPowerInfo = info;
            info.registerAll(this, accountFields);
        }
        refreshBuyingPowerInfo();
    }

    // one call at a time: the quote's reply sets it on a stream thread (TicketFragment), a resume on the UI thread
    public final synchronized void setStockInfo(StockQuote stock) {
        if (stockInfo != null) {
            stockInfo.removeKey(this);
            stockInfo = null;

            // The board is released only together with a previous quote; if none was set, a board
            // found lazily by updateStockField is kept and then replaced below.
            if (exchangeInfo != null) {
                exchangeInfo.removeKey(this);
                exchangeInfo = null;
            }
        }
        if (stock != null) {
            stockInfo = stock;
            // The lookup may give null for an unknown market code; the market-status registration
            // is then skipped and updateStockField retries the lookup later.
            exchangeInfo = tradeSettings.getExchangeByCode(stock.marketCode);
            stockInfo.registerAll(this, quoteFields);

            if (exchangeInfo != null)
                exchangeInfo.register(this, AppDataKey.MktStatus);

            // isFuturesMode reads this list name, so setting a quote can switch the ticket into or
            // out of futures mode.
            pendingListName = stockInfo.symbol;
        }

        // Runs with a null quote as well, which empties both queues and redraws every quote label
        // from a blank placeholder.
        updateOrderQueue(stockInfo);
        refreshStockFields();
    }

    public void setPositionInfo(StockPosition position) {
        if (positionInfo != null) {
            positionInfo.removeKey(this);
            positionInfo = null;
        }
        if (position != null) {
            positionInfo = position;
            position.registerAll(this, qtyFields);
        }
        refreshPositionFields();
    }

    public final void refreshPositionFields() {
        // With no position a placeholder built from the pending symbol is used, so the labels are
        // reset rather than left showing the previous stock.
        StockPosition info = (positionInfo != null) ? positionInfo : new StockPosition(pendingSymbol, null, null);

        for (AppDataKey key : qtyFields) {
            updatePositionField(key, info);
        }
    }

    public final void refreshStockFields() {
        // A blank quote stands in when none is set, so every quote label is cleared.
        StockQuote info = (stockInfo != null) ? stockInfo : new StockQuote("");

        // Animation is off during the bulk redraw, so the bid and ask labels do not flash for
        // values that were only replayed.
        animateEnabled = false;
        for (AppDataKey key : quoteFields) {
            updateStockField(key, info);
        }
        animateEnabled = true;
    }

    public final void refreshBuyingPowerInfo() {
        // Placeholder account keyed by the pending symbol, used to clear the buying-power label.
        CustomerAccount info = (buyingPowerInfo != null) ? buyingPowerInfo : new CustomerAccount(pendingSymbol);

        for (AppDataKey key : accountFields) {
            updateBuyingPowerField(key, info);
        }
    }

    /**
     * Looks the board up again rather than using exchangeInfo, so the queues get the right board
     * even when exchangeInfo was not yet resolved.
     */
    public final void updateOrderQueue(StockQuote stock) {
        Board exchange = null;
        if (stock != null) {
            exchange = tradeSettings.getExchangeByCode(stock.marketCode);
        }

        if (views.orderBidQueue != null)
            views.orderBidQueue.setDataList((stock != null) ? stock.bidLevels : null, exchange);
        if (views.orderAskQueue != null)
            views.orderAskQueue.setDataList((stock != null) ? stock.askLevels : null, exchange);
    }

    public final void updateBuyingPowerDisplay() {
        // Until a reply arrives, an empty IndexData redraws every buying-power label from blank
        // values.
        IndexData info = (buyingPowerResult != null) ? buyingPowerResult : new IndexData(Integer.MIN_VALUE, RequestType.None);

        for (AppDataKey key : buyingPowerFields) {
            updateBuyingPowerField(key, info);
        }
    }

    /**
     * Posts the futures layout change only on a flip, so it is safe to call on every exchange
     * update and every resume.
     */
    public final void updateFuturesMode() {
        boolean isFutures = isFuturesMode();
        if (wasFuturesMode != isFutures) {
            wasFuturesMode = isFutures;
            AppUtils.runOnUiThread(new ViewActionTask(this, isFutures, 6), activity);
        }
    }

    /**
     * Records the flag first so later readers see it at once, then posts the matching view change.
     */
    public final void setTextEnabled(boolean enabled) {
        inputEnabled = enabled;
        AppUtils.runOnUiThread(new FormatUpdater(this, enabled, 1), activity);
    }

    /**
     * The PIN box is shown only in mode 5.
     */
    public final void refreshPinField() {
        final boolean visible = (inputMode == 5);
        AppUtils.runOnUiThread(new ViewStateTask(this, visible, 8), AppBaseDelegate.currentActivity);
    }

    /**
     * Sets unit suffixes and captions by market and account type. For example, a VN margin account
     * gets "VND" on the buying-power and debt-ratio units and no unit on the available-balance
     * row, which then shows the margin ratio.
     */
    public final void updateCurrencyLabels() {
        TextView txtBp = this.views.lblValBPUnit1;
        TextView txtBp_debt = this.views.lblValDebtRatioUnit;
        TextView txtBp_Unit = this.views.lblValABalUnit;

        setViewText(txtBp, isVnMarket ? "VND" : "HKD");
        setViewText(txtBp_debt, isVnMarket && isMarginAccount ? "VND" : "");
        if (!isVnMarket)
            setViewText(txtBp_Unit, "HKD");
        else
            setViewText(txtBp_Unit, isMarginAccount ? "" : "VND");

        TextView txtBPTitle = this.views.lblCapBP;
        // For margin accounts the main caption follows showCashBalance, matching the IndexData
        // updater, which writes excess equity or available balance into lblValBP on the same
        // switch.
        setViewTextRes(txtBPTitle, isMarginAccount ? (showCashBalance ? StringResIds.LBL_EXCESS_EQUITY : StringResIds.LBL_CASH_BALANCE) : StringResIds.LBL_BUYING_POWER);

        TextView txtBPDebtTitle = this.views.lblCapBPDebtRatio;
        setViewTextRes(txtBPDebtTitle, isMarginAccount ? StringResIds.LBL_PURCHASING_POWER : StringResIds.LBL_DEBT_RATIO);

        TextView txtABalTitle = this.views.lblCapAvailBal;
        setViewTextRes(txtABalTitle, isMarginAccount ? StringResIds.LBL_MARGIN_RATIO : StringResIds.LBL_AVAIL_BALANCE);
    }

    /**
     * Restyles all five fields as valid, which clears any error outline left by submitOrder, then
     * posts one flag per field mode so the panel can show the active field and pad.
     */
    public final void setInputMode(int mode) {
        inputMode = mode;

        // Taken before the field updates so the posted task gets the futures state of this call.
        boolean showAutoFields = isFuturesMode();
        updateQtyField(true);
        updatePriceField(true);
        updateLowerPriceField(true);
        updateLowerLimitField(true);
        updatePinField(true);

        int currMode = inputMode;
        // Read back from inputMode into a local so that the posted task carries this call's value,
        // even if inputMode changes before it runs.
        AppUtils.runOnUiThread(new PanelStateUpdater(this, currMode == 1, currMode == 2, currMode == 3, currMode == 4, currMode == 5, 1), activity);

        updateOrderTypeButtons();
        AppUtils.runOnUiThread(new ViewUpdateTask2(this, showAutoFields, 5), activity);
    }

    /**
     * Futures tickets show no placeholder. isValid picks between the normal and the error
     * background in the styler.
     */
    public final void updateQtyField(boolean isValid) {
        String tmpText;

        tmpText = isFuturesMode() ? "" : AppUtils.getStringRes(StringResIds.LBL_QTY);
        final int layout_bg_all = DrawableIds.bg_edit_text_white_round;
        final int layout_bg_selected = DrawableIds.bg_edit_text_white_round_highlight;
        final int layout_bg_inputmode = DrawableIds.bg_edit_text_white_round_red;
        setFieldStyle(views.txtQty, isValid, tmpText, layout_bg_all, layout_bg_selected, layout_bg_inputmode);
    }

    public final void updatePinField(boolean isValid) {
        String tmpText;

        // The PIN field uses the gray background set where the other fields use white.
        final int layout = StringResIds.LBL_PIN;
        tmpText = AppUtils.getStringRes(layout);
        final int layout_bg_all = DrawableIds.bg_edit_text_gray_round;
        final int layout_bg_selected = DrawableIds.bg_edit_text_gray_round_highlight;
        final int layout_bg_inputmode = DrawableIds.bg_edit_text_gray_round_red;
        setFieldStyle(views.txtPin, isValid, tmpText, layout_bg_all, layout_bg_selected, layout_bg_inputmode);
    }

    /**
     * The placeholder names the first price by order type: trigger price for a trigger order,
     * stop-gain for a stop-loss order, plain price otherwise.
     */
    public final void updatePriceField(boolean isValid) {
        String tmpText;

        tmpText = isFuturesMode() ? "" : AppUtils.getStringRes((isTriggerOrder()) ? StringResIds.LBL_TRIGGER_PRICE : (isStopLossOrder()) ? StringResIds.LBL_STOP_GAIN : StringResIds.LBL_PRICE);
        final int layout_bg_all = DrawableIds.bg_edit_text_white_round;
        final int layout_bg_selected = DrawableIds.bg_edit_text_white_round_highlight;
        final int layout_bg_inputmode = DrawableIds.bg_edit_text_white_round_red;
        setFieldStyle(views.txtPrice, isValid, tmpText, layout_bg_all, layout_bg_selected, layout_bg_inputmode);
    }

    /**
     * The second price is the initial lower limit of a trigger order or the stop-loss price; for
     * other order types it has no placeholder.
     */
    public final void updateLowerPriceField(boolean isValid) {
        String tmpText;

        if (isTriggerOrder()) {
            final int layout = StringResIds.LBL_INITIAL_LOWER_LIMIT;
            tmpText = AppUtils.getStringRes(layout);
        } else if (isStopLossOrder()) {
            final int layout = StringResIds.LBL_STOP_LOSS;
            tmpText = AppUtils.getStringRes(layout);
        } else
            tmpText = "";
        final int layout_bg_all = DrawableIds.bg_edit_text_white_round;
        final int layout_bg_selected = DrawableIds.bg_edit_text_white_round_highlight;
        final int layout_bg_inputmode = DrawableIds.bg_edit_text_white_round_red;
        setFieldStyle(views.txtPrice2, isValid, tmpText, layout_bg_all, layout_bg_selected, layout_bg_inputmode);
    }

    /**
     * The third price only has a title for stop-loss orders, where it is the lower limit.
     */
    public final void updateLowerLimitField(boolean isValid) {
        String tmpText;

        tmpText = (isStopLossOrder()) ? AppUtils.getStringRes(StringResIds.LBL_LOWER_LIMIT) : "";
        final int layout_bg_all = DrawableIds.bg_edit_text_white_round;
        final int layout_bg_selected = DrawableIds.bg_edit_text_white_round_highlight;
        final int layout_bg_inputmode = DrawableIds.bg_edit_text_white_round_red;
        setFieldStyle(views.txtPrice3, isValid, tmpText, layout_bg_all, layout_bg_selected, layout_bg_inputmode);
    }

    /**
     * Skips widgets missing from the layout; the styling itself runs on the UI thread with the
     * three backgrounds for the normal, selected and error states.
     */
    public final void setFieldStyle(CustEditText editText, boolean enabled, String title, final int layout_bg_all, final int layout_bg_selected, final int layout_bg_inputmode) {
        if (editText == null)
            return;
        AppUtils.runOnUiThread(new EditTextStyler(this, editText, enabled, layout_bg_all, layout_bg_inputmode, layout_bg_selected, title), activity);
    }

    /**
     * Takes and returns a price in tick units (display price × divisor). A positive price is
     * stepped one tick up or down; a price of 0 or less is either replaced by a starting price or
     * stepped from 0.
     */
    public final double resizePrice(double price, boolean isIncrement) {
        if (stockInfo == null) {
            return Double.NaN;
        }
        boolean needsRounding = false;

        // An empty or zero price starts from the quote when allowFallback is set. Buy tickets try
        // the ask and sell tickets the bid (not for futures), then the nominal price, then the
        // previous close.
        if (price <= 0) {
            boolean isFutures = isFuturesMode();
            double spmult;
            double fallbackPrice;

            if (allowFallback && stockInfo != null) {
                spmult = stockInfo.divisor;

                if (!isFutures && isBuy && !Double.isNaN(stockInfo.askPrice) && stockInfo.askPrice > 0)
                    fallbackPrice = stockInfo.askPrice;
                else if (!isFutures && !isBuy && !Double.isNaN(stockInfo.bidPrice) && stockInfo.bidPrice > 0)
                    fallbackPrice = stockInfo.bidPrice;
                else if (!Double.isNaN(stockInfo.nominalPrice) && stockInfo.nominalPrice > 0)
                    fallbackPrice = stockInfo.nominalPrice;
                else if (!Double.isNaN(stockInfo.prevClose) && stockInfo.prevClose > 0)
                    fallbackPrice = stockInfo.prevClose;
                else
                    fallbackPrice = 0;
            } else {
                spmult = 1;
                fallbackPrice = 0;
            }
            // Example: a buy ticket with ask 10.5 and divisor 1000 gives 10500, which stepPrice
            // divides back to 10.5.
            price = fallbackPrice * spmult;

            // A starting price taken from the quote is returned as it is and is not stepped again,
            // so the first tap lands on the market price.
            if (price > 0)
                needsRounding = true;
        }
        // Every other case, including a price that stayed 0, is moved one tick in the requested
        // direction by the tick-size table keyed by currencyCode.
        if (!needsRounding) {
            if (isIncrement)
                price = appDelegate.tickSizeManager.stepUp(currencyCode, price);
            else
                price = appDelegate.tickSizeManager.stepDown(currencyCode, price);
        }
        return price;
    }

    /**
     * Drops all observed sources and returns every value and text buffer to its empty state, with
     * no field in edit (mode 7) and the buy side selected.
     */
    public void resetState() {
        setStockInfo(null);
        setPositionInfo(null);
        setBuyingPowerInfo(null);
        buyingPowerResult = null;
        price = 0.0;
        secondPrice = 0.0;
        thirdPrice = 0.0;
        lotSize = 1L;
        quantity = 0L;
        currencyCode = null;
        // VN tickets default to code "04"; other markets take the order type currently set in
        // tradeSettings.
        exchangeCode = isVnMarket ? "04" : tradeSettings.currOrderType;
        inputMode = 7;
        isBuy = true;
        qtyText = "";
        priceText = "";
        secondPriceText = "";
        thirdPriceText = "";
        savedExchangeCode = "";
        pinText = "";

        inputEnabled = true;
        qtyEditable = true;
    }

    /**
     * Clears the entry after an order while keeping the quote, side and subscriptions; then every
     * field and label is redrawn as valid and empty.
     */
    public void resetOrderFields() {
        // A trigger order keeps its first price, so repeating the order only needs a new quantity.
        price = isTriggerOrder() ? price : 0.0;
        secondPrice = 0.0;
        thirdPrice = 0.0;
        quantity = 0L;
        if (isVnMarket)
            exchangeCode = "04";
        priceText = "";
        secondPriceText = "";
        thirdPriceText = "";
        qtyText = "";

        updatePriceField(true);
        updateLowerPriceField(true);
        updateLowerLimitField(true);
        updateQtyField(true);
        updatePinField(true);

        updatePriceLabels(true);
        updateSecondPriceField(true);
        updateThirdPriceField(true);
        updateQtyDisplay(true);
    }

    /**
     * A quote reply replaces the observed stock; setStockInfo is synchronized because this may
     * arrive on a stream thread.
     */
    @Override
    public void onOrderResponse(OrderEvent2 response, StockQuote data) {
        setStockInfo(data);
    }

    @Override
    public void onResponse(OrderEvent2 response) {
        // Only IndexData replies of one request type are used; other replies are ignored here.
        if (!(response instanceof IndexData))
            return;
        if (response.requestType.ordinal() == 38) {
            // Keeping the reply lets a later theme change or resume redraw the same values through
            // updateBuyingPowerDisplay.
            buyingPowerResult = (IndexData) response;
            updateBuyingPowerDisplay();
            // The same task refreshBuyingPower posts when no request could be made; it is posted
            // here once the reply has been drawn.
            AppUtils.runOnUiThread(new DispatchTask(this, 1), activity);
        }
    }

    /**
     * Account-side updater: only one key ordinal is handled, writing the formatted buying power
     * into lblValTP. Cases are matched by enum ordinal, so reordering AppDataKey changes which
     * case a key reaches.
     */
    public final void updateBuyingPowerField(AppDataKey key, CustomerAccount info) {
        if (views == null || info == null || key == AppDataKey.None)
            return;
        String tmpText;
        StyleType style;

        if (key.ordinal() == 711) {
            tmpText = QuoteFormatter.formatDefault(QuoteColumn.FormatBuyPower, info.buyingPower);
            style = StyleType.StyleBuyPwr;
            setStyledText(views.lblValTP, tmpText, style, info.buyingPower);
        }
    }

    /**
     * Reply-side updater, called with each key of buyingPowerFields. Like the other switches here
     * it matches AppDataKey ordinals, so reordering that enum silently remaps these cases.
     */
    private void updateBuyingPowerField(AppDataKey key, IndexData info) {
        if (views == null || info == null || key == AppDataKey.None)
            return;
        TextView txtView;
        double tmpDouble;
        String tmpText;

        switch (key.ordinal()) {
            default:
                break;
            case 712:
                txtView = views.lblValBPCny;
                tmpDouble = info.buyingPowerCny;
                tmpText = QuoteFormatter.formatDefault(QuoteColumn.FormatBuyPower, tmpDouble);
                setStyledText(txtView, tmpText, StyleType.StyleBuyPwr, tmpDouble);
                break;
            case 711:
                // Margin accounts show this amount in the debt-ratio slot, whose caption
                // updateCurrencyLabels sets to purchasing power.
                txtView = (isMarginAccount) ? views.lblValBPDebtRatio : views.lblValBP;
                tmpDouble = info.buyingPower;
                tmpText = QuoteFormatter.formatDefault(QuoteColumn.FormatBuyPower, tmpDouble);
                setStyledText(txtView, tmpText, StyleType.StyleBuyPwr, tmpDouble);
                break;
            case 730:
                txtView = views.lblValBPDebtRatio;
                tmpText = info.debtRatio;
                setViewText(txtView, tmpText);
                break;
            case 652:
                // The available-balance case yields lblValBP to excess equity when a margin
                // account shows cash balance; otherwise margin accounts show it in lblValBP and
                // cash accounts in its own row.
                if (isMarginAccount && showCashBalance)
                    return;
                txtView = (isMarginAccount) ? views.lblValBP : views.lblValAvailBal;
                tmpDouble = info.availBalance;
                tmpText = QuoteFormatter.formatDefault(QuoteColumn.FormatAvailCash, tmpDouble);
                setStyledText(txtView, tmpText, StyleType.StyleAvailCash, tmpDouble);
                break;
            case 722:
                // The excess-equity case writes only when showCashBalance is on, the opposite
                // condition of the available-balance case, so the two never both fill lblValBP.
                if (!showCashBalance)
                    return;
                txtView = views.lblValBP;
                tmpDouble = info.excessEquity;
                tmpText = QuoteFormatter.formatDefault(QuoteColumn.FormatCashAmount, tmpDouble);
                setStyledText(txtView, tmpText, StyleType.DownOnlyBlack, tmpDouble);
                break;
            case 824:
                tmpText = QuoteFormatter.formatDefault(QuoteColumn.FormatQty, info.maxQty);
                setViewText(views.lblValMaxQty, tmpText);
                // The whole reply is also posted to a UI task after the maximum quantity is
                // written.
                AppUtils.runOnUiThread(new UiUpdateTask(this, info, 18), AppBaseDelegate.currentActivity);
                break;
            case 675:
                // For margin accounts the available-balance row is captioned margin ratio and
                // receives it here as text.
                txtView = views.lblValAvailBal;
                tmpText = info.marginRatio;
                setViewText(txtView, tmpText);
                break;
        }
    }

    /**
     * Reacts to trade-settings keys. Two keys decide whether the buying-power panel is shown, and
     * one key (HK only) reloads the order type and every label that depends on it.
     */
    public final void updateExchangeInfo(AppDataKey key, TradeSettings info) {
        if (views == null || info == null || key == AppDataKey.None)
            return;

        switch (key.ordinal()) {
            default:
                break;
            case 65:
            case 66:
                // Invisible rather than gone, so hiding the buying-power panel keeps the layout's
                // space.
                int visibility = !shouldShowBuyingPower() ? View.INVISIBLE : View.VISIBLE;
                AppUtils.runOnUiThread(() -> {
                    if (views.viewBP != null)
                        views.viewBP.setVisibility(visibility);
                }, activity);
                break;
            case 13:
                if (isHkMarket) {
                    Exchange2 currMkt = Exchange2.None;
                    if (stockInfo != null)
                        currMkt = AppUtils.getExchange(stockInfo.symbol);

                    // Shanghai and Shenzhen symbols always take code "04"; every other HK symbol
                    // takes the order type currently set in tradeSettings.
                    exchangeCode = (currMkt != Exchange2.SSE && currMkt != Exchange2.SZSE) ? info.currOrderType : "04";
                    final boolean validMode = (AppUtils.isPricedOrderType(exchangeCode));
                    // A type without a price locks the price buttons and the price pad tab.
                    setTextEnabled(validMode);
                    updatePriceLabels(false);

                    String orderTypeName = QuoteFormatter.orderTypeLabel(exchangeCode);
                    setViewText(views.lblValOrderType, orderTypeName);

                    if (isHkMarket) {
                        final boolean showDisplay = (isTriggerOrder() || isStopLossOrder());
                        boolean smallDisplay = isStopLossOrder();
                        // Extra price rows are shown for trigger and stop-loss orders; stop-loss
                        // gets the smaller variant.
                        AppUtils.runOnUiThread(new PanelHeightUpdater(this, showDisplay, smallDisplay), activity);

                        updatePriceField(true);
                        updateLowerPriceField(true);
                        updateLowerLimitField(true);
                        // Re-posts the current input state after the field restyling above.
                        setTextEnabled(inputEnabled);
                    }
                    // Reapplies side rules, since trigger and stop-loss orders may force the sell
                    // side.
                    setBuySide(isBuy);
                }
                break;
        }
    }

    /**
     * Redraws the labels behind one quote key from info. Many cases share a label, and the
     * price-scale case falls through into the spread-code case.
     */
    public final void updateStockField(AppDataKey key, StockQuote info) {
        StyleType style = StyleType.FlagUpDownNoChg;
        QuoteColumn mode = QuoteColumn.BidAskPrice;
        if (views == null || info == null || key == AppDataKey.None)
            return;
        TextView txtView;
        String tmpText;

        switch (key.ordinal()) {
            case 178:
                // One quote key re-runs the order-type refresh, so the HK symbol rule above sees
                // the newly set stock.
                updateExchangeInfo(AppDataKey.CurrOrderType, tradeSettings);
                break;
            case 199:
            case 386:
                // The board is resolved lazily here when setStockInfo could not find it yet, and
                // handed to both queues once found.
                if (exchangeInfo == null) {
                    exchangeInfo = tradeSettings.getExchangeByCode(info.marketCode);
                    if (exchangeInfo != null) {
                        exchangeInfo.register(this, AppDataKey.MktStatus);
                        if (views.orderBidQueue != null)
                            views.orderBidQueue.setDataContextExchgInfo(exchangeInfo);
                        if (views.orderAskQueue != null)
                            views.orderAskQueue.setDataContextExchgInfo(exchangeInfo);
                    }
                }
                // The code list and the button list are rebuilt under one lock so
                // updateOrderTypeButtons never pairs a new code with an old button.
                synchronized (exchangeCodes) {
                    exchangeCodes.clear();
                    if (exchangeInfo != null)
                        exchangeCodes.addAll(exchangeInfo.orderTypes);
                    orderTypeButtons.clear();
                    AppUtils.runOnUiThread(() -> {
                        if (views.containerOrderType != null)
                            views.containerOrderType.removeAllViews();
                    }, activity);

                    // Each code gets one button appended in list order, keeping the index pairing
                    // that updateOrderTypeButtons relies on.
                    for (String type : exchangeCodes) {
                        addOrderTypeButton(type);
                    }
                }
                // A quote of another market may change futures mode, so the layout is rechecked
                // after each rebuild.
                updateFuturesMode();
                break;
            case 382:
                // Price unit caption: "KVND" on VN and "-" elsewhere, replaced by the price label
                // for futures and by the quote's currency (with a "K" prefix on VN) when the quote
                // has one.
                priceLabel = isVnMarket ? "KVND" : "-";
                if (isFuturesMode())
                    priceLabel = AppUtils.getStringRes(StringResIds.LBL_PRICE);
                if (!SharedHelpers.isEmpty(info.currencyCode))
                    priceLabel = new StringBuilder().append(isVnMarket ? "K" : "").append(info.currencyCode).toString();
                AppUtils.runOnUiThread(new LoadingStateTask(this, 1), activity);
                // the spread code is refreshed as well
            case 213:
            case 381:
                // The trade spread code wins; the numeric spread code is used only when set (not
                // Integer.MIN_VALUE). With neither, currencyCode keeps its previous value.
                if (!SharedHelpers.isEmpty(info.tradeSpreadCode)) {
                    tmpText = info.tradeSpreadCode;
                    currencyCode = tmpText;
                } else if (info.spreadCode != Integer.MIN_VALUE) {
                    tmpText = String.format(Locale.US, "%d", Integer.valueOf(info.spreadCode));
                    currencyCode = tmpText;
                }
                double spmult = info.divisor;

                // Each price is re-rounded in tick units under the new table: with divisor 1000, a
                // price of 1.2345 is rounded as 1234.5 and then divided back.
                price = appDelegate.tickSizeManager.roundToTick(currencyCode, price * spmult) / spmult;
                secondPrice = appDelegate.tickSizeManager.roundToTick(currencyCode, secondPrice * spmult) / spmult;
                thirdPrice = appDelegate.tickSizeManager.roundToTick(currencyCode, thirdPrice * spmult) / spmult;

                updatePriceLabels(true);
                updateSecondPriceField(true);
                updateThirdPriceField(true);
                break;
            case 248:
            case 389:
                // During an auction phase the bid label shows the phase text instead of a price.
                if (info.atFlagBid) {
                    txtView = views.lblValBid0;
                    tmpText = QuoteFormatter.auctionPhase(info.exchange);
                    setViewTextStyle(txtView, tmpText, StyleType.StyleVal);
                } else {
                    txtView = views.lblValBid0;
                    tmpText = QuoteFormatter.formatDefault(mode, info.bidPrice);
                    if (!isVnMarket)
                        style = StyleType.StyleDefWhite;
                    Short flag = info.flagBidPrice;
                    // Only a live bid-price change animates; replays from refreshStockFields run
                    // with animateEnabled false.
                    setStyledTextAnim(txtView, tmpText, style, flag, (key == AppDataKey.BidPrice && animateEnabled));
                }
                break;
            case 249:
            case 390:
                // Mirrors the bid case for the ask label and the ask auction flag.
                if (info.atFlagAsk) {
                    txtView = views.lblValAsk0;
                    tmpText = QuoteFormatter.auctionPhase(info.exchange);
                    setViewTextStyle(txtView, tmpText, StyleType.StyleVal);
                } else {
                    txtView = views.lblValAsk0;
                    tmpText = QuoteFormatter.formatDefault(mode, info.askPrice);
                    if (!isVnMarket)
                        style = StyleType.StyleDefWhite;
                    Short flag = info.flagAskPrice;
                    setStyledTextAnim(txtView, tmpText, style, flag, (key == AppDataKey.AskPrice && animateEnabled));
                }
                break;
            case 385:
                txtView = views.lblValCeiling;
                tmpText = QuoteFormatter.formatDefault(QuoteColumn.Ceiling, info.tradeCeiling);
                setViewText(txtView, tmpText);
                break;
            case 384:
                txtView = views.lblValFloor;
                tmpText = QuoteFormatter.formatDefault(QuoteColumn.Floor, info.tradeFloor);
                setViewText(txtView, tmpText);
                break;
            case 376:
                View bgBar = views.viewBidOfferBar;
                double percent = info.bidRatio;
                // A missing bid ratio shows a neutral bar split 50/50 in the default color;
                // otherwise the ratio sets the bid share of the bar.
                boolean isBanded = Double.isNaN(percent);
                int colorBid = AppUtils.getThemeColor(isBanded ? ResourceIds.BGCOLOR_BAR_DEF : ResourceIds.BGCOLOR_BAR_BID);
                int colorAsk = AppUtils.getThemeColor(isBanded ? ResourceIds.BGCOLOR_BAR_DEF : ResourceIds.BGCOLOR_BAR_ASK);

                double fillValue = isBanded ? 0.5 : percent;
                setBackgroundDrawable(bgBar, new SplitColorDrawable(colorBid, colorAsk, (float) fillValue, 2));
                break;
            case 383:
                long value = info.tradeLotSize;
                // A missing or non-positive lot size is treated as 1, which keeps parseQty and
                // stepQty from dividing by zero.
                if (value == Long.MIN_VALUE || value < 1)
                    value = 1L;
                lotSize = value;
                // A lot of 1 shows "-" rather than a number.
                tmpText = (value > 1) ? QuoteFormatter.formatDefault(QuoteColumn.FormatLotsize, value) : "-";
                setViewText(views.lblValLotSize, tmpText);
                setViewText(views.lblValLotSizePad, tmpText);
                // The quantity is redrawn without touching the text being typed, since the lot
                // rule changes how it is shown.
                updateQtyDisplay(false);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the sellable quantity and the net position; keys are matched by enum ordinal as in
     * the other updaters.
     */
    public final void updatePositionField(AppDataKey key, StockPosition info) {
        if (views == null || info == null || key == AppDataKey.None)
            return;
        TextView txtView;
        String tmpText;
        StyleType style;

        switch (key.ordinal()) {
            case 522:
                long tmpQty = info.availQty;
                tmpText = QuoteFormatter.formatDefault(QuoteColumn.TicketQty, tmpQty);
                setViewText(views.lblValSellableQty, tmpText);
                break;
            case 615:
                txtView = views.lblValPosition;
                style = StyleType.StyleBuyPwr;
                tmpText = QuoteFormatter.formatDefault(QuoteColumn.FormatQty, info.netQty);
                setViewTextStyleAnim(txtView, tmpText, style, false);
                break;
        }
    }

    @Override
    public void onTextEntered(CustEditText editText, String text) { }

    /**
     * Clearing a box both empties its buffer and moves editing to that box. An unknown view id
     * falls back to mode 7.
     */
    @Override
    public void onTextCleared(CustEditText view) {
        if (view == null)
            return;
        int newMode = 7;
        int viewId = view.getId();

        if (viewId == ViewIds.txt_Price) {
            newMode = 1;
            priceText = "";
            // On non-HK markets clearing the price starts the working code at "04".
            savedExchangeCode = (isHkMarket) ? exchangeCode : "04";
        } else if (viewId == ViewIds.txt_Price_2) {
            newMode = 2;
            secondPriceText = "";
        } else if (viewId == ViewIds.txt_Price_3) {
            newMode = 3;
            thirdPriceText = "";
        } else if (viewId == ViewIds.txt_Qty) {
            newMode = 4;
            qtyText = "";
        } else if (viewId == ViewIds.txt_Pin) {
            newMode = 5;
            pinText = "";
        }

        // The old field is committed before the mode changes, because commitCurrentField picks
        // what to commit from inputMode; calling them the other way round would commit the new
        // field.
        if (inputMode != newMode) {
            commitCurrentField();
            setInputMode(newMode);
        }
        refreshPadValue();
    }

    /**
     * Focus switches editing to the focused box, committing the previous one first.
     */
    @Override
    public void onEditTextFocused(CustEditText view) {
        if (view == null)
            return;
        int newMode = inputMode;
        int viewId = view.getId();

        if (viewId == ViewIds.txt_Price)
            newMode = 1;
        else if (viewId == ViewIds.txt_Price_2)
            newMode = 2;
        else if (viewId == ViewIds.txt_Price_3)
            newMode = 3;
        else if (viewId == ViewIds.txt_Qty)
            newMode = 4;
        else if (viewId == ViewIds.txt_Pin)
            newMode = 5;

        // Nothing happens when the focused box is already the one in edit, so refocusing keeps the
        // typed text.
        if (inputMode != newMode) {
            commitCurrentField();
            setInputMode(newMode);

            // IntEnums.ordinal gives the zero-based index of the input mode
            switch (IntEnums.ordinal(newMode)) {
                case 0:
                    // The new field's buffer is seeded from its committed value, so typing
                    // continues from the shown number.
                    priceText = formatPrice(price);
                    savedExchangeCode = exchangeCode;
                    break;
                case 1:
                    secondPriceText = formatPrice(secondPrice);
                    break;
                case 2:
                    thirdPriceText = formatPrice(thirdPrice);
                    break;
                case 3:
                    qtyText = formatQty(quantity);
                    break;
                case 4:
                    // The PIN buffer always starts empty rather than showing the saved PIN.
                    pinText = "";
                    break;
                default:
                    break;
            }
            // Pushes the fresh buffers into the pads so the keypad and the box agree.
            refreshPadValue();
        }
    }

    /**
     * Dropping the highlight and focus on blur leaves the mode unchanged; the next focus or pad
     * tab moves it.
     */
    @Override
    public void onEditTextBlurred(CustEditText view) {
        if (view == null)
            return;
        view.setHighlight(false);
        view.releaseFocus();
    }

    @Override
    public void onImeAction(CustEditText editText, int actionId) { }

    /**
     * HK and futures tickets get presets from 1 to 1000; other markets get presets from 100 to
     * 100000.
     */
    public final void setupLotSizeOptions() {
        Boolean isFutures = isFuturesMode();
        ArrayList<Integer> values = new ArrayList<Integer>();

        if (isHkMarket || isFutures) {
            values.add(1);
            values.add(5);
            values.add(10);
            values.add(50);
            values.add(100);
            values.add(200);
            values.add(500);
            values.add(1000);
        } else {
            values.add(100);
            values.add(500);
            values.add(1000);
            values.add(5000);
            values.add(10000);
            values.add(20000);
            values.add(50000);
            values.add(100000);
        }

        if (views.lotPadView != null)
            views.lotPadView.setValue(values);
    }

    /**
     * Tapping a queue level fills the ticket from that level. A missing quote, an empty symbol or
     * a position outside the list is ignored.
     */
    @Override
    public void onQueueItemChanged(UCOrderQueueView orderView, int position) {
        if (stockInfo == null || SharedHelpers.isEmpty(stockInfo.symbol) || position < 0)
            return;
        // A tap on the bid queue selects the buy side (the first argument of setOrderValues), a
        // tap on the ask queue the sell side.
        boolean isBid = (orderView == views.orderBidQueue);
        ArrayList queue = (isBid) ? stockInfo.bidLevels : stockInfo.askLevels;

        if (position >= queue.size())
            return;
        Quote data = (Quote) queue.get(position);
        double tmpPrice = data.lastPrice;

        // HK keeps the ticket's order type; elsewhere an auction row takes the session-based code
        // from getOrderTypeCode and any other row takes "04".
        String tmpCode = (isHkMarket) ? exchangeCode : data.isAuction ? getOrderTypeCode(stockInfo.exchange) : "04";
        setOrderValues(isBid, tmpPrice, quantity, tmpCode);
    }

    /**
     * Feeds each queue its measured size; this only gives real sizes after layout has measured
     * them.
     */
    public void resizeQueueViews() {
        if (views.orderBidQueue != null) {
            int tmpW = views.orderBidQueue.getMeasuredWidth();
            int tmpH = views.orderBidQueue.getMeasuredHeight();
            views.orderBidQueue.setSize(tmpW, tmpH);
        }
        if (views.orderAskQueue != null) {
            int tmpW = views.orderAskQueue.getMeasuredWidth();
            int tmpH = views.orderAskQueue.getMeasuredHeight();
            views.orderAskQueue.setSize(tmpW, tmpH);
        }
    }

    /**
     * "Enter" on the keypad moves along the fields. HK goes from price to quantity and then
     * closes; other markets close after the price and go from quantity to price (VN seeds the
     * price buffer first).
     */
    @Override
    public void onKeyInput(View view, String value) {
        int newMode = 4;

        switch (IntEnums.ordinal(inputMode)) {
            case 0:
                priceText = value;
                if (isHkMarket)
                    qtyText = formatQty(quantity);
                else
                    newMode = 7;
                break;
            case 3:
                qtyText = value;
                newMode = (isHkMarket) ? 7 : 1;
                if (isVnMarket) {
                    priceText = formatPrice(price);
                    savedExchangeCode = exchangeCode;
                }
                break;
            case 4:
                pinText = value;
                newMode = 7;
                break;
            default:
                newMode = 7;
                break;
        }
        // The move only happens on a change of mode, committing the field that was in edit first.
        if (inputMode != newMode) {
            commitCurrentField();
            setInputMode(newMode);
            refreshPadValue();
        }
    }

    /**
     * Live keypad text for the field in edit; a price is taken only when input is enabled and a
     * quantity only when it is editable.
     */
    @Override
    public void onKeyClear(View view, String value) {
        switch (IntEnums.ordinal(inputMode)) {
            case 0:
                if (inputEnabled) {
                    savedExchangeCode = (isHkMarket) ? exchangeCode : "04";
                    priceText = value;
                    updatePriceLabels(true);
                }
                break;
            case 3:
                if (qtyEditable) {
                    qtyText = value;
                    updateQtyDisplay(true);
                }
                break;
            case 4:
                pinText = value;
                if (views != null && views.txtPin != null) {
                    views.txtPin.setText(value);
                }
                break;
        }
    }

    @Override
    public void onPriceChanged(String value) {
        // Price-pad changes copy down the price fields: the first price spreads to all three and
        // the second price to the third.
        switch (IntEnums.ordinal(inputMode)) {
            case 0:
                savedExchangeCode = exchangeCode;
                priceText = value;
                updatePriceLabels(true);
                // the other price fields take the same value
            case 1:
                secondPriceText = value;
                updateSecondPriceField(true);
            // Falls through, so a change to the second price also becomes the third price.
            case 2:
                thirdPriceText = value;
                updateThirdPriceField(true);
                break;
        }
    }

    @Override
    public void onQtyTextChanged(String value) {
        if (IntEnums.ordinal(inputMode) == 3) {
            qtyText = value;
            updateQtyDisplay(true);
        }
    }

    /**
     * Unlike commitCurrentField, commitInput rewrites the buffer from the committed value, so
     * delete discards what was typed and closes the field.
     */
    @Override
    public void onKeyDelete(View view, String value) {
        commitInput();
        setInputMode(7);
    }

    /**
     * A pad selection in quantity mode becomes the quantity text and is then committed like typed
     * input.
     */
    @Override
    public void onIdSelected(long value) {
        if (IntEnums.ordinal(inputMode) == 3)
            qtyText = String.format(Locale.US, "%d", Long.valueOf(value));
        if (inputMode != 7) {
            commitCurrentField();
            setInputMode(7);
            refreshPadValue();
        }
    }

    /**
     * The id itself is not used; the typed buffer is reverted and editing ends.
     */
    @Override
    public void onIdChanged(long id) {
        commitInput();
        setInputMode(7);
    }

    /**
     * The price argument is not used; like delete, this reverts the buffer and closes the field.
     */
    @Override
    public void onPriceSet(double price) {
        commitInput();
        setInputMode(7);
    }

    /**
     * Sets the field in edit from the pad value and advances: first price, then second (stop-loss
     * only), third, then quantity. Outside the price modes editing closes.
     */
    @Override
    public void onQuantitySet(double qty) {
        int newMode = 2;

        switch (IntEnums.ordinal(inputMode)) {
            case 0:
                // "%f" always writes six decimals, for example 12.5 gives "12.500000";
                // commitCurrentField later parses and tick-rounds it.
                priceText = String.format(Locale.US, "%f", Double.valueOf(qty));
                if (isStopLossOrder())
                    secondPriceText = formatPrice(secondPrice);
                else {
                    qtyText = formatQty(quantity);
                    newMode = 4;
                }
                break;
            case 1:
                secondPriceText = String.format(Locale.US, "%f", Double.valueOf(qty));
                newMode = 3;
                thirdPriceText = formatPrice(thirdPrice);
                break;
            case 2:
                thirdPriceText = String.format(Locale.US, "%f", Double.valueOf(qty));
                qtyText = formatQty(quantity);
                newMode = 4;
                break;
            default:
                newMode = 7;
                break;
        }
        if (inputMode != newMode) {
            commitCurrentField();
            setInputMode(newMode);
            refreshPadValue();
        }
    }

    /**
     * Picks every side-dependent resource here and applies them in one UI task. Futures tickets
     * use neutral backgrounds and black text and show both futures buttons.
     */
    public final void updateSideButtons() {
        final boolean isFutures = isFuturesMode();

        final int labelResId = isBuy ? StringResIds.BTN_BUY : StringResIds.BTN_SELL;
        final int bgId = isFutures ? ResourceIds.DRAW_BG_VIEW_TP : isBuy ? ResourceIds.DRAW_TICKET_VIEW_SWITCH_BUY : ResourceIds.DRAW_TICKET_VIEW_SWITCH_SELL;
        final int buBgResId = isFutures ? ResourceIds.DRAW_TICKET_VIEW_BOX_White : isBuy ? ResourceIds.DRAW_TICKET_VIEW_BOX_SWITCH_BUY : ResourceIds.DRAW_TICKET_VIEW_BOX_SWITCH_SELL;
        // The bid-price button belongs to the buy side and the ask-price button to the sell side,
        // neither on futures.
        final int bidBtnVis = (isBuy && !isFutures) ? View.VISIBLE : View.GONE;
        final int askBtnVis = (!isBuy && !isFutures) ? View.VISIBLE : View.GONE;
        final int confBtnBgResId = isBuy ? DrawableIds.btn_buy : DrawableIds.btn_sell;
        final int textColorId = (isFutures) ? ResourceIds.FGCOLOR_TEXT_BLACK : isBuy ? ResourceIds.FGCOLOR_TEXT_BUY : ResourceIds.FGCOLOR_TEXT_SELL;
        // The day-trading row needs a cash account, a stock ticket and the buy side.
        final int dbBtnVis = (!isMarginAccount && !isFutures && isBuy) ? View.VISIBLE : View.GONE;
        AppUtils.runOnUiThread(new ButtonsUpdater(this, isFutures, bgId, buBgResId, textColorId, bidBtnVis, askBtnVis, labelResId, confBtnBgResId, dbBtnVis), activity);
    }

    public final void updateDayTradingButton() {
        int daytradingImg = AppUtils.getThemeResId(dayTradingOn ? ResourceIds.IMG_BTN_DAY_TRADING_SQUARE_CLICK : ResourceIds.IMG_BTN_DAY_TRADING_SQUARE);
        // Day trading can only be toggled when buying and when it is available.
        boolean visible = isBuy && dayTradingAvailable;
        AppUtils.runOnUiThread(new LayoutVisibilityUpdater(this, visible, daytradingImg), AppBaseDelegate.currentActivity);
    }

    /**
     * Lot-pad pick. HK sets the quantity to picks × lot (3 picks of a 500 lot give 1500) and
     * ignores the pick when the lot is 1; other markets add the pick (200 + 100 gives 300).
     */
    @Override
    public void onItemSelected(int w, int h) {
        if (!qtyEditable)
            return;
        if (isHkMarket) {
            if (lotSize > 1L)
                quantity = h * lotSize;
        } else
            quantity += h;
        updateQtyDisplay(true);
    }

    public final void updateOrderTypeButtons() {
        // on the UI thread: a quote's reply (setStockInfo) calls this on a stream thread
        AppUtils.runOnUiThread(() -> {
        // Runs on the UI thread, which also keeps button state changes in one place after a
        // rebuild.
        if (views.containerOrderType != null) {
            // The order-type row is hidden while the PIN is being typed.
            int orderType = (inputMode != 5) ? View.VISIBLE : View.GONE;
            views.containerOrderType.setVisibility(orderType);

            synchronized (exchangeCodes) {
                int typeIndex = 0;

                for (String type : exchangeCodes) {
                    Button btnView = orderTypeButtons.get(typeIndex++);
                    String currType = getActiveCode();
                    // The button of the active code is disabled and every other one enabled; a
                    // null code enables all.
                    boolean isActive = (currType == null || !currType.equals(type));
                    btnView.setEnabled(isActive);
                }
            }
        }
        }, activity);
    }

    /**
     * Builds one order-type button sized to share a 360dp row with at least five slots. For
     * example, three codes give 360/5 − 6 = 66dp per button, plus 6dp margins on each side.
     */
    public final void addOrderTypeButton(String type) {
        int layoutWidth = AppUtils.dpToPx(360);
        int marginWidth = AppUtils.dpToPx(6);
        String tmpType = QuoteFormatter.orderPriceLabel((stockInfo != null) ? stockInfo.exchange : (short) 0, type);
        int tmpWidth = layoutWidth / Math.max(5, exchangeCodes.size()) - marginWidth;
        ViewGroup.LayoutParams tmpParams = new LinearLayout.LayoutParams(tmpWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        ((LinearLayout.LayoutParams) tmpParams).setMargins(marginWidth, 0, marginWidth, 0);
        // Disabled and pressed states share one text color and the default state another, so the
        // selected (disabled) type reads like a pressed one.
        ColorStateList colorStates = new ColorStateList(new int[][]{new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_pressed}, new int[]{}}, new int[]{Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFFFFFFF"), Color.parseColor("#FFAAAAAA")});
        Button orderTypeButton = new Button(activity);
        orderTypeButton.setText(tmpType);
        // The raw code is kept in the tag, while the shown text is the formatted label.
        orderTypeButton.setTag(type);
        orderTypeButton.setTextColor(colorStates);
        orderTypeButton.setIncludeFontPadding(false);
        orderTypeButton.setPadding(0, 0, 0, 0);
        int bg = DrawableIds.border_ordertype_gray;
        orderTypeButton.setBackgroundResource(bg);
        orderTypeButton.setLayoutParams(tmpParams);
        orderTypeButton.setOnClickListener(new ButtonTagClickListener(this, 2));

        // The list is filled at once, off the UI thread, so index pairing holds before the view is
        // attached.
        synchronized (orderTypeButtons) {
            orderTypeButtons.add(orderTypeButton);
        }
        AppUtils.runOnUiThread(() -> {
            if (views.containerOrderType != null)
                views.containerOrderType.addView(orderTypeButton);
        }, activity);
    }

    /**
     * Trigger orders may buy only when otpRequired is set, and stop-loss orders only when
     * futuresDisabled is set; otherwise the requested side is forced to sell.
     */
    public final void setBuySide(boolean isBuy) {
        if (isTriggerOrder())
            isBuy &= appDelegate.marketPermissions.otpRequired;
        else if (isStopLossOrder())
            isBuy &= appDelegate.marketPermissions.futuresDisabled;
        // The controller and the side styling are told only on a real change, so repeating the
        // call costs nothing.
        if (isBuy != this.isBuy) {
            this.isBuy = isBuy;
            if (listener != null)
                listener.setCurrentSide(this, isBuy);
            updateSideButtons();
            updateDayTradingButton();
        }
    }

    /**
     * Redraws the first price box and its order-type note. Outside price editing (or when
     * updateEdit is false) the box shows the committed price; while editing it shows the formatted
     * typed text.
     */
    public final void updatePriceLabels(boolean updateEdit) {
        boolean noPrice = isPriceInvalid();
        short market = (stockInfo != null) ? stockInfo.exchange : (short) 1;
        String priceStr = "";
        String tmpText = "";
        String orderTypeText = "";

        if (!Double.isNaN(price) && price > 0)
            priceStr = QuoteFormatter.formatDefault(QuoteColumn.TicketPrice, price);

        if (!SharedHelpers.isEmpty(priceStr))
            tmpText = formatPriceText(priceStr);

        String newText = formatPriceText(priceText);
        String currCode = getActiveCode();

        if (isVnMarket)
            orderTypeText = QuoteFormatter.orderPriceLabel(market, currCode);
        else if (!SharedHelpers.isEmpty(currCode) && currCode.equals("01"))
            orderTypeText = AppUtils.getStringRes(StringResIds.LBL_MARKET_PRICE);
        // A price-less order type blanks the box with a single space.
        if (noPrice) {
            tmpText = " ";
            newText = tmpText;
        } else if (!updateEdit || inputMode != 1)
            newText = tmpText;
        // The note below the price shows only when the type has no price and a label exists (on VN
        // every type has one; elsewhere only code "01").
        int invalidVisibility = (noPrice && !SharedHelpers.isEmpty(orderTypeText)) ? View.VISIBLE : View.GONE;
        boolean isFuts = isFuturesMode();
        AppUtils.runOnUiThread(new QuoteTextUpdater(this, newText, isFuts, orderTypeText, invalidVisibility), activity);
        // The order amount and the order-type buttons depend on the price and the active code, so
        // both are refreshed here.
        updateCharges();
        updateOrderTypeButtons();
    }

    /**
     * NaN, zero and negative prices give empty text.
     */
    public final String formatPrice(double value) {
        return (!Double.isNaN(value) && value > 0) ? QuoteFormatter.formatDefault(QuoteColumn.TicketPrice, Double.valueOf(value)) : "";
    }

    /**
     * Reformats the integer part while keeping what follows the point as typed. "12." stays "12."
     * (split drops the trailing empty part and the text ends with "."), and "0.5" stays as it is
     * because its integer part is not positive.
     */
    public final String formatPriceText(String tmpText) {
        String finalResult = null;

        if (tmpText != null) {
            String[] tokens = tmpText.split("\\.");

            if (tokens != null) {
                String tmpStr = tmpText;
                finalResult = tmpText;

                // Only the part before the first point is parsed, so the decimals are never
                // rounded while typing.
                if (tokens.length > 1)
                    tmpStr = String.format(Locale.US, "%s", tokens[0]);

                double tmpValue = parseAmount(tmpStr, Boolean.FALSE);
                // parseAmount is called without rounding so the integer part is shown as typed.
                boolean isValid = (!Double.isNaN(tmpValue) && tmpValue > 0 && !tmpStr.endsWith("."));

                if (isValid) {
                    if (tokens.length > 1)
                        finalResult = String.format(Locale.US, "%s.%s", QuoteFormatter.formatDefault(QuoteColumn.AmountRAW, Double.valueOf(tmpValue)), tokens[1]);
                    else
                        finalResult = QuoteFormatter.formatDefault(QuoteColumn.AmountRAW, tmpValue);
                }
            }
        }

        // A null input or an empty result gives "" rather than null.
        if (SharedHelpers.isEmpty(finalResult))
            finalResult = "";
        return finalResult;
    }

    public final void updateSecondPriceField(boolean updateEdit) {
        String priceStr = "";
        String newText = "";
        if (!Double.isNaN(secondPrice) && secondPrice > 0)
            priceStr = QuoteFormatter.formatDefault(QuoteColumn.TicketPrice, secondPrice);
        if (!SharedHelpers.isEmpty(priceStr))
            newText = formatPriceText(priceStr);
        String tmpText = formatPriceText(secondPriceText);
        // Shows the typed text only while mode 2 is in edit; otherwise the committed second price.
        String result = (updateEdit && inputMode == 2) ? tmpText : newText;
        AppUtils.runOnUiThread(() -> {
            if (views.txtPrice2 != null)
                views.txtPrice2.setText(result);
        }, activity);
    }

    public final void updateThirdPriceField(boolean updateEdit) {
        String priceStr = "";
        String newText = "";
        if (!Double.isNaN(thirdPrice) && thirdPrice > 0)
            priceStr = QuoteFormatter.formatDefault(QuoteColumn.TicketPrice, thirdPrice);
        if (!SharedHelpers.isEmpty(priceStr))
            newText = formatPriceText(priceStr);
        String tmpText = formatPriceText(thirdPriceText);
        // Same rule as the second price, for mode 3.
        String result = (updateEdit && inputMode == 3) ? tmpText : newText;
        AppUtils.runOnUiThread(() -> {
            if (views.txtPrice3 != null)
                views.txtPrice3.setText(result);
        }, activity);
    }

    public final void updateCharges() {
        double spmult = 1;

        if (stockInfo != null)
            spmult = stockInfo.divisor;
        // Order amount = price × divisor × quantity; for example 10.5 × 1 × 2000 = 21000. A NaN
        // price or a zero quantity fails the > 0 test and leaves the label empty.
        double cost = price * spmult * quantity;
        String tmpText = cost > 0 ? QuoteFormatter.formatDefault(QuoteColumn.FormatCharges, Double.valueOf(cost)) : "";

        AppUtils.runOnUiThread(() -> {
            if (views.lblValOrderAmount != null)
                views.lblValOrderAmount.setText(tmpText);
        }, activity);
    }

    public final void updateQtyDisplay(boolean updateEdit) {
        // The charges depend on the quantity, so they are redrawn with it.
        AppUtils.runOnUiThread(new FormatUpdater(this, updateEdit, 0), activity);
        updateCharges();
    }

    public final String formatQty(long value) {
        // Long.MIN_VALUE and non-positive quantities show as empty.
        return (value != Long.MIN_VALUE && value > 0) ? String.format(Locale.US, "%d", Long.valueOf(value)) : "";
    }

    public final double parseAmount(String input, Boolean bRounded) {
        double spMult = 1;

        if (stockInfo != null)
            spMult = stockInfo.divisor;
        double retVal = DataUtils.parseDoubleLenient(input, 0.0, true);

        // The rounded path rounds in tick units: multiply by divisor, round to the tick, divide
        // back.
        return bRounded.booleanValue() ? appDelegate.tickSizeManager.roundToTick(currencyCode, retVal * spMult) / spMult : retVal;
    }

    public final double parsePrice(String value) {
        return parseAmount(value, Boolean.TRUE);
    }

    /**
     * Rounds down to whole lots: with lot 100, 250 gives 200. Below one lot HK gives 0, while
     * other markets keep the odd lot (50 stays 50).
     */
    public final long parseQty(String input) {
        long tmpValue = DataUtils.parseLongOr(input, 0L);
        long lotSize = this.lotSize;
        long lots = tmpValue / lotSize;

        return (isHkMarket || tmpValue >= lotSize) ? lots * lotSize : tmpValue;
    }

    /**
     * Session state 3 gives "01", state 4 gives "06", and every other state "04".
     */
    public final String getOrderTypeCode(short mktCode) {
        int session = IntEnums.ordinal(tradeSettings.getExchangeByCode(mktCode).sessionStatus);
        return session != 3 ? session != 4 ? "04" : "06" : "01";
    }

    /**
     * Reverts the buffer of the field in edit to its committed value. For the PIN, the saved trade
     * PIN is read back instead of the typed one.
     */
    public final void commitInput() {
        switch (IntEnums.ordinal(inputMode)) {
            case 0:
                savedExchangeCode = exchangeCode;
                priceText = formatPrice(price);
                updatePriceLabels(false);
                break;
            case 1:
                secondPriceText = formatPrice(secondPrice);
                updateSecondPriceField(false);
                break;
            case 2:
                thirdPriceText = formatPrice(thirdPrice);
                updateThirdPriceField(false);
                break;
            case 3:
                qtyText = formatQty(quantity);
                updateQtyDisplay(false);
                break;
            case 4:
                pinText = tradeSettings.tradePin;
                refreshPinField();
                break;
        }
    }

    /**
     * Parses the buffer of the field in edit into its committed value and reformats it. This must
     * run before inputMode changes, since the mode decides which field is committed.
     */
    public final void commitCurrentField() {
        switch (IntEnums.ordinal(inputMode)) {
            case 0:
                // The working order type chosen while the price was open becomes the ticket's code
                // before the price is validated against it.
                exchangeCode = savedExchangeCode;
                // A price-less type stores 0 and an empty buffer; otherwise the text is parsed and
                // rounded to the tick.
                price = isPriceInvalid() ? 0.0 : parsePrice(priceText);
                priceText = isPriceInvalid() ? "" : formatPrice(price);
                updatePriceLabels(false);
                break;
            case 1:
                secondPriceText = formatPrice(secondPrice = parsePrice(secondPriceText));
                updateSecondPriceField(false);
                break;
            case 2:
                thirdPriceText = formatPrice(thirdPrice = parsePrice(thirdPriceText));
                updateThirdPriceField(false);
                break;
            case 3:
                // Quantity is parsed into whole lots per parseQty before it is stored.
                qtyText = formatQty(quantity = parseQty(qtyText));
                updateQtyDisplay(false);
                break;
            case 4:
                // The typed PIN becomes the saved trade PIN.
                tradeSettings.tradePin = pinText;
                refreshPinField();
                break;
        }
    }

    /**
     * Loads the field in edit into the pads: the price pad gets the committed value as savedText
     * and the rounded typed value as text, and the number pad gets the raw buffer and the
     * committed number.
     */
    public final void refreshPadValue() {
        switch (IntEnums.ordinal(inputMode)) {
            case 0: {
                double tmpPrice = parsePrice(priceText);
                String tmpText = formatPrice(tmpPrice);
                String tmpText2 = formatPrice(price);

                updatePriceLabels(true);
                if (views.pricePad != null) {
                    views.pricePad.savedText = tmpText2;
                    views.pricePad.text = tmpText;
                }
                if (views.numPadView != null) {
                    // String.valueOf of a double gives the plain committed number, for example
                    // "10.5" or "0.0", not the formatted label.
                    views.numPadView.setBuffers(priceText, String.valueOf(price));
                }
                break;
            }
            case 1: {
                double tmpPrice_2 = parsePrice(secondPriceText);
                String tmpText_2 = formatPrice(tmpPrice_2);
                String tmpText2_2 = formatPrice(secondPrice);

                updateSecondPriceField(true);
                if (views.pricePad != null) {
                    views.pricePad.savedText = tmpText2_2;
                    views.pricePad.text = tmpText_2;
                }
                if (views.numPadView != null) {
                    views.numPadView.setBuffers(secondPriceText, String.valueOf(secondPrice));
                }
                break;
            }
            case 2: {
                double tmpPrice_3 = parsePrice(thirdPriceText);
                String tmpText_3 = formatPrice(tmpPrice_3);
                String tmpText2_3 = formatPrice(thirdPrice);

                updateThirdPriceField(true);
                if (views.pricePad != null) {
                    views.pricePad.savedText = tmpText2_3;
                    views.pricePad.text = tmpText_3;
                }
                if (views.numPadView != null) {
                    views.numPadView.setBuffers(thirdPriceText, String.valueOf(thirdPrice));
                }
                break;
            }
            case 3: {
                // The quantity pad shows the lot-rounded typed quantity next to the committed one.
                long tmpQty = parseQty(qtyText);
                updateQtyDisplay(true);

                if (views.qtyPad != null) {
                    views.qtyPad.savedText = Long.toString(quantity);
                    DataUtils.checkText(views.qtyPad.text = Long.toString(tmpQty));
                }
                if (views.numPadView != null) {
                    views.numPadView.setBuffers(qtyText, String.valueOf(quantity));
                }
                break;
            }
            case 4: {
                refreshPinField();
                if (views.numPadView != null) {
                    // The number pad's second buffer for the PIN is the saved trade PIN.
                    views.numPadView.setBuffers(pinText, tradeSettings.tradePin);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * A tap on a best-price row fills the ticket with the opposite side's best price: a tag
     * starting "B" takes the ask, any other tag the bid. An empty tag or a missing, NaN or
     * non-positive price is ignored.
     */
    public static void onPriceRowClick(OrderTicketFragment fragment, View view) {
        if (view == null)
            return;
        String tag = (String) view.getTag();

        if (SharedHelpers.isEmpty(tag))
            return;
        boolean isBid = tag.startsWith("B");
        // Tags ending in "0" (the direct buy/sell rows use "B0" and "S0") keep the tag's side;
        // other tags flip it. So "B0" buys at the ask and "B" sells at the ask.
        boolean isAlternate = tag.endsWith("0");
        double tmpPrice = (fragment.stockInfo == null) ? Double.NaN : (isBid) ? fragment.stockInfo.askPrice : fragment.stockInfo.bidPrice;

        if (Double.isNaN(tmpPrice) || tmpPrice <= 0)
            return;
        // The controller is told of the side before it changes; setOrderValues then applies the
        // new side through setBuySide.
        if (fragment.listener != null)
            fragment.listener.setCurrentSide(fragment, fragment.isBuy);

        if (!isAlternate)
            isBid = !(isBid);
        fragment.setOrderValues(isBid, tmpPrice, fragment.quantity, fragment.exchangeCode);
    }

    /**
     * Tab buttons choose the pad. The number pad opens the first field the ticket allows, by
     * market: VN tries quantity, then PIN when input is off and buying power is shown, else price;
     * HK opens price when input is enabled, else quantity if editable.
     */
    public static void onPadTabClick(OrderTicketFragment fragment, View view) {
        if (view == null)
            return;
        int id = view.getId();
        int newMode = 7;

        if (id == ViewIds.btn_LotPad)
            newMode = 7;
        else if (id == ViewIds.btn_NumPad) {
            if (isVnMarket) {
                if (fragment.qtyEditable)
                    newMode = 4;
                else if (!fragment.inputEnabled) {
                    if (fragment.shouldShowBuyingPower())
                        newMode = 5;
                } else
                    newMode = 1;
            } else if (!isHkMarket)
                newMode = 4;
            else if (!fragment.inputEnabled) {
                if (fragment.qtyEditable)
                    newMode = 4;
            } else
                newMode = 1;
            // The chosen field's buffer is seeded from its committed value before switching, so
            // the pad opens on the current number.
            switch (IntEnums.ordinal(newMode)) {
                case 0: {
                    fragment.priceText = fragment.formatPrice(fragment.price);
                    fragment.savedExchangeCode = fragment.exchangeCode;
                    break;
                }
                case 3: {
                    fragment.qtyText = fragment.formatQty(fragment.quantity);
                    break;
                }
                case 4: {
                    fragment.pinText = "";
                    // The PIN mode is set again after clearing its buffer.
                    newMode = 5;
                    break;
                }
                default:
                    break;
            }
        } else if (id == ViewIds.btn_BidOffer)
            newMode = 8;
        else if (id == ViewIds.btn_AdvancePad)
            newMode = 6;
        // The mode change commits the old field first, as in the other handlers.
        if (fragment.inputMode != newMode) {
            fragment.commitCurrentField();
            fragment.setInputMode(newMode);
            fragment.refreshPadValue();
        }
    }

    /**
     * The bid-row tap sells at the bid and the ask-row tap buys at the ask. A NaN price means no
     * quote, so the stock read below is never null.
     */
    public static void applyBidAskPrice(OrderTicketFragment fragment, View view) {
        String tag = (String) view.getTag();
        if (SharedHelpers.isEmpty(tag))
            return;
        boolean isBid = tag.startsWith("B");
        double tmpPrice = (fragment.stockInfo == null) ? Double.NaN : (isBid) ? fragment.stockInfo.bidPrice : fragment.stockInfo.askPrice;

        if (Double.isNaN(tmpPrice))
            return;
        StockQuote stock = fragment.stockInfo;
        boolean isNotAtOrder = (isBid) ? !stock.atFlagBid : !stock.atFlagAsk;
        // An auction flag on that side takes the session-based code from getOrderTypeCode;
        // otherwise "04". HK keeps the ticket's own code.
        String tmpCode = (isNotAtOrder) ? "04" : fragment.getOrderTypeCode(stock.marketCode);

        fragment.setOrderValues(!isBid, tmpPrice, fragment.quantity, (isHkMarket) ? fragment.exchangeCode : tmpCode);
        // The controller learns the side after setOrderValues has applied it.
        if (fragment.listener != null)
            fragment.listener.setCurrentSide(fragment, fragment.isBuy);
    }

    /**
     * Checks every field, outlines the failing ones in red, and only then fills the controller and
     * starts the order. A futures ticket first takes its side from which futures button was
     * tapped.
     */
    public static void submitOrder(OrderTicketFragment fragment, View view) {
        if (view == null)
            return;
        if (fragment.isFuturesMode())
            fragment.setBuySide(view == fragment.views.btnFuturesBuy);
        boolean pinValid = true;
        // A PIN is required only when shouldShowBuyingPower holds; the saved trade PIN is what
        // counts, not the typed buffer.
        if (fragment.shouldShowBuyingPower()) {
            boolean validMode = !SharedHelpers.isEmpty(fragment.tradeSettings.tradePin);
            pinValid = validMode;
            fragment.updatePinField(validMode);
        }
        final boolean isTriggerOrder = (fragment.isTriggerOrder() || fragment.isStopLossOrder());
        boolean isChecked = fragment.isStopLossOrder();

        // A price-less type passes the price check. The second price is needed for trigger and
        // stop-loss orders, the third for stop-loss only.
        boolean priceValid = (fragment.isPriceInvalid() || !Double.isNaN(fragment.price) && fragment.price > 0);
        boolean secondPriceValid = (!isTriggerOrder || !Double.isNaN(fragment.secondPrice) && fragment.secondPrice > 0);
        boolean thirdPriceValid = (!isChecked || !Double.isNaN(fragment.thirdPrice) && fragment.thirdPrice > 0);
        boolean qtyValid = (fragment.quantity > 0);

        fragment.updatePriceField(priceValid);
        fragment.updateLowerPriceField(secondPriceValid);
        fragment.updateLowerLimitField(thirdPriceValid);
        fragment.updateQtyField(qtyValid);
        boolean isAllValid = (pinValid && priceValid && secondPriceValid && thirdPriceValid && qtyValid);

        // Outlines stay in place when validation fails; setInputMode clears them on the next field
        // switch.
        if (!isAllValid || fragment.listener == null)
            return;
        String account = fragment.pendingSymbol;
        double tmpPrice = fragment.price;
        double tmpPrice2 = fragment.secondPrice;
        double tmpPrice3 = fragment.thirdPrice;
        long tmpQty = fragment.quantity;
        String tmpCode = fragment.exchangeCode;
        boolean isDayTrading = fragment.dayTradingOn;

        // hand the order over to the controller for confirmation
        TicketFragment controller = fragment.listener;
        // Only the ticket the controller holds as tradePanel may submit.
        if (fragment != controller.tradePanel)
            return;
        boolean hasPrice = !Double.isNaN(tmpPrice) && tmpPrice > 0.0;
        boolean canSubmit = controller.quote != null && !SharedHelpers.isEmpty(account) && tmpQty != 0L;
        double submitPrice = 0.0;
        boolean isValid;
        // A price-less type sends price 0. A priced type needs a positive price and is accepted on
        // HK, or on VN only with code "04". An empty code is never sent.
        if (!SharedHelpers.isEmpty(tmpCode)) {
            if (!AppUtils.isPricedOrderType(tmpCode)) {
                isValid = canSubmit;
            } else {
                isValid = canSubmit && (isHkMarket && hasPrice || isVnMarket && tmpCode.equals("04") && hasPrice);
                submitPrice = tmpPrice;
            }
        } else {
            isValid = false;
        }
        if (isValid) {
            controller.price = submitPrice;
            controller.altPrice = tmpPrice2;
            controller.altPrice2 = tmpPrice3;
            controller.quantity = tmpQty;
            controller.marketCode = tmpCode;
            // The controller takes the order with state 2 and then proceeds; the ticket's values
            // are copied in first.
            controller.state = 2;
            controller.extraFlag = isDayTrading;
            controller.proceedOrder();
        }
    }

    /**
     * A visible progress bar means a request is in flight, so repeated taps are ignored.
     */
    public static void refreshBuyingPower(OrderTicketFragment fragment, View view) {
        if (view == null || fragment.views.pBarLoadingBP.getVisibility() == View.VISIBLE)
            return;
        boolean success = false;

        AppUtils.runOnUiThread(new LoadingStateTask(fragment, 0), fragment.activity);

        if (fragment.listener != null) {
            double tmpPrice = fragment.price;
            long tmpQty = fragment.quantity;
            String tmpCode = fragment.exchangeCode;
            boolean isDayTrading = fragment.dayTradingOn;

            TicketFragment controller = fragment.listener;
            if (fragment == controller.tradePanel) {
                controller.price = tmpPrice;
                controller.quantity = tmpQty;
                controller.marketCode = tmpCode;
                controller.extraFlag = isDayTrading;
                // When the request cannot be sent, an empty buying-power result is routed through
                // onResponse, the same path a real reply takes, so the display is reset and the
                // loading state can end.
                if (!controller.sendOrderRequest(true, false)) {
                    IndexData emptyResult = new IndexData(controller.pendingSymbol, RequestType.BuyingPower, false);
                    controller.tradePanel.onResponse(emptyResult);
                }
                success = true;
            }
        }
        // Without a listener, or when this ticket is not the current one, no request is made, and
        // the loading state is ended right away.
        if (!success) {
            AppUtils.runOnUiThread(new DispatchTask(fragment, 1), fragment.activity);
        }
    }

    /**
     * Price arrow taps step the first price by one tick. Ignored while input is off or when the
     * tag is empty; tag "U" means up and any other tag down.
     */
    public static void stepPrice(OrderTicketFragment fragment, View view) {
        if (!fragment.inputEnabled || view == null)
            return;
        String actionTag = (String) view.getTag();

        if (SharedHelpers.isEmpty(actionTag))
            return;
        boolean isIncrement = actionTag.equals("U");

        fragment.commitCurrentField();
        fragment.setInputMode(7);
        // VN stepping always returns the order type to "04".
        if (isVnMarket)
            fragment.exchangeCode = "04";
        double msPrice = (fragment.stockInfo != null) ? fragment.stockInfo.divisor : 1;

        // resizePrice works in tick units, so the price is scaled by the divisor on the way in and
        // back out.
        fragment.price = fragment.resizePrice(fragment.price * msPrice, isIncrement) / msPrice;
        fragment.updatePriceLabels(true);
    }

    public static void stepSecondPrice(OrderTicketFragment fragment, View view) {
        if (!fragment.inputEnabled || view == null)
            return;
        String actionTag = (String) view.getTag();

        if (SharedHelpers.isEmpty(actionTag))
            return;
        boolean isIncrement = actionTag.equals("U");

        fragment.commitCurrentField();
        fragment.setInputMode(7);
        double msPrice = (fragment.stockInfo != null) ? fragment.stockInfo.divisor : 1;

        // A trigger order with no second price starts it from the first price instead of stepping
        // from 0.
        if (fragment.isTriggerOrder() && fragment.secondPrice <= 0)
            fragment.secondPrice = fragment.price;
        else
            fragment.secondPrice = fragment.resizePrice(fragment.secondPrice * msPrice, isIncrement) / msPrice;
        fragment.updateSecondPriceField(true);
    }

    public static void stepThirdPrice(OrderTicketFragment fragment, View view) {
        if (!fragment.inputEnabled || view == null)
            return;
        String actionTag = (String) view.getTag();

        if (SharedHelpers.isEmpty(actionTag))
            return;
        boolean isIncrement = actionTag.equals("U");

        fragment.commitCurrentField();
        fragment.setInputMode(7);
        double msPrice = (fragment.stockInfo != null) ? fragment.stockInfo.divisor : 1;

        // The same first-price start applies to the third price of a trigger order.
        if (fragment.isTriggerOrder() && fragment.thirdPrice <= 0)
            fragment.thirdPrice = fragment.price;
        else
            fragment.thirdPrice = fragment.resizePrice(fragment.thirdPrice * msPrice, isIncrement) / msPrice;
        fragment.updateThirdPriceField(true);
    }

    /**
     * Steps the quantity by one lot and keeps it on a lot boundary. With lot 100, 250 up gives 350
     * and then 300; 50 down gives −50 and then 0.
     */
    public static void stepQty(OrderTicketFragment fragment, View view) {
        if (!fragment.qtyEditable || view == null)
            return;
        String actionTag = (String) view.getTag();

        if (SharedHelpers.isEmpty(actionTag))
            return;
        boolean isIncrement = actionTag.equals("U");

        fragment.commitCurrentField();
        fragment.setInputMode(7);
        long lotSize = fragment.lotSize;
        long tmpQty = (isIncrement) ? fragment.quantity + lotSize : fragment.quantity - lotSize;

        fragment.quantity = tmpQty;
        if (tmpQty < 0)
            fragment.quantity = 0;
        else
            fragment.quantity = tmpQty / lotSize * lotSize;
        fragment.updateQtyDisplay(true);
    }

    /**
     * No order type is given, so on VN the code becomes "04" or stays as it is.
     */
    public void setOrderValues(boolean isBuy, double price, long qty) {
        setOrderValues(isBuy, price, qty, null);
    }

    /**
     * Fills side, price, quantity and (on VN) order type at once, then redraws every field. Any
     * field in edit, or the bid/offer pad, is committed and closed first so it does not overwrite
     * the new values.
     */
    public void setOrderValues(boolean isBuy, double price, long qty, String exchCode) {
        int mode = inputMode;
        if (mode == 1 || mode == 2 || mode == 3 || mode == 4 || mode == 5 || mode == 8) {
            commitCurrentField();
            setInputMode(7);
        }
        setBuySide(isBuy);
        double msPrice = (stockInfo != null) ? stockInfo.divisor : 1;

        if (!Double.isNaN(price)) {
            // The new price is rounded to the tick and copied to all three prices.
            double tmpPrice = appDelegate.tickSizeManager.roundToTick(currencyCode, price * msPrice) / msPrice;
            this.price = tmpPrice;
            secondPrice = tmpPrice;
            thirdPrice = tmpPrice;
        }
        // Only a positive quantity replaces the current one, so queue and row taps keep a typed
        // quantity.
        if (qty != Long.MIN_VALUE && qty > 0)
            this.quantity = qty;
        if (isVnMarket) {
            // On VN any code other than "04" is taken as given. A positive price with a priced
            // code falls back to "04", and an empty result always becomes "04".
            boolean isNormal = (!SharedHelpers.isEmpty(exchCode) && !exchCode.equals("04"));
            if (isNormal)
                exchangeCode = exchCode;
            else if (!Double.isNaN(price) && this.price > 0 && AppUtils.isPricedOrderType(exchCode))
                exchangeCode = "04";
            exchangeCode = (!SharedHelpers.isEmpty(exchangeCode)) ? exchangeCode : "04";

            setTextEnabled(inputEnabled);
        }
        // Fields are restyled as valid, so earlier error outlines disappear when values are filled
        // in.
        updateQtyField(true);
        updatePriceField(true);
        updateLowerPriceField(true);
        updateLowerLimitField(true);
        updatePinField(true);

        updatePriceLabels(true);
        updateSecondPriceField(true);
        updateThirdPriceField(true);
        updateQtyDisplay(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bid/offer pad tab is shown only when there is no platform and the app mode is 3; the
        // order queues are clickable only in mode 3.
        final boolean isNewsWs = ((hasPlatform()) || appSettings.appMode != 3);
        final int btnBidAskVisibility = (isNewsWs) ? View.GONE : View.VISIBLE;

        if (views.btnBidOffer != null)
            views.btnBidOffer.setVisibility(btnBidAskVisibility);
        if (views.containerFc != null) {
            int leftPanelVisibility = (appSettings.appMode == 3) ? View.VISIBLE : View.GONE;
            views.containerFc.setVisibility(leftPanelVisibility);
        }
        if (views.viewBgBid != null) {
            // Tags "B" and "S" tell the row handlers which side was tapped.
            views.viewBgBid.setTag("B");
            views.viewBgBid.setOnClickListener(new OrderClickListener(this, 2));
        }
        if (views.viewBgOffer != null) {
            views.viewBgOffer.setTag("S");
            views.viewBgOffer.setOnClickListener(new OrderAltClickListener(this, 2));
        }
        final boolean enableOrderBook = appSettings.appMode == 3;

        if (views.orderBidQueue != null) {
            views.orderBidQueue.listener = this;
            views.orderBidQueue.setClickable(enableOrderBook);
        }
        if (views.orderAskQueue != null) {
            views.orderAskQueue.listener = this;
            views.orderAskQueue.setClickable(enableOrderBook);
        }
        // A quote set before the view existed is drawn into the new queues.
        if (stockInfo != null)
            updateOrderQueue(stockInfo);
        if (views.btnDayTrading != null) {
            views.btnDayTrading.setOnClickListener(new PositionClickListener(this, 2));
        }
        if (views.lotPadView != null) {
            views.lotPadView.listener = this;
            // The lot pad gets its presets as soon as it has a listener.
            setupLotSizeOptions();
        }
        if (views.numPadView != null) {
            views.numPadView.listener = this;
        }
        if (views.pricePad != null) {
            views.pricePad.listener = this;
        }
        if (views.qtyPad != null) {
            views.qtyPad.listener = this;
        }
        if (views.txtPrice != null)
            views.txtPrice.changeListener = this;
        if (views.txtPrice2 != null)
            views.txtPrice2.changeListener = this;
        if (views.txtPrice3 != null)
            views.txtPrice3.changeListener = this;
        if (views.txtQty != null)
            views.txtQty.changeListener = this;
        if (views.txtPin != null)
            views.txtPin.changeListener = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // VN uses its own layout, so any widget below may be missing and stays null.
        int layout = (isVnMarket) ? LayoutRes.ticket_vn_view_ctrl : LayoutRes.ticket_view_ctrl;
        View view = inflater.inflate(layout, container, false);
        views.viewLotPad = (ViewGroup) view.findViewById(ViewIds.view_LotPad);
        views.viewNumPad = (ViewGroup) view.findViewById(ViewIds.view_NumPad);
        views.pricePad = (PricePadView) view.findViewById(ViewIds.view_PricePad);
        views.qtyPad = (QtyPadView) view.findViewById(ViewIds.view_QtyPad);
        views.viewBidOfferPad = (ViewGroup) view.findViewById(ViewIds.view_BidOfferPad);
        views.viewAdvancePad = (ViewGroup) view.findViewById(ViewIds.view_AdvancePad);
        views.containerQtyPadInfo = (ViewGroup) view.findViewById(ViewIds.container_QtyPadAdditionalInfo);
        views.containerLotSize = (ViewGroup) view.findViewById(ViewIds.container_LotSize);
        views.containerPriceInput2 = (ViewGroup) view.findViewById(ViewIds.container_PriceInput_2);
        views.containerPriceInput3 = (ViewGroup) view.findViewById(ViewIds.container_PriceInput_3);
        views.viewBP = (ViewGroup) view.findViewById(ViewIds.view_BP);
        views.viewTP = (ViewGroup) view.findViewById(ViewIds.view_TP);
        views.viewBPCny = (ViewGroup) view.findViewById(ViewIds.view_BP_CNY);
        views.viewAvailBal = (ViewGroup) view.findViewById(ViewIds.view_AvailBal);
        views.viewConfirm = (ViewGroup) view.findViewById(ViewIds.view_Confirm);
        if (views.viewConfirm != null) {
            views.viewConfirm.setOnClickListener(new SideClickListener(this, 1));
        }
        views.viewLoadingBP = view.findViewById(ViewIds.view_LoadingBP);
        if (views.viewLoadingBP != null) {
            views.viewLoadingBP.setOnClickListener(new OrderClickListener(this, 3));
        }
        views.pBarLoadingBP = (ProgressBar) view.findViewById(ViewIds.pBar_LoadingBP);
        views.txtPrice = (CustEditText) view.findViewById(ViewIds.txt_Price);
        views.txtPrice2 = (CustEditText) view.findViewById(ViewIds.txt_Price_2);
        views.txtPrice3 = (CustEditText) view.findViewById(ViewIds.txt_Price_3);
        views.txtQty = (CustEditText) view.findViewById(ViewIds.txt_Qty);
        views.btnLotPad = (Button) view.findViewById(ViewIds.btn_LotPad);
        if (views.btnLotPad != null) {
            views.btnLotPad.setOnClickListener(new ButtonTagClickListener(this, 3));
        }
        views.btnNumPad = (Button) view.findViewById(ViewIds.btn_NumPad);
        if (views.btnNumPad != null) {
            views.btnNumPad.setOnClickListener(new OrderClickListener(this, 4));
        }
        views.btnBidOffer = (Button) view.findViewById(ViewIds.btn_BidOffer);
        if (views.btnBidOffer != null) {
            views.btnBidOffer.setOnClickListener(new OrderAltClickListener(this, 3));
        }
        views.btnAdvancePad = (Button) view.findViewById(ViewIds.btn_AdvancePad);
        if (views.btnAdvancePad != null) {
            views.btnAdvancePad.setOnClickListener(new PositionClickListener(this, 3));
        }
        views.btnConfirm = (Button) view.findViewById(ViewIds.btn_Confirm);
        if (views.btnConfirm != null) {
            views.btnConfirm.setOnClickListener(new SideClickListener(this, 2));
        }
        views.btnFuturesBuy = (Button) view.findViewById(ViewIds.btn_FuturesBuy);
        if (views.btnFuturesBuy != null) {
            views.btnFuturesBuy.setOnClickListener(new ButtonTagClickListener(this, 4));
        }
        views.btnFuturesSell = (Button) view.findViewById(ViewIds.btn_FuturesSell);
        if (views.btnFuturesSell != null) {
            views.btnFuturesSell.setOnClickListener(new QuantityClickListener(this, 2));
        }
        views.btnClear = (Button) view.findViewById(ViewIds.btn_Clear);
        if (views.btnClear != null) {
            views.btnClear.setOnClickListener(new OrderClickListener(this, 0));
        }
        views.btnFuturesClear = (Button) view.findViewById(ViewIds.btn_FuturesClear);
        if (views.btnFuturesClear != null) {
            views.btnFuturesClear.setOnClickListener(new OrderAltClickListener(this, 0));
        }
        views.btnMaxQty = (Button) view.findViewById(ViewIds.btn_MaxQty);
        if (views.btnMaxQty != null) {
            views.btnMaxQty.setOnClickListener(new PositionClickListener(this, 0));
        }
        views.btnPriceUp = (CustImageButton) view.findViewById(ViewIds.btn_PriceUp);
        if (views.btnPriceUp != null) {
            // Arrow buttons carry "U" or "D", which the step methods read to pick the direction.
            views.btnPriceUp.setTag("U");
            views.btnPriceUp.setOnClickListener(new SideClickListener(this, 0));
        }
        views.btnPriceDown = (CustImageButton) view.findViewById(ViewIds.btn_PriceDown);
        if (views.btnPriceDown != null) {
            views.btnPriceDown.setTag("D");
            views.btnPriceDown.setOnClickListener(new ButtonTagClickListener(this, 0));
        }
        views.btnPriceUp2 = (CustImageButton) view.findViewById(ViewIds.btn_PriceUp_2);
        if (views.btnPriceUp2 != null) {
            views.btnPriceUp2.setTag("U");
            views.btnPriceUp2.setOnClickListener(new QuantityClickListener(this, 0));
        }
        views.btnPriceDown2 = (CustImageButton) view.findViewById(ViewIds.btn_PriceDown_2);
        if (views.btnPriceDown2 != null) {
            views.btnPriceDown2.setTag("D");
            views.btnPriceDown2.setOnClickListener(new PairClickListener(this, 0));
        }
        views.btnPriceUp3 = (CustImageButton) view.findViewById(ViewIds.btn_PriceUp_3);
        if (views.btnPriceUp3 != null) {
            views.btnPriceUp3.setTag("U");
            views.btnPriceUp3.setOnClickListener(new OrderClickListener(this, 1));
        }
        views.btnPriceDown3 = (CustImageButton) view.findViewById(ViewIds.btn_PriceDown_3);
        if (views.btnPriceDown3 != null) {
            views.btnPriceDown3.setTag("D");
            views.btnPriceDown3.setOnClickListener(new OrderAltClickListener(this, 1));
        }
        views.btnQtyUp = (CustImageButton) view.findViewById(ViewIds.btn_QtyUp);
        if (views.btnQtyUp != null) {
            views.btnQtyUp.setTag("U");
            views.btnQtyUp.setOnClickListener(new PositionClickListener(this, 1));
        }
        views.btnQtyDown = (CustImageButton) view.findViewById(ViewIds.btn_QtyDown);
        if (views.btnQtyDown != null) {
            views.btnQtyDown.setTag("D");
            views.btnQtyDown.setOnClickListener(new ButtonTagClickListener(this, 1));
        }
        views.viewLotPad = (ViewGroup) view.findViewById(ViewIds.view_LotPad);
        views.lotPadView = (UCFlexiblePadView) view.findViewById(ViewIds.ucview_LotPad);
        views.numPadView = (NumPadView) view.findViewById(ViewIds.ucview_NumPad);
        views.viewAdvancePad = (ViewGroup) view.findViewById(ViewIds.view_AdvancePad);
        views.viewAdvancePadLine = view.findViewById(ViewIds.view_AdvancePadLine);
        views.containerFc = (RelativeLayout) view.findViewById(ViewIds.container_fc);
        views.containerOrderType = (LinearLayout) view.findViewById(ViewIds.container_OrderType);
        views.lblValFloor = (TextView) view.findViewById(ViewIds.lblVal_Floor);
        views.lblValCeiling = (TextView) view.findViewById(ViewIds.lblVal_Ceiling);
        views.editOrderType = (TextView) view.findViewById(ViewIds.edit_OrderType);
        views.lblCapOrderAmount = (TextView) view.findViewById(ViewIds.lblCap_OrderAmount);
        views.lblValOrderAmount = (TextView) view.findViewById(ViewIds.lblVal_OrderAmount);
        views.lblCapSellableQty = (TextView) view.findViewById(ViewIds.lblCap_SellableQty);
        views.lblValSellableQty = (TextView) view.findViewById(ViewIds.lblVal_SellableQty);
        views.lblCapLotSize = (TextView) view.findViewById(ViewIds.lblCap_LotSize);
        views.lblValLotSize = (TextView) view.findViewById(ViewIds.lblVal_LotSize);
        views.lblValLot = (TextView) view.findViewById(ViewIds.lblVal_Lot);
        views.lblValOrderType = (TextView) view.findViewById(ViewIds.lblVal_OrderType);
        views.lblCapBP = (TextView) view.findViewById(ViewIds.lblCap_BP);
        views.lblValBP = (TextView) view.findViewById(ViewIds.lblVal_BP);
        views.lblValBPCny = (TextView) view.findViewById(ViewIds.lblVal_BP_CNY);
        views.lblValBPUnit1 = (TextView) view.findViewById(ViewIds.lblVal_BPUnit1);
        views.lblCapTP = (TextView) view.findViewById(ViewIds.lblCap_TP);
        views.lblValTP = (TextView) view.findViewById(ViewIds.lblVal_TP);
        views.lblCapPosition = (TextView) view.findViewById(ViewIds.lblCap_Position);
        views.lblValPosition = (TextView) view.findViewById(ViewIds.lblVal_Position);
        views.lblCapAvailBal = (TextView) view.findViewById(ViewIds.lblCap_AvailBal);
        views.lblValAvailBal = (TextView) view.findViewById(ViewIds.lblVal_AvailBal);
        views.lblValABalUnit = (TextView) view.findViewById(ViewIds.lblVal_ABalUnit);
        views.lblCapLotSizePad = (TextView) view.findViewById(ViewIds.lblCap_LotSizePad);
        views.lblValLotSizePad = (TextView) view.findViewById(ViewIds.lblVal_LotSizePad);
        view.findViewById(ViewIds.lblVal_LotPad);
        views.lblCapBPDebtRatio = (TextView) view.findViewById(ViewIds.lblCap_BP_DebtRatio);
        views.lblValBPDebtRatio = (TextView) view.findViewById(ViewIds.lblVal_BP_DebtRatio);
        views.lblValDebtRatioUnit = (TextView) view.findViewById(ViewIds.lblVal_DebtRatioUnit);
        views.lblValMaxQty = (TextView) view.findViewById(ViewIds.lblVal_MaxQty);
        views.viewBgDirectBuy = (CustLinearLayout) view.findViewById(ViewIds.view_bg_directBuy);
        if (views.viewBgDirectBuy != null) {
            // "B0"/"S0" mark the direct rows that keep their side in onPriceRowClick.
            views.viewBgDirectBuy.setTag("B0");
            int bdClr = AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT);
            views.viewBgDirectBuy.setColors(0, bdClr);
            views.viewBgDirectBuy.setOnClickListener(new QuantityClickListener(this, 1));
        }
        views.viewBgDirectSell = (CustLinearLayout) view.findViewById(ViewIds.view_bg_directSell);
        if (views.viewBgDirectSell != null) {
            views.viewBgDirectSell.setTag("S0");
            int bdClr = AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT);
            views.viewBgDirectSell.setColors(0, bdClr);
            views.viewBgDirectSell.setOnClickListener(new PairClickListener(this, 1));
        }
        views.lblCapSell = (TextView) view.findViewById(ViewIds.lblCap_Sell);
        views.lblCapBuy = (TextView) view.findViewById(ViewIds.lblCap_Buy);
        views.lblValBid0 = (TextView) view.findViewById(ViewIds.lblVal_Bid0);
        views.lblValAsk0 = (TextView) view.findViewById(ViewIds.lblVal_Ask0);
        views.lblCapOrderBid = (TextView) view.findViewById(ViewIds.lblCap_OrderBid);
        views.lblCapOrderOffer = (TextView) view.findViewById(ViewIds.lblCap_OrderOffer);
        views.lblCapOrderBVol = (TextView) view.findViewById(ViewIds.lblCap_OrderBVol);
        views.lblCapOrderOVol = (TextView) view.findViewById(ViewIds.lblCap_OrderOVol);
        views.viewBidAskSep = view.findViewById(ViewIds.view_BidAsk_sep);
        views.orderBidQueueSep = view.findViewById(ViewIds.wsview_OrderBidQ_sep);
        views.viewSep1 = view.findViewById(ViewIds.view_sep1);
        views.viewSep9 = view.findViewById(ViewIds.view_sep9);
        views.txtPin = (CustEditText) view.findViewById(ViewIds.txt_Pin);
        views.containerNumPad = (RelativeLayout) view.findViewById(ViewIds.container_NumPad);
        views.viewBgBid = (CustLinearLayout) view.findViewById(ViewIds.view_bg_Bid);
        views.viewBgOffer = (CustLinearLayout) view.findViewById(ViewIds.view_bg_Offer);
        views.orderBidQueue = (UCOrderQueueView) view.findViewById(ViewIds.wsview_OrderBidQ);
        views.orderAskQueue = (UCOrderQueueView) view.findViewById(ViewIds.wsview_OrderAskQ);
        views.viewBidOfferBar = view.findViewById(ViewIds.view_BidOfferBar);
        views.viewDayTrading = (RelativeLayout) view.findViewById(ViewIds.view_DayTrading);
        views.lblDayTrading = (TextView) view.findViewById(ViewIds.lbl_DayTrading);
        views.btnDayTrading = (CustImageButton) view.findViewById(ViewIds.btn_DayTrading);
        // The names ButtonsUpdater styles the side with (see TicketViews): futures buy/sell
        // buttons, the panels and input boxes that take the side's background, the bid and ask
        // buttons shown for each side, the confirm button and the day-trading row.
        views.lastPriceLabel = views.btnFuturesBuy;
        views.changeLabel = views.btnFuturesSell;
        views.refreshButton = views.viewTP;
        views.volumeText = views.viewConfirm;
        views.qtyBadge = views.txtQty;
        views.priceBadge = views.txtQty;
        views.valueBadge = views.txtPrice;
        views.valueLabel = views.txtPrice;
        views.statusText = views.txtPrice;
        views.menuButton = views.txtPrice2;
        views.submitButton = views.txtPrice3;
        views.rowBgA = views.txtQty;
        views.rowBgB = views.txtPin;
        views.topLabelA = views.viewBgBid;
        views.topLabelB = views.viewBgDirectBuy;
        views.topLabelC = views.viewBgOffer;
        views.topLabelD = views.viewBgDirectSell;
        views.headerPanel = views.btnConfirm;
        views.tradeLogTable = views.viewDayTrading;
        views.rowLabel = views.btnDayTrading;
        views.footerRow = views.lblDayTrading;
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Subscriptions taken here are released in onStop with the same keys, so the ticket only
        // hears settings changes while it is started.
        tradeSettings.register(this, AppDataKey.CurrOrderType);
        tradeSettings.register(this, AppDataKey.IsNeedTradePIN);
        tradeSettings.register(this, AppDataKey.IsNeedFuturesTradePIN);
        appDelegate.marketPermissions.register(this, AppDataKey.IsEnableTLOBuyOrder);
        appDelegate.marketPermissions.register(this, AppDataKey.IsEnableBKOBuyOrder);
    }

    @Override
    public void onStop() {
        super.onStop();

        tradeSettings.unregister(this, AppDataKey.CurrOrderType);
        tradeSettings.unregister(this, AppDataKey.IsNeedTradePIN);
        tradeSettings.unregister(this, AppDataKey.IsNeedFuturesTradePIN);
        appDelegate.marketPermissions.unregister(this, AppDataKey.IsEnableTLOBuyOrder);
        appDelegate.marketPermissions.unregister(this, AppDataKey.IsEnableBKOBuyOrder);

        // Stop drops unfinished typing; resume then shows the committed values.
        qtyText = "";
        priceText = "";
        secondPriceText = "";
        thirdPriceText = "";
        savedExchangeCode = "";
        pinText = "";
    }

    /**
     * Redraws everything from the current sources, since changes may have been missed while
     * stopped, then reapplies the saved mode so the right field and pad are active.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshStockFields();
        refreshPositionFields();
        refreshBuyingPowerInfo();
        updateBuyingPowerDisplay();
        updateCurrencyLabels();
        updateExchangeInfo(AppDataKey.CurrOrderType, tradeSettings);
        updateExchangeInfo(AppDataKey.IsNeedTradePIN, tradeSettings);
        updateExchangeInfo(AppDataKey.IsNeedFuturesTradePIN, tradeSettings);
        updateSideButtons();
        updatePriceLabels(true);
        updateSecondPriceField(true);
        updateThirdPriceField(true);
        updateQtyDisplay(true);
        refreshPinField();
        updateFuturesMode();
        updateDayTradingButton();
        setInputMode(inputMode);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Clearing the controller first stops submit and refresh from reaching a detached parent.
        listener = null;
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        cachedState = Integer.MIN_VALUE;
        super.onDestroyView();
    }

    /**
     * Routes each change by source type to the matching updater.
     */
    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey key) {
        super.onDataChanged(source, key);
        if (source instanceof StockQuote) {
            updateStockField(key, (StockQuote) source);
        } else if (source instanceof Board) {
            Board board = (Board) source;
            StockQuote stock = stockInfo;
            // A board change only matters for the shown stock's exchange; it redraws the exchange
            // case and both auction-flag cases so phase texts follow the market status.
            if (stock != null && stock.exchange == board.exchangeCode) {
                updateStockField(AppDataKey.Exchange, stock);
                updateStockField(AppDataKey.ATFlagBid, stockInfo);
                updateStockField(AppDataKey.ATFlagAsk, stockInfo);
            }
        } else if (source instanceof StockPosition) {
            updatePositionField(key, (StockPosition) source);
        } else if (source instanceof TradeSettings) {
            updateExchangeInfo(key, (TradeSettings) source);
        } else if (source instanceof CustomerAccount) {
            updateBuyingPowerField(key, (CustomerAccount) source);
        } else if (source instanceof MarketPermissions) {
            int ordinal = key.ordinal();
            // Two permission keys reapply the side rules, since they decide whether trigger and
            // stop-loss orders may buy.
            if (ordinal == 95 || ordinal == 96)
                setBuySide(isBuy);
        }
    }

    /**
     * Rewrites every caption in the new language; futures tickets call the quantity a number of
     * contracts.
     */
    @Override
    public void onLanguageChanged(Language lang) {
        updateTitleWidth();
        boolean isFutures = isFuturesMode();
        final int layout = isFutures ? StringResIds.LBL_NUM_OF_CONTRACT_S : StringResIds.LBL_SHARE;
        final int layout2 = isFutures ? StringResIds.LBL_NUM_OF_CONTRACT_S : StringResIds.BTN_TAB_SHARE;
        if (views.txtQty != null) {
            views.txtQty.setCapText(layout);
            final int layout3 = StringResIds.LBL_QTY;
            String tmpText = isFutures ? "" : AppUtils.getStringRes(layout3);
            views.txtQty.setPlaceHolder(tmpText);
        }
        final int layout4 = StringResIds.LBL_ORDER_AMOUNT;
        setViewTextRes(views.lblCapOrderAmount, layout4);
        final int layout5 = StringResIds.LBL_SELLABLE_QTY;
        setViewTextRes(views.lblCapSellableQty, layout5);
        final int layout6 = StringResIds.LBL_TRADE_LOT_SIZE;
        setViewTextRes(views.lblCapLotSize, layout6);
        setViewTextRes(views.lblCapLotSizePad, layout6);
        final int layout7 = (isBuy) ? StringResIds.BTN_BUY : StringResIds.BTN_SELL;
        setViewTextRes(views.btnConfirm, layout7);
        final int layout8 = StringResIds.BTN_CLEAR;
        setViewTextRes(views.btnClear, layout8);
        setViewTextRes(views.btnFuturesClear, layout8);
        updateCurrencyLabels();
        final int layout9 = StringResIds.LBL_PURCHASING_POWER;
        setViewTextRes(views.lblCapTP, layout9);
        final int layout10 = StringResIds.LBL_POSITION;
        setViewTextRes(views.lblCapPosition, layout10);
        int tmpTitle = isVnMarket ? layout2 : StringResIds.BTN_TAB_LOT;
        setViewTextRes(views.btnLotPad, tmpTitle);
        final int layout11 = StringResIds.BTN_TAB_PAD;
        setViewTextRes(views.btnNumPad, layout11);
        final int layout12 = StringResIds.BTN_BID_ASK;
        setViewTextRes(views.btnBidOffer, layout12);
        final int layout13 = StringResIds.BTN_TAB_ADVANCE;
        setViewTextRes(views.btnAdvancePad, layout13);
        if (views.txtPin != null) {
            views.txtPin.setPlaceHolder(StringResIds.LBL_PIN);
        }
        final int layout15 = StringResIds.LBL_BID;
        setViewTextRes(views.lblCapOrderBid, layout15);
        final int layout16 = StringResIds.LBL_ASK;
        setViewTextRes(views.lblCapOrderOffer, layout16);
        final int layout17 = StringResIds.LBL_BID_QTY;
        setViewTextRes(views.lblCapOrderBVol, layout17);
        final int layout18 = StringResIds.LBL_ASK_QTY;
        setViewTextRes(views.lblCapOrderOVol, layout18);
        final int layout_pos = StringResIds.LBL_DAY_TRADING;
        if (views.lblDayTrading != null)
            setViewTextRes(views.lblDayTrading, layout_pos);
        updateExchangeInfo(AppDataKey.CurrOrderType, tradeSettings);

        // Re-runs the currency case so the price unit caption is translated; a null quote makes
        // updateStockField return early.
        updateStockField(AppDataKey.TradeCurrency, stockInfo);
    }

    /**
     * Reapplies theme colors and backgrounds to every widget; the pads also redraw their own
     * buttons.
     */
    @Override
    public void onThemeChanged(ThemeColor theme) {
        super.onThemeChanged(theme);
        setViewTextColorId(views.lblCapOrderAmount, ResourceIds.FGCOLOR_TEXT_ORDER_AMOUNT);
        setViewTextColorId(views.lblValOrderAmount, ResourceIds.FGCOLOR_TEXT_ORDER_AMOUNT);
        setViewTextColorId(views.lblCapSellableQty, ResourceIds.FGCOLOR_TEXT_SELLABLE);
        setViewTextColorId(views.lblValSellableQty, ResourceIds.FGCOLOR_TEXT_SELLABLE);
        setViewTextColorId(views.lblCapLotSize, ResourceIds.FGCOLOR_TEXT_CAP);
        setViewTextColorId(views.lblValLotSize, ResourceIds.FGCOLOR_TEXT_CAP);
        setViewTextColorId(views.lblCapLotSizePad, ResourceIds.FGCOLOR_TEXT_CAP);
        setViewTextColorId(views.lblValLotSizePad, ResourceIds.FGCOLOR_TEXT_CAP);
        if (views.lblDayTrading != null)
            setViewTextColorId(views.lblDayTrading, ResourceIds.FGCOLOR_TEXT_WHITE);
        int daytradingImg = AppUtils.getThemeResId(dayTradingOn ? ResourceIds.IMG_BTN_DAY_TRADING_SQUARE_CLICK : ResourceIds.IMG_BTN_DAY_TRADING_SQUARE);
        if (views.btnDayTrading != null)
            views.btnDayTrading.setImageResource(daytradingImg);
        setViewTextColorId(views.lblValBPDebtRatio, ResourceIds.FGCOLOR_TEXT_DEF_BLACK);

        setBackgroundResource(views.btnLotPad, ResourceIds.DRAW_BTN_TAB);
        setBackgroundResource(views.btnNumPad, ResourceIds.DRAW_BTN_TAB);
        setBackgroundResource(views.btnBidOffer, ResourceIds.DRAW_BTN_TAB);
        setBackgroundResource(views.btnAdvancePad, ResourceIds.DRAW_BTN_TAB);

        setBackgroundColorId(views.viewSep1, ResourceIds.BDCOLOR_VIEW_TAB);
        setBackgroundColorId(views.viewSep9, ResourceIds.BDCOLOR_SEP_DEF);
        setBackgroundResource(views.lotPadView, ResourceIds.DRAW_BG_TICKET_QTYPAD);
        if (views.lotPadView != null)
            views.lotPadView.updateButtonBackground();
        setBackgroundResource(views.qtyPad, ResourceIds.DRAW_BG_TICKET_QTYPAD);
        if (views.qtyPad != null)
            views.qtyPad.updateBackground();
        setBackgroundResource(views.pricePad, ResourceIds.DRAW_BG_TICKET_QTYPAD);
        if (views.pricePad != null)
            views.pricePad.updateBackground();
        setBackgroundResource(views.containerNumPad, ResourceIds.DRAW_BG_TICKET_QTYPAD);
        if (views.numPadView != null)
            views.numPadView.refreshView();
        setBackgroundResource(views.viewBidOfferPad, ResourceIds.DRAW_BG_TICKET_QTYPAD);
        setBackgroundResource(views.viewAdvancePad, ResourceIds.DRAW_BG_TICKET_QTYPAD);
        setBackgroundColorId(views.viewAdvancePadLine, ResourceIds.BDCOLOR_ADVANCEPAD_LINE);

        if (views.lblCapBuy != null)
            views.lblCapBuy.setTextColor(AppUtils.getThemeColor(isVnMarket ? ResourceIds.FGCOLOR_TEXT_BID : ResourceIds.FGCOLOR_TEXT_DEF_GRAY));
        if (views.lblCapSell != null)
            views.lblCapSell.setTextColor(AppUtils.getThemeColor(isVnMarket ? ResourceIds.FGCOLOR_TEXT_ASK : ResourceIds.FGCOLOR_TEXT_DEF_GRAY));

        if (views.viewBgDirectBuy != null) {
            int bdClr = AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT);
            views.viewBgDirectBuy.setColors(0, bdClr);
        }
        if (views.viewBgDirectSell != null) {
            int bdClr = AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT);
            views.viewBgDirectSell.setColors(0, bdClr);
        }

        int sepClr = AppUtils.getThemeColor(ResourceIds.BDCOLOR_SEP_DEF);
        if (views.viewBidAskSep != null)
            views.viewBidAskSep.setBackgroundColor(sepClr);
        if (views.orderBidQueueSep != null)
            views.orderBidQueueSep.setBackgroundColor(sepClr);

        if (views.viewBgBid != null) {
            int bdClr = AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT);
            views.viewBgBid.setColors(0, bdClr);
        }
        if (views.viewBgOffer != null) {
            int bdClr = AppUtils.getThemeColor(ResourceIds.BDCOLOR_ROW_HIGHLIGHT);
            views.viewBgOffer.setColors(0, bdClr);
        }
        // VN queues sit on a transparent background; other markets use the default view color.
        final int bgColor = isVnMarket ? ResourceIds.TRANSPARANT : ResourceIds.BGCOLOR_VIEW_DEF;
        setBackgroundColorId(views.orderBidQueue, bgColor);
        if (views.orderBidQueue != null) {
            views.orderBidQueue.applyStyle(theme);
        }
        setBackgroundColorId(views.orderAskQueue, bgColor);
        if (views.orderAskQueue != null) {
            views.orderAskQueue.applyStyle(theme);
        }

        int textClr = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
        setViewTextColor(views.lblCapOrderBid, textClr);
        setViewTextColor(views.lblCapOrderBVol, textClr);
        setViewTextColor(views.lblCapOrderOffer, textClr);
        setViewTextColor(views.lblCapOrderOVol, textClr);

        updateSideButtons();
        updateBuyingPowerDisplay();
        // Bid and ask are redrawn from a blank quote when none is set, so their colors follow the
        // theme either way.
        StockQuote info = (stockInfo != null) ? stockInfo : new StockQuote(null);
        updateStockField(AppDataKey.BidPrice, info);
        updateStockField(AppDataKey.AskPrice, info);
    }
}
