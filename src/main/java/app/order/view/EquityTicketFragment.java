/*
 * Drives an order ticket that holds up to three prices and a quantity for one attached StockQuote.
 * The user sets them with up/down stepper buttons or types them on a number pad, and the ticket
 * shows formatted values, captions and the resulting amount. setProduct attaches a quote and
 * subscribes to its listenedFields, and onDataChanged routes each change into
 * onProductFieldChanged, which keeps the tick-size key, lot step and currency current. The code
 * picked in the select view (productCode) sets which price rows apply: "212" is what isTriggerMode
 * checks and "211" what isStopGainMode checks. Prices are stored divided by the quote's divisor
 * ("toma") and multiplied back for tick rounding and for the record submitOrder hands to
 * orderListener. Every view write is posted through AppUtils.runOnUiThread.
 */
package app.order.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.melbelio.ButtonStateRunnable;
import app.dispatch.TaskRunner;
import app.equity.ui.ViewUpdateTask;
import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.AppBaseDelegate;
import app.ids.ClickAction;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.market.Board;
import app.model2.StockQuote;
import app.model3.StoryRecord;
import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.event.IndexData;
import app.quote.Quote;
import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.ui.IndexedClickListener;
import app.ui.NumPadListener;
import app.ui.OrderField;
import app.ui.PadMode;
import app.ui.UiTask;
import app.ui3.AdapterHost;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;
import app.util.DataUtils;

