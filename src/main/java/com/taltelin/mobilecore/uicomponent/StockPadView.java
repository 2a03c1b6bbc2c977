/*
 * Stock code keypad: digit and back keys edit stockCode up to the static maxLength, mirror it into
 * a CustEditText through refreshStockText and report it through onSymbolChanged. The go keys each
 * carry an Exchange2 tag, so one onGoClicked handler sends the code with the chosen exchange to
 * onOrderRequested, and the search key sends it through onItemClicked. The static flags, mode and
 * displayType drive refreshLayout's weight arithmetic, and every UI change is posted to the
 * current activity's UI thread. Of the edit-text callbacks, only onTextCleared acts.
 */
package com.taltelin.mobilecore.uicomponent;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.fields.AppUtils;
import app.futures.hkex.RowViews;
import app.ids.AppBaseDelegate;
import app.ids.ChartAttrIds;
import app.ids.LayoutRes;
import app.ids.StringResIds;
import app.ids.ViewIds;
import app.model4.Exchange2;
import app.touch.ButtonLayoutUpdater;
import app.touch.PadAction;
import app.touch.StockPadListener;
import app.ui.UiTask;
import app.ui3.EditTextListener;

import com.taltelin.mobilecore.customctrl.CustEditText;

import java.util.Objects;

public class StockPadView extends LinearLayout implements EditTextListener {

	public static final int[] keypadIds = { ViewIds.keypad_btn0, ViewIds.keypad_btn1, ViewIds.keypad_btn2,
											ViewIds.keypad_btn3, ViewIds.keypad_btn4, ViewIds.keypad_btn5,
											ViewIds.keypad_btn6, ViewIds.keypad_btn7, ViewIds.keypad_btn8,
											ViewIds.keypad_btn9 };

	/**
	 * These flags are shared by every pad; a change shows only when refreshLayout next runs.
	 */
	public static boolean useDefaultLayout = true;
	public static boolean isWide = false;
	public static boolean showExtra = false;
	/**
	 * Checked against the code length before each digit is appended.
	 */
	public static int maxLength = 5;

	public StockPadListener listener;
	public final RowViews views = new RowViews(1);
	public final StringBuilder stockCode = new StringBuilder();
	/**
	 * Value 1 selects the flatten layout and also switches off flattening in refreshLayout.
	 */
	public int displayType = 0;
	public PadAction mode = PadAction.Go;

	public StockPadView(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (context instanceof Activity) {
			Activity activity = (Activity) context;
		}

		// Load attributes
		displayType = 0;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ChartAttrIds.UCStockPadView);