import com.taltelin.mobilecore.tcuicomponent.TCUCNumPadView;
import com.taltelin.mobilecore.tcuicomponent.UCTextSelectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class EquityTicketFragment extends AdapterHost implements DataObserver, IndexedClickListener, NumPadListener {
    public static final int DEFAULT_MODE = 0;
    public OrderPanelCallback orderListener = null;
    /**
     * Its view fields stay null until onCreateView fills them, so UI writes made earlier (for
     * example from the constructor's resetState) must tolerate null views, as setTextOnUi does.
     */
    public final TicketViewHolder views = new TicketViewHolder(null);

    public AppBaseDelegate appContext = null;
    public AppSettings settings = AppSettings.getInstance();
    public TradeSettings orderStore = TradeSettings.getInstance();
    public TCUCNumPadView numPad;
    public UCTextSelectView selectView = null;

    // Logic fields
    public final ArrayList<AppDataKey> listenedFields = new ArrayList<>();
    /**
     * The constructor fills this with MaxQty alone, and access to it is guarded by synchronizing
     * on the list.
     */
    public final ArrayList<AppDataKey> requiredFields = new ArrayList<>();
    /**
     * Holds the codes offered by the select view, in row order, so a row index and a list index
     * refer to the same code. Every read and write synchronizes on the list, because
     * loadValidityOptions can run on a different thread from the UI lambdas that read it.
     */
    public final ArrayList<String> validityOptions = new ArrayList<>();
    public StockQuote product = null;
    public IndexData position = null;
    public String sessionId = null;
    /**
     * Stored divided by the quote's divisor. resetState, called from the constructor, replaces the
     * NaN start value with 0, and a 0 price makes roundPrice seed from the quote instead of
     * stepping.
     */
    public double mainPrice = Double.NaN;
    public double secondPrice = Double.NaN;
    public double thirdPrice = Double.NaN;
    public long quantity = 0;
    /**
     * Acts as the lot size. Every place that sets it keeps it at 1 or more, which onQtyClick and
     * commitActiveField rely on because they divide by it.
     */
    public long quantityStep = 1;
    /**
     * Gates the three price steppers. onQtyClick checks qtyEditable instead.
     */
    public boolean buttonsEnabled = true;
    public boolean qtyEditable = true;
    public int activeField = 0; // 0: Price1, 1: Price2, 2: Price3, 3: Qty, 4: None
    /**
     * This key is passed to tickSizeManager for every rounding and stepping call. resetState
     * clears it, and the product's spread fields restore it in onProductFieldChanged.
     */
    public String tickSizeKey = null;
    public String productCode = null;

    // Texts
    public String mainPriceText = null;
    /**
     * These texts are the raw typed strings of the field being edited. commitActiveField parses
     * them into the numeric fields and reformats them.
     */
    public String secondPriceText = null;
    public String thirdPriceText = null;
    public String qtyText = null;
    /**
     * This snapshot of productCode is taken when price 1 becomes active. While activeField is 0,
     * isPriceEmpty and updateMainPriceLabels read it, and committing price 1 copies it back into
     * productCode.
     */
    public String savedProductCode = null;

    // Flags
    public boolean isStockMode = false;
    /**
     * When either mode flag is set, resetState starts quantity at 1, the quantity caption switches
     * to contracts, and loadValidityOptions takes its codes from a board.
     */
    public boolean isWarrantMode = false;
    /**
     * Set in onProductFieldChanged when a reference quote with a positive last price is found.
     */
    public boolean hasPriceReference = false;

    /**
     * Stepper for price 1. A button tag of "1" means up and any other tag means down. The pending
     * edit is committed first, so stepping starts from the typed value. The price is scaled by
     * toma before rounding: with divisor 1000 and mainPrice 10.5, roundPrice gets 10500, and a
     * tick result of 10550 stores 10.55. With no product, roundPrice returns NaN, so the price
     * becomes NaN and its label shows empty.
     */
    public static void onPriceUpClick1(EquityTicketFragment fragment, View view) {
        if (!fragment.buttonsEnabled || !(view instanceof Button)) {
            return;
        }
        boolean isUp = ((Button) view).getTag() != null && ((Button) view).getTag().equals("1");
        
        fragment.commitActiveField(); // Ensure current value is saved
        fragment.activeField = 4; // Unselect fields
        fragment.refreshActiveField();

        double toma = fragment.product != null ? fragment.product.divisor : 1.0;
        double price = fragment.mainPrice;
        double roundedPrice = fragment.roundPrice(price * toma, isUp);
        fragment.mainPrice = roundedPrice / toma;

        fragment.updateMainPriceLabels(true);
        fragment.updateMainPriceLabel(true);
    }

    /**
     * In trigger mode, a second price of zero or less is seeded from mainPrice unrounded instead
     * of being stepped. A NaN second price fails the <= 0 test and goes through roundPrice.
     */
    public static void onPriceUpClick2(EquityTicketFragment fragment, View view) {
        if (!fragment.buttonsEnabled || !(view instanceof Button)) {
            return;
        }
        boolean isUp = ((Button) view).getTag() != null && ((Button) view).getTag().equals("1");

        fragment.commitActiveField(); // Ensure current value is saved
        fragment.activeField = 4; // Unselect fields
        fragment.refreshActiveField();

        double toma = fragment.product != null ? fragment.product.divisor : 1.0;
        if (fragment.isTriggerMode() && fragment.secondPrice <= 0) {
            fragment.secondPrice = fragment.mainPrice;
        } else {
            double price = fragment.secondPrice;
            double roundedPrice = fragment.roundPrice(price * toma, isUp);
            fragment.secondPrice = roundedPrice / toma;
        }

        fragment.updateSecondPrice(true);
        fragment.updateSecondPriceLabel(true);
    }

    /**
     * Same as price 2: in trigger mode, a third price of zero or less is copied from mainPrice,
     * and other values are tick-stepped.
     */
    public static void onPriceUpClick3(EquityTicketFragment fragment, View view) {
        if (!fragment.buttonsEnabled || !(view instanceof Button)) {
            return;
        }
        boolean isUp = ((Button) view).getTag() != null && ((Button) view).getTag().equals("1");

        fragment.commitActiveField(); // Ensure current value is saved
        fragment.activeField = 4; // Unselect fields
        fragment.refreshActiveField();

        double toma = fragment.product != null ? fragment.product.divisor : 1.0;
        if (fragment.isTriggerMode() && fragment.thirdPrice <= 0) {
            fragment.thirdPrice = fragment.mainPrice;
        } else {
            double price = fragment.thirdPrice;
            double roundedPrice = fragment.roundPrice(price * toma, isUp);
            fragment.thirdPrice = roundedPrice / toma;
        }

        fragment.updateThirdPrice(true);
        fragment.updateThirdPriceLabel(true);
    }

    /**
     * Steps by one lot, clamps at 0 and floors to a whole number of lots. With step 100, pressing
     * up from 250 gives 350, which floors to 300. Pressing down from 50 gives -50, which clamps to
     * 0.
     */
    public static void onQtyClick(EquityTicketFragment fragment, View view) {
        if (!fragment.qtyEditable || !(view instanceof Button)) {
            return;
        }
        boolean isUp = ((Button) view).getTag() != null && ((Button) view).getTag().equals("1");

        fragment.commitActiveField(); // Ensure current value is saved
        fragment.activeField = 4; // Unselect fields
        fragment.refreshActiveField();

        long tempQuantity = isUp ? fragment.quantity + fragment.quantityStep : fragment.quantity - fragment.quantityStep;
        if (tempQuantity < 0) {
            fragment.quantity = 0;
        } else {
            fragment.quantity = (tempQuantity / fragment.quantityStep) * fragment.quantityStep;
        }

        fragment.updateQtyDisplay(true);
        fragment.updateQtyLabel(true);
    }

    /**
     * Commits any open edit, then rounds the given price to the tick and writes it to all three
     * prices. A NaN price leaves the prices as they were. Every caption is redrawn as valid and
     * every value label is redrawn afterwards.
     */
    public void applyRoundedPrice(boolean enabled, double price) {
        if (this.activeField == 0 || this.activeField == 1 || this.activeField == 2 || this.activeField == 3) {
            commitActiveField();
        }

        double toma = (this.product != null) ? this.product.divisor : 1.0;
        if (!Double.isNaN(price)) {
            double roundedPrice = appContext.tickSizeManager.roundToTick(this.tickSizeKey, toma * price);
            double adj = roundedPrice / toma;
            this.mainPrice = adj;
            this.secondPrice = adj;
            this.thirdPrice = adj;
        }

        updateQtyLabel(true);
        updateMainPriceLabel(true);
        updateSecondPriceLabel(true);
        updateThirdPriceLabel(true);

        updateMainPriceLabels(true);
        updateSecondPrice(true);
        updateThirdPrice(true);
        updateQtyDisplay(true);
    }

    /**
     * Redraws every caption as valid and posts the highlight change. It then loads the edit text
     * of the newly active field from its committed value, so the pad opens with the current
     * number. Choosing price 1 also takes the productCode snapshot, and activeField 4 loads
     * nothing.
     */
    public final void refreshActiveField() {
        final int bgResDefault = DrawableIds.btn_gray_highlight; // Default background
        final int bgResHighlight = DrawableIds.bd_orange_highlight; // Highlight background

        updateMainPriceLabel(true);
        updateSecondPriceLabel(true);
        updateThirdPriceLabel(true);
        updateQtyLabel(true);

        // Update Backgrounds
        AppUtils.runOnUiThread(new ButtonStateRunnable(this, bgResHighlight, bgResDefault, 1), AppBaseDelegate.currentActivity);

        // Load the edit text of the active field from its current value
        switch (this.activeField) {
            case 0: {
                this.mainPriceText = formatPrice(this.mainPrice);
                this.savedProductCode = this.productCode;
                break;
            }
            case 1: {
                this.secondPriceText = formatPrice(this.secondPrice);
                break;
            }
            case 2: {
                this.thirdPriceText = formatPrice(this.thirdPrice);
                break;
            }
            case 3: {
                this.qtyText = formatQty(this.quantity);
                break;
            }
        }
    }

    /**
     * The amount is mainPrice × divisor × quantity. For example, 10.5 × 1000 × 300 gives
     * 3,150,000. A NaN price gives a NaN amount, which is handed to the formatter as is.
     */
    public final void updateAmount() {
        double toma = (this.product != null) ? this.product.divisor : 1.0;
        double amount = this.mainPrice * toma * this.quantity;
        String formattedAmount = QuoteFormatter.formatDefault(QuoteColumn.TicketAmount, amount);
        setTextOnUi(this.views.lblValAmount, formattedAmount);
    }

    @Override
    public void onPause() {
        // Undoes the IsOrderT1 registration made in onResume, so orderStore stops calling back
        // while the fragment is paused.
        this.orderStore.unregister(this, AppDataKey.IsOrderT1);
        super.onPause();
    }

    /**
     * Shows the ticked square image when orderStore.isOrderT1 is set and the plain one otherwise,
     * mapped through the current theme.
     */
    public final void updateOrderButton() {
        boolean isT1 = this.orderStore.isOrderT1;
        int resId = ResourceIds.IMG_BTN_CLICK_SQUARE;
        if (isT1) {
            resId = ResourceIds.IMG_BTN_CLICK_SQUARE_TICK;
        }
        resId = AppUtils.getThemeResId(resId);
        UiTask uiTask = new UiTask(this, resId, 2);
        AppUtils.runOnUiThread(uiTask, AppBaseDelegate.currentActivity);
    }

    /**
     * Forces a reselect of the current code, or "04" when none is set. This resets and reloads
     * every field before the value labels, amount and order button are redrawn.
     */
    @Override
    public void onResume() {
        super.onResume();
        String code = this.productCode;
        if (code == null) {
            code = "04";
        }
        selectProduct(code, true);
        updateMainPriceLabels(true);
        updateSecondPrice(true);
        updateThirdPrice(true);
        updateQtyDisplay(true);
        updateAmount();
        updateOrderButton();

        // Posting defers one more updateModeFlags until the root view's message queue runs it. The
        // IsOrderT1 registration comes last, so later changes reach onDataChanged and
        // updateOrderButton.
        this.views.root.post(this::updateModeFlags);
        this.orderStore.register(this, AppDataKey.IsOrderT1);
    }

    /**
     * Shows the committed price with its integer part grouped by formatPriceText. When
     * isPriceEmpty holds, the value shows a single space and the special label shows the
     * market-price text instead; the special view is toggled only when that text is non-empty.
     * While price 1 is being edited and useEditText is set, the typed text is shown instead of the
     * committed price.
     */
    public final void updateMainPriceLabels(boolean useEditText) {
        boolean priceEmpty = isPriceEmpty();
        String text = "";
        String priceText = (Double.isNaN(this.mainPrice) || !(this.mainPrice > 0.0)) ? "" : QuoteFormatter.formatDefault(QuoteColumn.TicketPrice, this.mainPrice);
        String priceText2 = !android.support.v4.media.SharedHelpers.isEmpty(priceText) ? formatPriceText(priceText) : "";
        String formatPriceText = formatPriceText(this.mainPriceText);
        boolean isAllowedCode = AppUtils.isAllowedCode(this.activeField == 0 ? this.savedProductCode : this.productCode);
        if (!isAllowedCode) {
            text = AppUtils.getStringRes(StringResIds.LBL_MARKET_PRICE);
        }
        if (priceEmpty) {
            priceText2 = " ";
        } else if (useEditText && this.activeField == 0) {
            priceText2 = formatPriceText;
        }
        boolean showSpecialPrice = priceEmpty && !android.support.v4.media.SharedHelpers.isEmpty(text);
        AppUtils.runOnUiThread(new ViewUpdateTask(this, showSpecialPrice, 2), AppBaseDelegate.currentActivity);
        setTextOnUi(this.views.lblValSpecialPrice1, text);
        setTextOnUi(this.views.lblValPrice1, priceText2);
        updateAmount();
    }

    /**
     * Shows the formatted second price, or the typed text while field 1 is edited and useEditText
     * is set. Non-positive and NaN prices show as empty.
     */
    public final void updateSecondPrice(boolean useEditText) {
        String text = (Double.isNaN(this.secondPrice) || !(this.secondPrice > 0.0)) ? "" : QuoteFormatter.formatDefault(QuoteColumn.TicketPrice, this.secondPrice);
        String formatPriceText = android.support.v4.media.SharedHelpers.isEmpty(text) ? "" : formatPriceText(text);
        String formatPriceText2 = formatPriceText(this.secondPriceText);
        if (useEditText && this.activeField == 1) {
            formatPriceText = formatPriceText2;
        }
        setTextOnUi(this.views.lblValPrice2, formatPriceText);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Does the same for the third price, with field 2 as the edited field.
     */
    public final void updateThirdPrice(boolean useEditText) {
        String text = (Double.isNaN(this.thirdPrice) || !(this.thirdPrice > 0.0)) ? "" : QuoteFormatter.formatDefault(QuoteColumn.TicketPrice, this.thirdPrice);
        String formatPriceText = android.support.v4.media.SharedHelpers.isEmpty(text) ? "" : formatPriceText(text);
        String formatPriceText2 = formatPriceText(this.thirdPriceText);
        if (useEditText && this.activeField == 2) {
            formatPriceText = formatPriceText2;
        }
        setTextOnUi(this.views.lblValPrice3, formatPriceText);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A quantity of 0 or less shows as empty. While field 3 is edited, the typed text is parsed
     * instead: an unparsable or non-positive entry shows empty, and any other value is formatted
     * with the quantity column. The amount is recomputed afterwards.
     */
    public final void updateQtyDisplay(boolean useEditText) {
        QuoteColumn qtyCol = QuoteColumn.FormatQty;
        String text = this.quantity > 0 ? QuoteFormatter.formatDefault(qtyCol, this.quantity) : "";
        if (this.quantity > 0 && this.quantityStep > 0 && this.quantity > 0) {
            String.format(Locale.US, "(%s)", QuoteFormatter.formatDefault(qtyCol, Long.valueOf(this.quantity / this.quantityStep)));
        }
        if (useEditText && this.activeField == 3) {
            long parseLongOr = DataUtils.parseLongOr(this.qtyText, 0L);
            if (parseLongOr > 0) {
                text = QuoteFormatter.formatDefault(qtyCol, Long.valueOf(parseLongOr));
            } else {
                text = "";
            }
        }
        setTextOnUi(this.views.lblValQty, text);
        updateAmount();
    }

    /**
     * Every button is null-checked before wiring, so a layout without some of them still works.
     * The trailing comments name the button, and each listener's integer argument selects among
     * that listener class's cases. The select view reports rows to onIndexedClick. The pad is
     * obtained only once and starts hidden. loadValidityOptions runs last and ends by
     * force-selecting a code, which resets the ticket.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        if (this.views.btnPriceDown1 != null) {
            this.views.btnPriceDown1.setOnClickListener(new PanelClickListener(this, 1)); // btnPriceDown1
        }
        if (this.views.btnPriceUp1 != null) {
            this.views.btnPriceUp1.setOnClickListener(new ToggleClickListener(this, 1)); // btnPriceUp1
        }
        if (this.views.btnPriceDown2 != null) {
            this.views.btnPriceDown2.setOnClickListener(new OrderT1ClickListener(this, 1)); // btnPriceDw2
        }
        if (this.views.btnPriceUp2 != null) {
            this.views.btnPriceUp2.setOnClickListener(new ClickAction(this, 23)); // btnPriceUp2
        }
        if (this.views.btnPriceDown3 != null) {
            this.views.btnPriceDown3.setOnClickListener(new BuyModeClickListener(this, 1)); // btnPriceDown3
        }
        if (this.views.btnPriceUp3 != null) {
            this.views.btnPriceUp3.setOnClickListener(new SellModeClickListener(this, 1)); // btnPriceUp3
        }
        if (this.views.btnQtyDown != null) {
            this.views.btnQtyDown.setOnClickListener(new ModeSwitchClickListener(this, 1)); // btnQtyDown
        }
        if (this.views.btnQtyUp != null) {
            this.views.btnQtyUp.setOnClickListener(new PanelClickListener(this, 2)); // btnQtyUp
        }
        if (this.views.btnPrice1 != null) {
            this.views.btnPrice1.setOnClickListener(new ToggleClickListener(this, 2)); // btnPrice1
        }
        if (this.views.btnPrice2 != null) {
            this.views.btnPrice2.setOnClickListener(new BuyModeClickListener(this, 0)); // btnPrice2
        }
        if (this.views.btnPrice3 != null) {
            this.views.btnPrice3.setOnClickListener(new SellModeClickListener(this, 0)); // btnPrice3
        }
        if (this.views.btnQty != null) {
            this.views.btnQty.setOnClickListener(new ModeSwitchClickListener(this, 0)); // btnQty
        }
        if (this.views.btnBuy != null) {
            this.views.btnBuy.setOnClickListener(new PanelClickListener(this, 0)); // btnBuy
        }
        if (this.views.btnSell != null) {
            this.views.btnSell.setOnClickListener(new ToggleClickListener(this, 0)); // btnSell
        }
        if (this.views.btnOrderT1 != null) {
            this.views.btnOrderT1.setOnClickListener(new OrderT1ClickListener(this, 0)); // btnOrderT1
        }

        if (this.selectView != null) {
            this.selectView.clickable = true;
            this.selectView.selectMode = 1;
            this.selectView.callback = this; // IndexedClickListener
        }

        if (this.numPad == null) {
            this.numPad = app.ui.NumPadProvider.obtain(getActivity());
            this.numPad.setAvailableModes(new ArrayList<>(Arrays.asList(PadMode.NumPad)));
            this.numPad.setVisibility(View.INVISIBLE);
        }

        loadValidityOptions();
    }

    /**
     * The null check runs inside the runnable, so calls made before onCreateView or after views
     * are gone do nothing. The text is captured when the call is made.
     */
    public final void setTextOnUi(final TextView textView, final String text) {
        Runnable task = () -> { if (textView != null) textView.setText(text); };
        Locale locale = AppUtils.VIETNAM_LOCALE;
        AppUtils.runOnUiThread(task, AppBaseDelegate.currentActivity);
    }

    /**
     * A false enabled value marks the field as required: red border, red text and the required
     * string. A true value restores the gray border, text color 0 and an empty string. The caption
     * updaters use it as a valid/invalid flag.
     */
    public final void setButtonState(final Button button, final boolean enabled) {
        String str;
        int drawableId;
        int textColor;
        if (enabled) {
            str = "";
        } else {
            str = AppUtils.getStringRes(StringResIds.LBL_REQUIRED);
        }
        if (enabled) {
            drawableId = DrawableIds.btn_gray_highlight;
        } else {
            drawableId = DrawableIds.bd_red_highlight;
        }
        if (enabled) {
            textColor = 0;
        } else {
            textColor = Color.RED;
        }
        ButtonStyleUpdater buttonStyleUpdater = new ButtonStyleUpdater(this, button, drawableId, textColor, str);
        Locale locale = AppUtils.VIETNAM_LOCALE;
        AppUtils.runOnUiThread(buttonStyleUpdater, AppBaseDelegate.currentActivity);
    }

    /**
     * The caption reads trigger price in trigger mode, stop gain in stop-gain mode, and plain
     * price otherwise.
     */
    public final void updateMainPriceLabel(boolean enabled) {
        String label = AppUtils.getStringRes(StringResIds.LBL_PRICE);
        if (isTriggerMode()) {
            label = AppUtils.getStringRes(StringResIds.LBL_TRIGGER_PRICE);
        } else if (isStopGainMode()) {
            label = AppUtils.getStringRes(StringResIds.LBL_STOP_GAIN);
        }
        setTextOnUi(this.views.lblCapPrice1, label);
        setButtonState(this.views.btnPrice1, enabled);
    }

    /**
     * The second caption is blank unless trigger or stop-gain mode supplies a label.
     */
    public final void updateSecondPriceLabel(boolean enabled) {
        String label = "";
        if (isTriggerMode()) {
            label = AppUtils.getStringRes(StringResIds.LBL_INITIAL_LOWER_LIMIT);
        } else if (isStopGainMode()) {
            label = AppUtils.getStringRes(StringResIds.LBL_STOP_LOSS);
        }
        setTextOnUi(this.views.lblCapPrice2, label);
        setButtonState(this.views.btnPrice2, enabled);
    }

    /**
     * Only stop-gain mode has a third caption.
     */
    public final void updateThirdPriceLabel(boolean enabled) {
        String label = "";
        if (isStopGainMode()) {
            label = AppUtils.getStringRes(StringResIds.LBL_LOWER_LIMIT);
        }
        setTextOnUi(this.views.lblCapPrice3, label);
        setButtonState(this.views.btnPrice3, enabled);
    }

    /**
     * Stock and warrant modes count contracts, and every other mode counts quantity.
     */
    public final void updateQtyLabel(boolean enabled) {
        int labelId;
        if (this.isStockMode || this.isWarrantMode) {
            labelId = StringResIds.LBL_NUM_OF_CONTRACT;
        } else {
            labelId = StringResIds.LBL_QTY;
        }
        String label = AppUtils.getStringRes(labelId);
        setTextOnUi(this.views.lblCapQty, label);
        setButtonState(this.views.btnQty, enabled);
    }

    /**
     * An empty code is ignored, and the same code is skipped unless force is set. resetState must
     * run before refreshAllFields: it clears tickSizeKey and quantityStep, which the product's
     * fields then restore. The order buttons come back only when a product is attached and the
     * code passes AppUtils.isAllowedCode.
     */
    public final void selectProduct(final String productCode, boolean force) {
        if (android.support.v4.media.SharedHelpers.isEmpty(productCode)) {
            return;
        }
        if (!force && this.productCode != null && productCode.equals(this.productCode)) {
            return;
        }

        this.productCode = productCode;
        resetState();
        StockQuote stockQuote = this.product;
        refreshAllFields();
        refreshActiveField();
        updateModeFlags();
        
        // read again: the instrument reply may set the product (setProduct, on the reply's thread) while the screen resumes
        boolean enabled = this.product != null;
        setOrderEnabled(enabled && AppUtils.isAllowedCode(productCode));
        setQtyEditable(true);

        updateMainPriceLabels(false);
        updateSecondPrice(false);
        updateThirdPrice(false);
        updateQtyDisplay(false);
        updateQtyLabel(true);
        updateMainPriceLabel(true);
        updateSecondPriceLabel(true);
        updateThirdPriceLabel(true);

        // indexOf returns -1 when the code is not among the offered options, and that -1 is passed
        // to setSelected as is.
        AppUtils.runOnUiThread(() -> { if (this.selectView != null) { int sel; synchronized (this.validityOptions) { sel = this.validityOptions.indexOf(this.productCode); } this.selectView.setSelected(sel); } }, AppBaseDelegate.currentActivity);
    }

    /**
     * Returns false when no code is set, so the default state is neither trigger nor stop-gain.
     */
    public final boolean isTriggerMode() {
        if (android.support.v4.media.SharedHelpers.isEmpty(this.productCode)) {
            return false;
        }
        return this.productCode.equals("212");
    }

    /**
     * Zeroes all three prices, closes editing (activeField 4) and blanks every edit text. In stock
     * or warrant mode the quantity starts at 1, and otherwise at 0. Order and quantity controls
     * are disabled until selectProduct or setProduct enables them again.
     */
    public final void resetState() {
        this.mainPrice = 0.0d;
        this.secondPrice = 0.0d;
        this.thirdPrice = 0.0d;
        this.activeField = 4;
        this.quantity = !this.isStockMode && !this.isWarrantMode ? 0L : 1L;
        this.tickSizeKey = null;
        this.quantityStep = 1L;
        this.mainPriceText = "";
        this.secondPriceText = "";
        this.thirdPriceText = "";
        this.qtyText = "";
        setQtyEditable(false);
        setOrderEnabled(false);
    }

    /**
     * Turns the active field's typed text into its value. For prices, an unparsable entry gives 0
     * and a 0 value becomes an empty text. For quantity, the value is floored to whole lots only
     * once it reaches one lot: with step 100, "250" becomes 200 but "50" stays 50. With
     * activeField 4 nothing changes.
     */
    public final void commitActiveField() {
        int i = this.activeField;
        if (i != 0) {
            if (i == 1) {
                this.secondPrice = parsePrice(this.secondPriceText);
                this.secondPriceText = formatPrice(this.secondPrice);
                updateSecondPrice(false);
                return;
            } else if (i == 2) {
                this.thirdPrice = parsePrice(this.thirdPriceText);
                this.thirdPriceText = formatPrice(this.thirdPrice);
                updateThirdPrice(false);
                return;
            } else if (i != 3) {
                return;
            } else {
                long parseLongOr = DataUtils.parseLongOr(this.qtyText, 0L);
                long step = this.quantityStep;
                long lots = parseLongOr / step;
                if (parseLongOr >= step) {
                    parseLongOr = lots * step;
                }
                this.quantity = parseLongOr;
                this.qtyText = formatQty(parseLongOr);
                updateQtyDisplay(false);
                return;
            }
        }
        // For price 1, productCode is restored from the snapshot. When isPriceEmpty holds, the
        // price is stored as 0 and its text as empty, whatever was typed.
        this.productCode = this.savedProductCode;
        this.mainPrice = isPriceEmpty() ? 0.0d : parsePrice(this.mainPriceText);
        this.mainPriceText = isPriceEmpty() ? "" : formatPrice(this.mainPrice);
        updateMainPriceLabels(false);
    }

    /**
     * While price 1 is being edited, the check uses the snapshot code rather than productCode. An
     * empty price here means the code fails AppUtils.isAllowedCode.
     */
    public final boolean isPriceEmpty() {
        String code = this.activeField == 0 ? this.savedProductCode : this.productCode;
        return !AppUtils.isAllowedCode(code);
    }

    /**
     * The second row is enabled only in trigger or stop-gain mode, and the third only in stop-gain
     * mode. With code "211" all three rows are enabled, with "212" the first two, and with any
     * other code only the first.
     */
    public final void setOrderEnabled(boolean enabled) {
        this.buttonsEnabled = enabled;
        final boolean secondEnabled = enabled && (isTriggerMode() || isStopGainMode());
        final boolean thirdEnabled = this.buttonsEnabled && isStopGainMode();
        ButtonEnableUpdater runnable = new ButtonEnableUpdater(this, enabled, secondEnabled, thirdEnabled);
        Locale locale = AppUtils.VIETNAM_LOCALE;
        AppUtils.runOnUiThread(runnable, AppBaseDelegate.currentActivity);
    }

    /**
     * The flag is stored at once, so onQtyClick sees the change immediately, while the visual
     * change is posted to the UI thread.
     */
    public final void setQtyEditable(boolean editable) {
        this.qtyEditable = editable;
        TaskRunner taskRunner = new TaskRunner(this, 21);
        Locale locale = AppUtils.VIETNAM_LOCALE;
        AppUtils.runOnUiThread(taskRunner, AppBaseDelegate.currentActivity);
    }

    /**
     * Works on divisor-scaled prices. A price of exactly 0 is seeded from the quote's nominal
     * price, or its previous close when that is missing, and the seed is returned unstepped. For
     * example, nominal 12.3 with divisor 1000 returns 12300. When neither value is positive, the
     * price stays 0 and is stepped from 0. With no product, the result is NaN.
     */
    public final double roundPrice(double price, boolean up) {
        if (this.product == null) {
            return Double.NaN;
        }
        boolean disableRounding = false;
        // Without a price yet, start from the quote's own price instead of stepping
        if (price == 0.0) {
            double toma = (this.product != null) ? this.product.divisor : 1;
            double basePrice = 0.0;
            if (this.product != null) {
                if (!Double.isNaN(this.product.nominalPrice) && this.product.nominalPrice > 0.0) {
                    basePrice = this.product.nominalPrice;
                } else if (!Double.isNaN(this.product.prevClose) && this.product.prevClose > 0.0) {
                    basePrice = this.product.prevClose;
                }
            }
            price = basePrice * toma;

            if (price > 0.0) {
                disableRounding = true;
            }
        }
        if (disableRounding) {
            return price;
        }
        return up ? appContext.tickSizeManager.stepUp(this.tickSizeKey, price)
                : appContext.tickSizeManager.stepDown(this.tickSizeKey, price);
    }

    /**
     * An exchange of Local takes orderStore.dayBeginFlagsCas. Otherwise, stock and warrant modes
     * take the order types of the matching board; when the board is absent or empty, the list
     * stays empty. Every other case offers a single code chosen by AppUtils.isFutureExchange.
     */
    public final void loadValidityOptions() {
        synchronized (this.validityOptions) {
            if (this.validityOptions.size() > 0) {
                this.validityOptions.clear();
            }
            
            if ((this.product != null ? AppUtils.getExchange(this.product.code) : Exchange2.None).equals(Exchange2.Local)) {
                this.validityOptions.addAll(this.orderStore.dayBeginFlagsCas);
            } else if (this.isStockMode || this.isWarrantMode) {
                Board board = this.orderStore.getSymbolInfo(this.isWarrantMode ? "SI_G2SOF" : "SI_G2FF");
                if (board != null && board.orderTypes.size() > 0) {
                    this.validityOptions.addAll(board.orderTypes);
                }
            } else {
                // Grey-market products (.FUTU/.PM) take limit code "012"; US and SSE/SZSE take "04".
                if (this.product != null && AppUtils.isFutureExchange(this.product.code)) {
                    this.validityOptions.add("012"); 
                } else {
                    this.validityOptions.add("04");
                }
            }
        }
        
        // Fall back to the first option if the current one is not offered
        String selectionCode = !android.support.v4.media.SharedHelpers.isEmpty(this.orderStore.currOrderType) ?
                this.orderStore.currOrderType : this.productCode;
        // Labels are built under the same lock as the codes, so each label's position matches its
        // code's index.
        ArrayList<String> displayList = new ArrayList<>();
        synchronized (this.validityOptions) {
        if (this.validityOptions.size() > 0) {
            if (selectionCode != null && !this.validityOptions.contains(selectionCode)) {
                selectionCode = (String) android.support.v4.media.session.CommonHelpers.firstItem(this.validityOptions);
            }
        }

        // Populate UI Select View
        for (String code : this.validityOptions) {
            String label;
            if (this.isStockMode || this.isWarrantMode) {
                label = QuoteFormatter.orderTypeLabel(code);
            } else {
                label = this.orderStore.getSymbolText(code, this.settings.language);
            }
            // An empty label falls back to the LBL_OT_LO string.
            if (android.support.v4.media.SharedHelpers.isEmpty(label)) {
                label = AppUtils.getStringRes(StringResIds.LBL_OT_LO);
            }
            displayList.add(label);
        }
        }
        
        AppUtils.runOnUiThread(() -> { if (this.selectView != null) this.selectView.setSelections(displayList); }, AppBaseDelegate.currentActivity);

        updateModeFlags();
        // A force reselect follows, so a new option list always resets prices and quantity. A null
        // selection code returns early.
        selectProduct(selectionCode, true);
    }

    /**
     * The price rows and the stop-gain row follow the current mode, and stock or warrant mode asks
     * for the single-input layout. The flags are computed now and applied on the UI thread.
     */
    public final void updateModeFlags() {
        boolean isModeActive = isTriggerMode() || isStopGainMode();
        
        final boolean isPriceSectionVisible = isModeActive;
        final boolean isStopGainVisible = isStopGainMode();
        final boolean isSingleInputMode = this.isStockMode || this.isWarrantMode;

        LayoutRefreshTask layoutRefreshTask = 
            new LayoutRefreshTask(this, isSingleInputMode, isPriceSectionVisible, isStopGainVisible, this);
        Locale locale = AppUtils.VIETNAM_LOCALE;
        AppUtils.runOnUiThread(layoutRefreshTask, AppBaseDelegate.currentActivity);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Every view reference below comes from this layout.
        View view = layoutInflater.inflate(LayoutRes.ticket_equity_input_view_ctrl, viewGroup, false);
        ViewGroup rootView = (ViewGroup) view;
        
        this.views.root = rootView;
        this.views.containerExtra = rootView.findViewById(ViewIds.container_Extra);
        this.views.containerPriceInput1 = rootView.findViewById(ViewIds.container_PriceInput1);
        this.views.containerPriceInput2 = rootView.findViewById(ViewIds.container_PriceInput2);
        this.views.containerPriceInput3 = rootView.findViewById(ViewIds.container_PriceInput3);
        this.views.containerQty = rootView.findViewById(ViewIds.container_Qty);
        this.views.containerAmount = rootView.findViewById(ViewIds.container_Amount);
        this.views.containerMultiplier = rootView.findViewById(ViewIds.container_Multiplier);
        this.views.btnBuy = rootView.findViewById(ViewIds.btn_Buy);
        this.views.btnSell = rootView.findViewById(ViewIds.btn_Sell);
        this.views.btnPriceUp1 = rootView.findViewById(ViewIds.btn_PriceUp_1);
        this.views.btnPriceDown1 = rootView.findViewById(ViewIds.btn_PriceDw_1);
        this.views.btnPrice1 = rootView.findViewById(ViewIds.btn_Price1);
        this.views.lblCapPrice1 = rootView.findViewById(ViewIds.lblCap_Price1);
        this.views.lblValPrice1 = rootView.findViewById(ViewIds.lblVal_Price1);
        this.views.lblValSpecialPrice1 = rootView.findViewById(ViewIds.lblVal_SpecialPrice1);
        this.views.btnPriceUp2 = rootView.findViewById(ViewIds.btn_PriceUp_2);
        this.views.btnPriceDown2 = rootView.findViewById(ViewIds.btn_PriceDw_2);
        this.views.btnPrice2 = rootView.findViewById(ViewIds.btn_Price2);
        this.views.lblCapPrice2 = rootView.findViewById(ViewIds.lblCap_Price2);
        this.views.lblValPrice2 = rootView.findViewById(ViewIds.lblVal_Price2);
        this.views.btnPriceUp3 = rootView.findViewById(ViewIds.btn_PriceUp_3);
        this.views.btnPriceDown3 = rootView.findViewById(ViewIds.btn_PriceDw_3);
        this.views.btnPrice3 = rootView.findViewById(ViewIds.btn_Price3);
        this.views.lblCapPrice3 = rootView.findViewById(ViewIds.lblCap_Price3);
        this.views.lblValPrice3 = rootView.findViewById(ViewIds.lblVal_Price3);
        this.views.btnQtyUp = rootView.findViewById(ViewIds.btn_QtyUp);
        this.views.btnQtyDown = rootView.findViewById(ViewIds.btn_QtyDw);
        this.views.btnQty = rootView.findViewById(ViewIds.btn_Qty);
        this.views.lblCapQty = rootView.findViewById(ViewIds.lblCap_Qty);
        this.views.lblValQty = rootView.findViewById(ViewIds.lblVal_Qty);
        // These caption labels are looked up but not kept
        rootView.findViewById(ViewIds.lblCap_MaxQty);
        rootView.findViewById(ViewIds.lblCap_Amount);
        this.views.lblValCurrency = rootView.findViewById(ViewIds.lblVal_Currency);
        this.views.lblValMaxQty = rootView.findViewById(ViewIds.lblVal_MaxQty);
        this.views.lblValAmount = rootView.findViewById(ViewIds.lblVal_Amount);
        rootView.findViewById(ViewIds.lblCap_Multiplier);
        this.views.lblValMultiplier = rootView.findViewById(ViewIds.lblVal_Multiplier);
        this.views.btnOrderT1 = rootView.findViewById(ViewIds.btn_OrderT1);
        this.selectView = rootView.findViewById(ViewIds.viewSelect);
        // The section and stepper names the layout and enable tasks use: the extra row (stock
        // and warrant modes), the three price rows, quantity, amount and multiplier; each price
        // row's up/down pair.
        this.views.firstLayout = this.views.containerExtra;
        this.views.secondLayout = this.views.containerPriceInput1;
        this.views.thirdLayout = this.views.containerPriceInput2;
        this.views.fourthLayout = this.views.containerPriceInput3;
        this.views.fifthLayout = this.views.containerQty;
        this.views.sixthLayout = this.views.containerAmount;
        this.views.seventhLayout = this.views.containerMultiplier;
        this.views.firstPrimary = this.views.btnPriceUp1;
        this.views.firstSecondary = this.views.btnPriceDown1;
        this.views.secondPrimary = this.views.btnPriceUp2;
        this.views.secondSecondary = this.views.btnPriceDown2;
        this.views.thirdPrimary = this.views.btnPriceUp3;
        this.views.thirdSecondary = this.views.btnPriceDown3;
        this.views.activeLabel = this.views.lblValSpecialPrice1;
        this.views.inactiveLabel = this.views.lblValPrice1;
        // The buy and sell keys' row closes the chain (LayoutRefreshTask places it below the last
        // shown section).
        this.views.confirmButton = (View) this.views.btnBuy.getParent();

        return view;
    }

    @Override
    public void onDestroyView() {
        // Dropping the listener stops the pad from calling back into this fragment. With numPad
        // null, the next onViewCreated obtains a fresh pad.
        if (this.numPad != null) {
            this.numPad.listener = null;
            this.numPad = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public final void onProductFieldChanged(AppDataKey field, StockQuote product) {
        // Dispatch uses AppDataKey ordinal values, so reordering that enum changes which case
        // handles which key.
        if (product == null || field.equals(AppDataKey.None)) {
            return;
        }
        switch (field.ordinal()) {
            // Stock mode looks in futuresNameMap and warrant mode in stockOptsNameMap; other modes
            // leave the quote null. A positive last price is shown in the multiplier label, and
            // anything else clears it. The mode flags are refreshed afterwards.
            case 178: {
                Quote quote = null;
                if (this.isStockMode) {
                    if (this.orderStore.futuresNameMap.containsKey(product.code)) {
                        quote = (Quote) this.orderStore.futuresNameMap.get(product.code);
                    }
                } else if (this.isWarrantMode && this.orderStore.stockOptsNameMap.containsKey(product.code)) {
                    quote = (Quote) this.orderStore.stockOptsNameMap.get(product.code);
                }

                boolean hasPrice = quote != null && !Double.isNaN(quote.lastPrice.doubleValue()) && quote.lastPrice > 0.0;
                this.hasPriceReference = hasPrice;
                String priceText = hasPrice ? QuoteFormatter.formatDefault(QuoteColumn.TicketPrice, quote.lastPrice) : "";
                setTextOnUi(this.views.lblValMultiplier, priceText);
                updateModeFlags();
                return;
            }
            case 213:
            case 381:
                // tradeSpreadCode wins. Otherwise spreadCode is used unless it is the
                // Integer.MIN_VALUE sentinel, and when neither applies the previous key is kept.
                // All three prices are then re-rounded to the new tick in scaled units.
                if (!android.support.v4.media.SharedHelpers.isEmpty(product.tradeSpreadCode)) {
                    this.tickSizeKey = product.tradeSpreadCode;
                } else if (product.spreadCode != Integer.MIN_VALUE) {
                    this.tickSizeKey = String.format(Locale.US, "%d", Integer.valueOf(product.spreadCode));
                }
                // Adjust prices using tickSize
                double toma = product.divisor;
                mainPrice = appContext.tickSizeManager.roundToTick(this.tickSizeKey, toma * mainPrice) / toma;
                secondPrice = appContext.tickSizeManager.roundToTick(this.tickSizeKey, toma * secondPrice) / toma;
                thirdPrice = appContext.tickSizeManager.roundToTick(this.tickSizeKey, toma * thirdPrice) / toma;
                updateMainPriceLabels(true);
                updateSecondPrice(true);
                updateThirdPrice(true);
                return;
            case 382: {
                // An empty currency code shows as "-".
                String currency = !android.support.v4.media.SharedHelpers.isEmpty(product.currencyCode) ?
                        product.currencyCode : "-";
                setTextOnUi(this.views.lblValCurrency, currency);
                return;
            }
            case 216: // the lot size itself (the info stream's), which may come after the trade's TradeLotSize
            case 383: {
                // A lot size of 0 or less falls back to a step of 1, which keeps the divisions by
                // quantityStep valid.
                this.quantityStep = product.lotSize > 0 ? product.lotSize : 1;
                updateQtyDisplay(true);
                return;
            }
            default:
                return;
        }
    }

    public final void onPositionFieldChanged(AppDataKey field, IndexData position) {
        if (position == null || field.equals(AppDataKey.None)) {
            return;
        }
        // Only this one field ordinal is shown. It writes maxQty, formatted as a quantity,
        // followed by the unit suffix string.
        if (field.ordinal() == 824) {
            setTextOnUi(this.views.lblValMaxQty, String.format(Locale.US, "%s%s", QuoteFormatter.formatDefault(QuoteColumn.FormatQty, Long.valueOf(position.maxQty)), AppUtils.getStringRes(StringResIds.LBL_QTY_S)));
        }
    }

    @Override
    public void onDataChanged(ObserverRegistry notifier, AppDataKey field) {
        // Changes from the quote go to onProductFieldChanged. From orderStore only IsOrderT1 is
        // handled, and everything else is dropped.
        if (notifier instanceof StockQuote) {
            onProductFieldChanged(field, (StockQuote) notifier);
        } else if (notifier instanceof TradeSettings && field.equals(AppDataKey.IsOrderT1)) {
            updateOrderButton();
        }
    }

    public final void refreshAllFields() {
        // With no product, a blank StockQuote is fed through every listened field, so each field's
        // display falls back to whatever defaults a fresh quote carries. The listenedFields lock
        // keeps initFieldSubscriptions from rebuilding the list mid-iteration.
        StockQuote stockQuote = this.product;
        synchronized (this.listenedFields) {
            if (stockQuote == null) {
                stockQuote = new StockQuote(null);
            }
            Iterator<AppDataKey> it = this.listenedFields.iterator();
            while (it.hasNext()) {
                onProductFieldChanged(it.next(), stockQuote);
            }
        }
    }

    @Override
    public void onIndexedClick(View view, int index) {
        // An index past the end of the options falls back to "04". Without force, tapping the row
        // already selected changes nothing.
        String code = "04";
        synchronized (this.validityOptions) {
            if (index < this.validityOptions.size()) {
                code = this.validityOptions.get(index);
            }
        }
        selectProduct(code, false);
    }

    @Override
    public void onModeChanged(View view, String input, Exchange2 mode) {
    }

    @Override
    public void onTextChanged(View view, String input) {
        // Typed price text is copied forward to the later price rows. Text typed into price 1 also
        // fills prices 2 and 3, and text typed into price 2 also fills price 3. Field 1 and field
        // 2 do not copy backward.
        switch (activeField) {
            case 0: {
                // Sync all prices on MainPrice (Price1) change
                savedProductCode = productCode;
                mainPriceText = input;
                updateMainPriceLabels(true);
                // Copy to others
                secondPriceText = input;
                updateSecondPrice(true);
                thirdPriceText = input;
                updateThirdPrice(true);
                break;
            }
            case 1: {
                // Sync Price3 on Price2 change
                secondPriceText = input;
                updateSecondPrice(true);
                thirdPriceText = input;
                updateThirdPrice(true);
                break;
            }
            case 2: {
                thirdPriceText = input;
                updateThirdPrice(true);
                break;
            }
            case 3: {
                break;
            }
            default:
                return;
        }
        // Every case except default also stores the input as qtyText. That text is shown only
        // while field 3 is active, and refreshActiveField reloads it whenever field 3 becomes
        // active.
        qtyText = input;
        updateQtyDisplay(true);
    }

    /**
     * Cancel and delete pass false, which closes the pad and leaves no field selected. Only
     * submit, which passes true, moves on to the next field.
     */
    @Override
    public void onCancel(View view, String input) {
        onNumPadInput(input, false);
    }

    @Override
    public void onSubmit(View view, String input) {
        onNumPadInput(input, true);
    }

    @Override
    public void onDelete(View view, String input) {
        onNumPadInput(input, false);
    }

    /**
     * Prices and quantity get their own pad modes, and any other field falls back to PIN mode with
     * empty text. Input is capped at 12 characters.
     */
    public final void openNumPadForField() {
        OrderField mode = OrderField.Price;
        String text = "";
        
        switch (activeField) {
            case 0: // Price 1
                text = mainPriceText;
                mode = OrderField.Price;
                updateMainPriceLabels(true);
                break;
            case 1: // Price 2
                text = secondPriceText;
                mode = OrderField.Price;
                updateSecondPrice(true);
                break;
            case 2: // Price 3
                text = thirdPriceText;
                mode = OrderField.Price;
                updateThirdPrice(true);
                break;
            case 3: // Qty
                text = qtyText;
                mode = OrderField.Qty;
                updateQtyDisplay(true);
                break;
            default:
                mode = OrderField.PIN;
                text = "";
                break;
        }

        if (this.numPad != null) {
            this.numPad.setMode(mode);
            this.numPad.setMaxChar(12);
            this.numPad.setInputText(text);
        }
    }

    /**
     * Stores the typed text, then picks the next field. Price 1 goes to price 2 in trigger or
     * stop-gain mode and to quantity otherwise. Price 2 goes to price 3 only in stop-gain mode,
     * and price 3 always goes to quantity. After quantity, nextField is 4 either way. The next
     * field's text is reloaded from its committed value.
     */
    public final void onNumPadInput(String text, Boolean close) {
        int nextField = 4; // Default stop
        switch (activeField) {
            case 0: // Price 1
                mainPriceText = text;
                if (isTriggerMode() || isStopGainMode()) {
                    // Move to Field 1 (Price 2)
                    nextField = 1;
                    secondPriceText = formatPrice(secondPrice);
                } else {
                    nextField = 3;
                    qtyText = formatQty(quantity);
                }
                break;
            case 1: // Price 2
                secondPriceText = text;
                if (isStopGainMode()) {
                    nextField = 2;
                    thirdPriceText = formatPrice(thirdPrice);
                } else {
                    nextField = 3; 
                    qtyText = formatQty(quantity);
                }
                break;
            case 2: // Price 3
                thirdPriceText = text;
                nextField = 3; // Move to Qty
                qtyText = formatQty(quantity);
                break;
            case 3: // Qty
                qtyText = text;
                if (!qtyEditable) {
                    nextField = 4; 
                }
                break;
        }

        // Submitting moves on to the next field; otherwise the pad closes
        if (!close || nextField == 4) {
            // This call needs numPad to be set, as it is while the pad is calling back.
            this.numPad.requestClose();
        }

        // The old field is committed before the switch, so its typed text is kept. For example,
        // with code "211", submitting price 1 commits it, activates price 2, loads secondPriceText
        // from secondPrice and reopens the pad with it.
        if (activeField != nextField) {
            commitActiveField();
            activeField = close ? nextField : 4;
            refreshActiveField();
            if (close) {
                openNumPadForField();
            }
        }
    }

    /**
     * Showing the pad attaches this as its listener, and hiding it detaches the listener, so a
     * hidden pad sends no input here.
     */
    public final void showNumPad(boolean show) {
        if (this.numPad != null) {
            if (show) {
                this.numPad.listener = this;
                this.numPad.setAvailableModes(new ArrayList<>(Arrays.asList(PadMode.NumPad)));
                this.numPad.showKeypad();
            } else {
                this.numPad.requestClose();
                this.numPad.listener = null;
            }
        }
    }

    /**
     * Parsing is lenient, and unparsable text gives 0. When rounded is set, the value is scaled by
     * the divisor, rounded to the tick and divided back: with divisor 1000, "10.53" is rounded as
     * 10530.
     */
    public final double parseValue(String str, boolean rounded) {
        double toma = (this.product != null) ? this.product.divisor : 1.0;
        double d = DataUtils.parseDoubleLenient(str, 0.0d, true);
        return rounded ? appContext.tickSizeManager.roundToTick(this.tickSizeKey, d * toma) / toma : d;
    }

    /**
     * Every price commit goes through tick rounding, which needs appContext to have been set in
     * onAttach.
     */
    public final double parsePrice(String str) {
        return parseValue(str, true);
    }

    public final String formatPrice(double price) {
        return (Double.isNaN(price) || price <= 0.0) ? "" : QuoteFormatter.formatDefault(QuoteColumn.TicketPrice, Double.valueOf(price));
    }

    /**
     * Formats only the integer part and keeps the typed fraction verbatim, so partial entries
     * survive while the integer part gets grouped. Java's split drops trailing empty strings, so
     * "12." gives one part; the part ends with "." and the string is returned unchanged, keeping
     * the dot. Text whose value is not above 0 is also returned as typed, and null becomes "".
     */
    public final String formatPriceText(String str) {
        QuoteColumn col = QuoteColumn.AmountRAW;
        if (str != null) {
            String[] split = str.split("\\.");
            if (split != null) {
                String integerPart = split.length > 1 ?
                        String.format(Locale.US, "%s", split[0]) : str;
                double value = parseValue(integerPart, false);
                boolean valid = !Double.isNaN(value) && value > 0.0 && !integerPart.endsWith(".");
                if (valid) {
                    if (split.length > 1) {
                        str = String.format(Locale.US, "%s.%s", QuoteFormatter.formatDefault(col, Double.valueOf(value)), split[1]);
                    } else {
                        str = QuoteFormatter.formatDefault(col, value);
                    }
                }
            }
        } else {
            str = null;
        }
        return str != null ? str : "";
    }

    /**
     * A quantity of 0 or less formats as empty, which the displays treat as no quantity.
     */
    public final String formatQty(long quantity) {
        return quantity > 0 ? String.format(Locale.US, "%d", Long.valueOf(quantity)) : "";
    }

    /**
     * Returns false when no code is set.
     */
    public final boolean isStopGainMode() {
        if (android.support.v4.media.SharedHelpers.isEmpty(this.productCode)) {
            return false;
        }
        return this.productCode.equals("211");
    }

    /**
     * Checks each required price and the quantity, and marks failing captions red through the
     * update calls. When isPriceEmpty holds, price 1 passes whatever its value. The record is
     * built only when every check passes, and it reaches orderListener only when one is set.
     */
    public final void submitOrder(boolean submit) {
        StockQuote prod = this.product;
        if (prod == null) {
            return;
        }

        boolean needSecond = isTriggerMode() || isStopGainMode();
        boolean needThird = isStopGainMode();

        boolean validPrice = isPriceEmpty() || (!Double.isNaN(mainPrice) && mainPrice > 0);
        boolean validSecond = !needSecond || (!Double.isNaN(secondPrice) && secondPrice > 0);
        boolean validThird = !needThird || (!Double.isNaN(thirdPrice) && thirdPrice > 0);
        boolean validQty = quantity > 0;

        updateMainPriceLabel(validPrice);
        updateSecondPriceLabel(validSecond);
        updateThirdPriceLabel(validThird);
        updateQtyLabel(validQty);

        if (validPrice && validSecond && validThird && validQty) {
            // When the exchange's session date is unset, the board's trade date is used, or the
            // start of today when there is no board.
            Date sessionDate = this.orderStore.getSessionDate(prod != null ? prod.exchange : (short) 0);
            Board sess = this.orderStore.getSymbolInfo("SI_G2Trade");
            double toma = (prod != null) ? prod.divisor : (double) 1;
            double price = mainPrice * toma;
            double secPrice = secondPrice * toma;
            double thirdP = thirdPrice * toma;

            // The order type code, currency, exchange and submit flag go into the record's fields
            // as assigned below.
            StoryRecord story = new StoryRecord(sessionId);
            story.kind = this.settings.region;
            story.status = prod != null ? prod.market : Exchange2.None;
            story.headline = prod != null ? prod.tradeExchangeRaw : "";
            story.errorCode = prod != null ? prod.exchange : (short) 0;
            story.imageUrl = productCode; // Order Type Code
            story.category = prod != null ? prod.currencyCode : ""; // Currency
            story.enabled = submit;

            if (android.support.v4.media.session.DateUtils.isUnset(sessionDate)) {
                if (sess != null) {
                    sessionDate = sess.tradeDate;
                } else {
                    sessionDate = android.support.v4.media.session.DateUtils.startOfToday();
                }
            }
            story.publishDate = sessionDate;
            if (sess != null) {
                // The time offset is copied only when the board exists.
                story.rank = this.orderStore.getTimeOffset();
            }

            // Prices not used by the current mode are NaN. Price 1 goes to openPrice unless the
            // mode is stop-gain. In trigger mode it also goes to closePrice, with price 2 in
            // highPrice. In stop-gain mode the three prices go to lowPrice, lastPrice and
            // changeRate.
            double mainP = isTriggerMode() || !isStopGainMode() ? price : Double.NaN;
            double stopP = isTriggerMode() ? price : Double.NaN;
            double limitP = isTriggerMode() ? secPrice : Double.NaN;
            double stopGainP = isStopGainMode() ? price : Double.NaN;
            double stopLossP = isStopGainMode() ? secPrice : Double.NaN;
            double limitBottomP = isStopGainMode() ? thirdP : Double.NaN;

            story.openPrice = mainP;
            story.closePrice = stopP;
            story.highPrice = limitP;
            story.lowPrice = stopGainP;
            story.lastPrice = stopLossP;
            story.changeRate = limitBottomP;
            
            String conditions = "";
            // With main 10.5, second 10.2 and divisor 1000, a trigger order's note reads
            // "10500.000^10500.000^10200.000".
            if (isTriggerMode()) {
                // Conditions are the three type-specific prices joined by "^" with three decimals, as the
                // order's price fields are sent (RequestFactory.formatPrice). A NaN
                // entry prints as "NaN".
                conditions = String.format(Locale.US, "%.3f^%.3f^%.3f", story.openPrice, story.closePrice, story.highPrice);
            } else if (isStopGainMode()) {
                conditions = String.format(Locale.US, "%.3f^%.3f^%.3f", story.lowPrice, story.lastPrice, story.changeRate);
            }
            story.note = conditions;
            // The quantity is carried in the record's timestamp field.
            story.timestamp = quantity;

            if (orderListener != null) {
                orderListener.onDataChanged(this, story);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Rebuilds the list from empty, so repeated calls from setProduct never add duplicate keys.
     * The lock is shared with refreshAllFields.
     */
    public final void initFieldSubscriptions() {
        synchronized (this.listenedFields) {
            if (this.listenedFields.size() > 0) {
                this.listenedFields.clear();
            }
            this.listenedFields.add(AppDataKey.Exchange);
            this.listenedFields.add(AppDataKey.TradeExchange);
            this.listenedFields.add(AppDataKey.SpreadCode);
            this.listenedFields.add(AppDataKey.TradeLotSize);
            this.listenedFields.add(AppDataKey.LotSize);
            this.listenedFields.add(AppDataKey.TradeSpreadCode);
            this.listenedFields.add(AppDataKey.TradeCurrency);
            this.listenedFields.add(AppDataKey.Symbol);
        }
    }

    /**
     * Runs resetState before any view or appContext exists, so the state starts at zero prices
     * with editing closed.
     */
    public EquityTicketFragment() {
        resetState();
        initFieldSubscriptions();
        synchronized (this.requiredFields) {
            if (this.requiredFields.size() > 0) {
                this.requiredFields.clear();
            }
            this.requiredFields.add(AppDataKey.MaxQty);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // appContext supplies tickSizeManager, so every rounding path needs this to have run
        // first.
        if (context instanceof Activity) {
            this.appContext = (AppBaseDelegate) ((Activity) context).getApplicationContext();
        }
    }

    /**
     * Clears state, detaches the previous quote and subscribes this to the new one for
     * listenedFields. loadValidityOptions then force-selects a code, which resets and reloads the
     * ticket, and refreshAllFields applies the quote's current values. A null quote leaves no
     * product, so selectProduct keeps the order buttons disabled.
     */
    public void setProduct(StockQuote quote, String sessionId) {
        this.sessionId = sessionId;
        resetState();
        if (this.product != null) {
            this.product.removeKey(this);
            this.product = null;
        }
        if (quote != null) {
            this.product = quote;
            initFieldSubscriptions();
            setQtyEditable(true);
            setOrderEnabled(true);
            this.product.registerAll(this, this.listenedFields);
        }
        loadValidityOptions();
        refreshAllFields();
    }
}