			displayType = a.getInt(ChartAttrIds.UCStockPadView_displayType, 0);
			a.recycle();
		}

		// Inflate the view from XML
		int layoutId = (displayType == 1) ? LayoutRes.stock_pad_flatten_view : LayoutRes.stock_pad_view;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layoutId, this, true);

		// Cache references
		views.otherButton = (LinearLayout) findViewById(ViewIds.viewActionBtn);
		// The edit text reports back through changeListener, which is how onTextCleared reaches
		// this view.
		CustEditText editText = (CustEditText) findViewById(ViewIds.editTextStock);
		views.exchangeLabel = editText;
		if (editText != null) {
			editText.changeListener = this;
		}
		views.priceLabel = (Button) findViewById(ViewIds.keypad_btn_back);
		if (views.priceLabel != null) {
			((Button) views.priceLabel).setOnClickListener(view -> onBackClicked(this, view));
		}
		views.priceButton = (Button) findViewById(ViewIds.keypad_btn_go);
		if (views.priceButton != null) {
			// The go keys' tags are read back in onGoClicked to name the exchange; the plain go
			// key carries None.
			views.priceButton.setTag(Exchange2.None);
			views.priceButton.setOnClickListener(view -> onGoClicked(this, view));
		}
		views.nameLabel = (Button) findViewById(ViewIds.keypad_btn_go_HK);
		if (views.nameLabel != null) {
			((Button) views.nameLabel).setTag(Exchange2.Local);
			((Button) views.nameLabel).setOnClickListener(view -> onGoClicked(this, view));
		}
		views.symbolLabel = (Button) findViewById(ViewIds.keypad_btn_go_SH);
		if (views.symbolLabel != null) {
			((Button) views.symbolLabel).setTag(Exchange2.SSE);
			((Button) views.symbolLabel).setOnClickListener(view -> onGoClicked(this, view));
		}
		views.otherLabel = (Button) findViewById(ViewIds.keypad_btn_go_SZ);
		if (views.otherLabel != null) {
			((Button) views.otherLabel).setTag(Exchange2.SZSE);
			((Button) views.otherLabel).setOnClickListener(view -> onGoClicked(this, view));
		}
		views.separator = (ImageButton) findViewById(ViewIds.keypad_btn_search);
		if (views.separator != null) {
			((ImageButton) views.separator).setOnClickListener(view -> {
				// The search key hands the typed code to the listener.
				if (listener != null) {
					listener.onItemClicked(view, stockCode.toString());
				}
			});
		}

		// Digit keys absent from the chosen layout are skipped.
		for (int num_pad_id : StockPadView.keypadIds) {
			Button button = (Button) findViewById(num_pad_id);
			if (button != null) {
				button.setOnClickListener(view -> onKeyClicked(this, view));
			}
		}
	}

	public void refresh() {
		refreshLayout();
		// refreshButtons also runs refreshGoButton, so all labels update.
		refreshButtons();
		refreshStockText();
	}

	public final void refreshLayout() {
		boolean showDefault = true;
		// showDefault is true only outside Add mode and when isWide or showExtra is set.
		if ((mode != PadAction.Add) && (StockPadView.isWide || StockPadView.showExtra)) {
			showDefault = true;
		} else {
			showDefault = false;
		}
		boolean bIsFlatten = false;
		// Flattening applies only with useDefaultLayout and a displayType other than 1.
		if (StockPadView.useDefaultLayout && (displayType != 1)) {
			bIsFlatten = true;
		}

		{
			// Example: flattened, showDefault, isWide only: weightSum 3 becomes 4,
			// symbolButtonCount is 2, totalWeight 3 becomes 4 then 3, so weight is 1.5. Not
			// flattened with no extras, the weight is 3.
			final int iPadLandscapeButtonCount = 3;
			// Calculate weightSum and weight
			float weightSum = iPadLandscapeButtonCount;
			float symbolButtonCount = 1.0f;
			if (StockPadView.isWide) {
				symbolButtonCount++;
			}
			if (StockPadView.showExtra) {
				symbolButtonCount++;
			}
			float totalWeight = weightSum;
			if (bIsFlatten && showDefault) {
				totalWeight++;
				weightSum++;
			}
			totalWeight -= (bIsFlatten ? 1 : 0);
			float weight = totalWeight / symbolButtonCount;
			AppUtils.runOnUiThread(new ButtonLayoutUpdater(this, weightSum, bIsFlatten, showDefault, totalWeight, weight), AppBaseDelegate.currentActivity);
		}
	}

	public void refreshButtons() {
		AppUtils.runOnUiThread(() -> {
			// The market go keys are labelled with their exchange.
			if (views.nameLabel != null) {
				((Button) views.nameLabel).setText(StringResIds.BTN_MKT_HK);
			}
			if (views.symbolLabel != null) {
				((Button) views.symbolLabel).setText(StringResIds.BTN_MKT_SH);
			}
			if (views.otherLabel != null) {
				((Button) views.otherLabel).setText(StringResIds.BTN_MKT_SZ);
			}
		}, AppBaseDelegate.currentActivity);
		refreshGoButton();
	}

	public final void refreshGoButton() {
		// A mode ordinal of 1 labels the go key BTN_ADD; any other value uses BTN_GO.
		boolean isAdd = mode.ordinal() == 1;
		final int buttonTextResId = isAdd ? StringResIds.BTN_ADD : StringResIds.BTN_GO;
		AppUtils.runOnUiThread(new UiTask(this, buttonTextResId, 3), AppBaseDelegate.currentActivity);
	}

	public final void refreshStockText() {
		// The code is copied on the calling thread, so the edit text shows the value as it was
		// when this was called.
		final String code = stockCode.toString();
		AppUtils.runOnUiThread(() -> {
			if (views.exchangeLabel != null) {
				((CustEditText) views.exchangeLabel).setText(code);
			}
		}, AppBaseDelegate.currentActivity);
	}

	public static void onGoClicked(StockPadView v, View view) {
		Objects.requireNonNull(v);
		if (view instanceof Button) {
			// Each go key set an Exchange2 tag in the constructor, which this cast relies on.
			Exchange2 exchange1 = (Exchange2) ((Button) view).getTag();
			if (v.listener != null) {
				v.listener.onOrderRequested(v.stockCode.toString(), exchange1);
			}
		}
	}

	/**
	 * Replaces the code; null or empty leaves it empty. Unlike key edits, the listener is not
	 * notified.
	 */
	public void setStockCode(String symbol) {
		if (stockCode.length() > 0) {
			stockCode.delete(0, stockCode.length());
		}
		if (!android.support.v4.media.SharedHelpers.isEmpty(symbol)) {
			stockCode.append(symbol);
		}
		refreshLayout();
		refreshStockText();
	}

	public void setMode(PadAction newMode) {
		// Setting the current mode again does nothing.
		if (mode != newMode) {
			mode = newMode;
			refreshLayout();
			refreshGoButton();
		}
	}

	@Override
	public void onEditTextFocused(CustEditText v) {
	}

	@Override
	public void onEditTextBlurred(CustEditText v) {
	}

	@Override
	public void onTextCleared(CustEditText v) {
		// Clearing from the edit text empties the code and reports "" to the listener.
		this.stockCode.delete(0, stockCode.length());
		refreshStockText();
		if (listener != null) {
			listener.onSymbolChanged(stockCode.toString());
		}
	}

	@Override
	public void onTextEntered(CustEditText v, String text) {
	}

	@Override
	public void onImeAction(CustEditText v, int action) {
	}

	/**
	 * Backspace: removes the last character of the typed code.
	 */
	public static void onBackClicked(StockPadView stockpadview, View view) {
		if(view instanceof Button)
		{
			// Nothing happens, and nothing is reported, when the code is already empty.
			int length = stockpadview.stockCode.length();
			if(stockpadview.stockCode.length() > 0)
			{
				StringBuilder stringbuilder = stockpadview.stockCode;
				length--;
				stringbuilder.deleteCharAt(length);
				stockpadview.refreshStockText();
				StockPadListener listener = stockpadview.listener;
				if(listener != null)
					listener.onSymbolChanged(stockpadview.stockCode.toString());
			}
		}
	}

	/**
	 * Digit key: appends its character, up to maxLength.
	 */
	public static void onKeyClicked(StockPadView self, View view) {
		// Find Tag
		if (view instanceof Button) {
			// The tag is the text to append and must be present. The check is on the current
			// length: with maxLength 5, a fifth key is accepted and a sixth is ignored without a
			// listener call.
			String tag = ((Button) view).getTag().toString();
			int total = self.stockCode.length();
			// Append String and Constraint Length
			if (!android.support.v4.media.SharedHelpers.isEmpty(tag) && total < StockPadView.maxLength) {
				self.stockCode.append(tag);
				self.refreshStockText();

				StockPadListener listener = self.listener;
				if (listener != null) {
					listener.onSymbolChanged(self.stockCode.toString());
				}
			}
		}
	}
}
