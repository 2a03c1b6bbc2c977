/*
 * Implements an on-screen numeric keypad that keeps its own input string, mirrors it into an
 * EditText, and reports text changes, cancel, delete and market choices to a NumPadListener. The
 * constructor inflates the layout, binds the keys to listener objects that hold this view and an
 * action code, then calls resetMode. Digit taps pass through onKeypadClick, formatInput and
 * appendInput into inputBuffer, bounded by maxChar and shaped by the field mode. inputState
 * decides which button groups onReady shows and how tall updateMidLayout makes the middle area.
 * Keyboard height and visibility settings are observed only while the view is attached.
 */
package com.taltelin.mobilecore.tcuicomponent;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import chart.StringConcat;
import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.AppLog;
import android.support.v4.media.session.CommonHelpers;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;


import com.taltelin.mobilecore.customctrl.CustImageButton;

import app.dispatch.TaskRunner;
import app.dispatch.UiTask;

import app.ui.NumPadClickListener;
import app.ui.NumPadDeleteListener;
import app.ui.NumPadSubmitListener;
import app.ui.NumPadConfirmListener;
import app.ui.NumPadDecimalListener;
import app.ui.NumPadDoneListener;
import app.ui.NumPadEditorActionListener;
import app.ui.NumPadTextWatcher;
import app.ui.NumPadLayoutUpdater;
import app.ui.PadMode;
import app.ui.OrderField;
import app.ui.NumPadListener;
import app.ui.NumPadViewHolder;
import app.ui.ValueDisplayLayout;

import app.ids.ViewIds;
import app.ids.LayoutRes;
import app.ids.ClickAction;
import app.ids.StringResIds;
import app.ids.ChartAttrIds;
import app.ids.ResourceIds;
import app.ids.AppBaseDelegate;

import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import app.task2.DispatchRunnable;

import app.model4.AppDataKey;
import app.model4.Exchange2;
import app.model4.ThemeColor;

import app.fields.AppUtils;

import app.lang.Language;

import app.trade.settings.AppSettings;

import java.util.ArrayList;

public class TCUCNumPadView extends ValueDisplayLayout implements DataObserver
{
    /**
     * The digit keys 1 to 9; zero, triple zero and the decimal point are separate fields. This
     * array drives both the listener binding in the constructor and the key styling in applyTheme,
     * so a new digit key added here gets both.
     */
    public static final int[] buttonIds = {
		ViewIds.btn_keypad_1, ViewIds.btn_keypad_2, ViewIds.btn_keypad_3,
		ViewIds.btn_keypad_4, ViewIds.btn_keypad_5, ViewIds.btn_keypad_6,
		ViewIds.btn_keypad_7, ViewIds.btn_keypad_8, ViewIds.btn_keypad_9
    };

    /**
     * 事件監聽器，用於通知外部輸入變更、取消與確認。
     */
    public NumPadListener listener = null;
    /**
     * 視圖管理持有者，對應所有按鈕與子視圖的參考。
     */
    public final NumPadViewHolder viewHolder = new NumPadViewHolder(0);
    /**
     * 目前顯示數字鍵盤的 Activity 實例，用於操作 UI 執行緒。
     */
    public Activity activity = null;
    /**
     * 使用者輸入內容緩衝，集中維護鍵盤目前輸入字串。
     */
    public final StringBuilder inputBuffer = new StringBuilder();
    /**
     * 暫存緩衝區，切換欄位模式時一併清除。
     */
    public final StringBuilder tempBuffer = new StringBuilder();
    /**
     * 可供切換的鍵盤模式列表，由外部設定。
     */
    public final ArrayList availableModes = new ArrayList();
    /**
     * 目前啟用中的鍵盤模式列表，第一項作為初始模式。
     */
    public final ArrayList enabledModes = new ArrayList();
    /**
     * 輸入字串最大允許長度，預設為十二位。
     */
    public int maxChar = 12;
    /**
     * 目前代表的欄位模式，控制輸入格式與限制條件。
     */
    public OrderField mode = OrderField.Price;
    /**
     * 鍵盤當前的顯示狀態，區分預設、數字盤與市場切換。
     */
    public PadMode inputState = PadMode.None;

    /**
     * 組裝自訂數字鍵盤 UI，包含底部操作列與市場切換按鈕。
     *
     * @param context 應用程式 Context，用於取得資源與 Layout Inflater。
     * @param attrs   XML 設定的屬性集合，可能包含顯示模式預設值。
     */
	public TCUCNumPadView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // activity stays null when the context is not an Activity; it is the activity that
        // onReady, setInputState and resetMode pass to AppUtils.runOnUiThread.
        if (context != null && context instanceof Activity)
            activity = (Activity) context;

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ChartAttrIds.NumPadView);

            // displayType: 0 = Price, 1 = PIN, 2 = Qty
            int displayType = typedArray.getInt(ChartAttrIds.NumPadView_displayType, 0);
            // Any displayType other than 1 or 2 falls to Price, so an attribute value of 5 still
            // gives a price pad.
            switch (displayType) {
                case 1:
                    mode = OrderField.PIN;
                    break;
                case 2:
                    mode = OrderField.Qty;
                    break;
                default:
                    mode = OrderField.Price;
                    break;
            }

            // The TypedArray must be recycled after reading; the chosen value is already stored in
            // mode.
            typedArray.recycle();
        }

        String serviceName = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(serviceName);
        // Inflated with attachToRoot true, so the findViewById lookups below search the inflated
        // children of this view.
        inflater.inflate(LayoutRes.tc_num_pad_view, this, true);
        viewHolder.topLayout = (RelativeLayout) findViewById(ViewIds.view_Top);
        viewHolder.midLayout = (RelativeLayout) findViewById(ViewIds.view_Mid);
        viewHolder.blankLayout = (RelativeLayout) findViewById(ViewIds.viewBlank);
        viewHolder.numPadButton = (CustImageButton) findViewById(ViewIds.btn_NumPad);
        viewHolder.defaultButton = (CustImageButton) findViewById(ViewIds.btn_Default);
        viewHolder.marketButton = (CustImageButton) findViewById(ViewIds.btn_Market);
        viewHolder.closeButton = (CustImageButton) findViewById(ViewIds.btn_Close);
        viewHolder.backButton = (ImageButton) findViewById(ViewIds.btn_keypad_Back);
        viewHolder.confirmButton = (Button) findViewById(ViewIds.btn_keypad_Confirm);
        viewHolder.nextButton = (Button) findViewById(ViewIds.btn_Next);
        viewHolder.hkButton = (Button) findViewById(ViewIds.btn_HK);
        viewHolder.shButton = (Button) findViewById(ViewIds.btn_SH);
        viewHolder.szButton = (Button) findViewById(ViewIds.btn_SZ);
        viewHolder.decimalButton = (Button) findViewById(ViewIds.btn_keypad_Decimal);
        viewHolder.zeroButton = (Button) findViewById(ViewIds.btn_keypad_Zero);
        viewHolder.zeroTriButton = (Button) findViewById(ViewIds.btn_keypad_Zero_Tri);
        // The keys the layout updater shows by mode: Done and Next on the number pad, the markets
        // in the stock mode (SH as its middle key).
        viewHolder.sideTop = viewHolder.confirmButton;
        viewHolder.sideBottom = viewHolder.nextButton;
        viewHolder.bottomLeft = viewHolder.hkButton;
        viewHolder.bottomRight = viewHolder.szButton;
        // Only views that are Buttons get the listener; a missing id or a different view type is
        // skipped without error.
        for (int id : buttonIds) {
            View view = findViewById(id);
            if (view instanceof Button) {
                ((Button) view).setOnClickListener(new NumPadSubmitListener(this, 1));
            }
        }
        // Each control is null-checked so a layout without it still works. The integer given to
        // each listener object selects its action, so one listener class serves several keys, e.g.
        // NumPadClickListener with 2 on close, 0 on Next and 1 on triple zero.
        if (viewHolder.numPadButton != null)
            ((CustImageButton) viewHolder.numPadButton).setOnClickListener(new NumPadConfirmListener(this, 1));
        if (viewHolder.defaultButton != null)
            ((CustImageButton) viewHolder.defaultButton).setOnClickListener(new NumPadDecimalListener(this, 1));
        if (viewHolder.marketButton != null)
            ((CustImageButton) viewHolder.marketButton).setOnClickListener(new NumPadDoneListener(this, 1));
        if (viewHolder.closeButton != null)
            ((CustImageButton) viewHolder.closeButton).setOnClickListener(new NumPadClickListener(this, 2));
        if (viewHolder.confirmButton != null)
            ((Button) viewHolder.confirmButton).setOnClickListener(new NumPadDeleteListener(this, 2));
        if (viewHolder.nextButton != null)
            ((Button) viewHolder.nextButton).setOnClickListener(new NumPadClickListener(this, 0));
        if (viewHolder.backButton != null)
            ((ImageButton) viewHolder.backButton).setOnClickListener(new NumPadDeleteListener(this, 0));
        if (viewHolder.hkButton != null)
            ((Button) viewHolder.hkButton).setOnClickListener(new ClickAction(this, 1));
        if (viewHolder.shButton != null)
            ((Button) viewHolder.shButton).setOnClickListener(new NumPadSubmitListener(this, 0));
        if (viewHolder.szButton != null)
            ((Button) viewHolder.szButton).setOnClickListener(new NumPadConfirmListener(this, 0));
        if (viewHolder.decimalButton != null)
            ((Button) viewHolder.decimalButton).setOnClickListener(new NumPadDecimalListener(this, 0));
        if (viewHolder.zeroButton != null)
            ((Button) viewHolder.zeroButton).setOnClickListener(new NumPadDoneListener(this, 0));
        if (viewHolder.zeroTriButton != null)
            ((Button) viewHolder.zeroTriButton).setOnClickListener(new NumPadClickListener(this, 1));

        // Taps on the blank area are also handled, through NumPadDeleteListener with code 1.
        if (viewHolder.blankLayout != null)
            ((RelativeLayout) viewHolder.blankLayout).setOnClickListener(new NumPadDeleteListener(this, 1));

		if (viewHolder.textInput == null) {
			viewHolder.textInput = (EditText) findViewById(ViewIds.textview1);
			((EditText) viewHolder.textInput).setOnEditorActionListener(new NumPadEditorActionListener(this, 0));
			((EditText) viewHolder.textInput).addTextChangedListener(new NumPadTextWatcher(this, 0));
		}

        // Runs after all views and listeners are bound. enabledModes is still empty here, so
        // inputState stays None and is only forced through setInputState.
        resetMode();
    }

	/**
	 * 更新中間預留區塊高度，切換於顯示標準鍵盤與隱藏區域之間。
	 */
	public static void updateMidLayout(TCUCNumPadView padView)
    {
		// A layout without the middle area skips resizing and the follow-up onReady.
		if (padView.viewHolder.midLayout == null)
			return;

		//default 0, others 310
		int[] dim = {0, 0};
		// Only the Default state collapses the area: Default gives a height of 0, while None,
		// NumPad or any other state gives 310 dp, converted to pixels by AppUtils.dpToPx.
		if (padView.inputState != PadMode.Default) {
			dim[0] = 0;
			dim[1] = 310;
		}

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((RelativeLayout) padView.viewHolder.midLayout).getLayoutParams();
		params.height = AppUtils.dpToPx(dim[1]);
		((RelativeLayout) padView.viewHolder.midLayout).setLayoutParams(params);

		// onReady is posted rather than called, so the button groups are updated after the new
		// layout params are set.
		padView.post(padView::onReady);
    }

    /**
     * 設定鍵盤是否隱藏，預設模式下同步處理系統軟鍵盤。
     * @param hidden true 時隱藏，false 時顯示
     */
    private void setViewHidden(Boolean hidden){

		// The system soft keyboard is shown or hidden only in the Default state, where the
		// EditText takes typing; in other states only this view's visibility changes. hidden is
		// unboxed, so it must not be null.
		if ((this.inputState == PadMode.Default) && viewHolder.textInput != null) {
			if (hidden) {
				hideKeyboard((EditText) viewHolder.textInput);
			} else {
				EditText textInput = (EditText) viewHolder.textInput;
				if (textInput != null) {
					textInput.requestFocus();
					InputMethodManager imm = (InputMethodManager) (this.context.getSystemService(Context.INPUT_METHOD_SERVICE));
					imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}

        // INVISIBLE keeps the view's space in the layout, unlike GONE.
        setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }



	public void requestClose() {
		Object view = viewHolder.closeButton;
		// Closing goes through hideKeypad, so onCancel fires only if the pad was visible.
		hideKeypad();
	}


    /**
     * 更新可用模式並重新計算啟用清單，同步更新按鈕顯示狀態。
     * @param ObjectModes 可用的模式集合，為 null 或空時清除所有模式。
     */
    public void setAvailableModes(ArrayList ObjectModes) {
        // The caller's items are copied, so later changes to that list don't reach the pad; a null
        // or empty list leaves no modes.
        synchronized (availableModes) {
            if (availableModes.size() > 0)
                availableModes.clear();
            if (ObjectModes != null && ObjectModes.size() > 0)
                availableModes.addAll(ObjectModes);
        }

        // enabledModes is rebuilt as a full copy of availableModes. The nested lock takes
        // enabledModes before availableModes, so other code holding both should take them in that
        // order.
        synchronized (enabledModes) {
            if (enabledModes.size() > 0)
                enabledModes.clear();
            synchronized (availableModes) {
                if (availableModes.size() > 0)
                    enabledModes.addAll(availableModes);
            }
        }

        // resetMode makes the first new mode the current state; onReady then refreshes the button
        // groups for it.
        resetMode();
        onReady();
    }

    /**
     * 指定鍵盤最大可輸入字元數，超過後會忽略多餘輸入。
     * @param maxChar 允許的最大字元數量，非正值時使用預設的十二位。
     */
    public void setMaxChar(int maxChar) {
        // For example 0 or -5 becomes 12, while 6 limits input to six characters.
        this.maxChar = maxChar <= 0 ? 12 : maxChar;
    }

    /**
     * 切換欄位模式，模式改變時清除輸入內容並刷新按鈕。
     * @param mode 新的欄位模式。
     */
    public void setMode(OrderField mode) {
        // Setting the same mode again keeps the typed input; only a real change clears both
        // buffers.
        if (this.mode != mode) {
            this.mode = mode;
            inputBuffer.setLength(0);
            tempBuffer.setLength(0);
            onReady();
        }
    }

    /**
     * 透過外部輸入文字覆蓋鍵盤內容。
     * @param value 即將填入的文字字串，可為空字串清除內容。
     */
    public void setInputText(String value) {
        // Replaces the buffer without checking maxChar and without calling the listener; the
        // cursor is then moved to the end of the new text.
        inputBuffer.setLength(0);
        inputBuffer.append(value);
		if (viewHolder.textInput != null) {
			((EditText) viewHolder.textInput).setText(value);
			((EditText) viewHolder.textInput).setSelection(((EditText) viewHolder.textInput).getText().length());
		}
    }

	/**
	 * Sets fixed string resources on the market, Next and Done keys, then reapplies the button
	 * visibility through onReady.
	 */
	public void applyMarketLabels(Language language) {
		if (viewHolder.hkButton != null)
			((Button) viewHolder.hkButton).setText(StringResIds.BTN_MKT_HK);
		if (viewHolder.shButton != null)
			((Button) viewHolder.shButton).setText(StringResIds.BTN_MKT_SH);
		if (viewHolder.szButton != null)
			((Button) viewHolder.szButton).setText(StringResIds.BTN_MKT_SZ);

		if (viewHolder.nextButton != null)
			((Button) viewHolder.nextButton).setText(StringResIds.BTN_NEXT);
		if (viewHolder.confirmButton != null)
			((Button) viewHolder.confirmButton).setText(StringResIds.BTN_DONE);

        onReady();
    }

    /**
     * 依目前主題更新鍵盤背景、按鈕顏色與圖示。
     * @param theme 欲套用的主題。
     */
	public void applyTheme(ThemeColor theme) {
		setBackgroundColor(Color.TRANSPARENT);
		
		((RelativeLayout) viewHolder.topLayout).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_NUMPAD_TOP));
		((RelativeLayout) viewHolder.midLayout).setBackgroundColor(AppUtils.getThemeColor(ResourceIds.BGCOLOR_NUMPAD_MID));

		// Two themed key styles: imgID1 with color1 for the digit, zero, triple zero and decimal
		// keys; imgID2 with color2 for Next, Done and the market keys. The back key takes only the
		// imgID2 background.
		int imgID1 = AppUtils.getThemeResId(ResourceIds.IMG_BTN_NUMKEY1);
		int imgID2 = AppUtils.getThemeResId(ResourceIds.IMG_BTN_NUMKEY2);
		int color1 = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
		int color2 = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_WHITE);

		for (int id : buttonIds) {
			Button btn = (Button)findViewById(id);
			if (btn == null)
				continue;
			
			btn.setBackgroundResource(imgID1);
			btn.setTextColor(color1);
		}

		if (viewHolder.nextButton != null) {
			((Button) viewHolder.nextButton).setBackgroundResource(imgID2);
			((Button) viewHolder.nextButton).setTextColor(color2);
		}
        if (viewHolder.confirmButton != null) {
            ((Button) viewHolder.confirmButton).setBackgroundResource(imgID2);
            ((Button) viewHolder.confirmButton).setTextColor(color2);
        }

		if (viewHolder.zeroButton != null) {
			((Button) viewHolder.zeroButton).setBackgroundResource(imgID1);
			((Button) viewHolder.zeroButton).setTextColor(color1);
		}
		if (viewHolder.zeroTriButton != null) {
			((Button) viewHolder.zeroTriButton).setBackgroundResource(imgID1);
			((Button) viewHolder.zeroTriButton).setTextColor(color1);
		}
		if (viewHolder.decimalButton != null) {
			((Button) viewHolder.decimalButton).setBackgroundResource(imgID1);
			((Button) viewHolder.decimalButton).setTextColor(color1);
		}

		if (viewHolder.backButton != null)
			((ImageButton) viewHolder.backButton).setBackgroundResource(imgID2);
		if (viewHolder.hkButton != null) {
			((Button) viewHolder.hkButton).setBackgroundResource(imgID2);
			((Button) viewHolder.hkButton).setTextColor(color2);
		}
		if (viewHolder.shButton != null) {
			((Button) viewHolder.shButton).setBackgroundResource(imgID2);
			((Button) viewHolder.shButton).setTextColor(color2);
		}
		if (viewHolder.szButton != null) {
			((Button) viewHolder.szButton).setBackgroundResource(imgID2);
			((Button) viewHolder.szButton).setTextColor(color2);
		}

		// The market-switch button uses the same numpad icon as numPadButton.
		if (viewHolder.marketButton != null)
			((CustImageButton) viewHolder.marketButton).setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BTN_NUMPAD));

		if (viewHolder.defaultButton != null)
			((CustImageButton) viewHolder.defaultButton).setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BTN_KEYBOARD));
		if (viewHolder.closeButton != null)
			((CustImageButton) viewHolder.closeButton).setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BTN_CLOSE_KEYBOARD));
		if (viewHolder.numPadButton != null)
			((CustImageButton) viewHolder.numPadButton).setImageResource(AppUtils.getThemeResId(ResourceIds.IMG_BTN_NUMPAD));
	}

    @Override
	public void onReady() {
		// 依欄位模式與鍵盤狀態決定各按鈕區塊的顯示，於 UI thread 套用。
		boolean[] dim = {false, false, false, false};
		// Four flags go to NumPadLayoutUpdater: flag 0 for Price in NumPad, flag 1 for Qty in
		// NumPad, flag 2 for any NumPad state, flag 3 for StockHKSESZ. For example Qty in NumPad
		// sets flags 1 and 2, PIN in NumPad sets only flag 2, and None or Default sets none.
		if (mode == OrderField.Price && inputState == PadMode.NumPad)
			dim[0] = true;
		if (mode == OrderField.Qty && inputState == PadMode.NumPad)
			dim[1] = true;

		if (inputState == PadMode.NumPad) {
			dim[2] = true;
		}

        if (inputState == PadMode.StockHKSESZ) {
            dim[3] = true;
        }

		AppUtils.runOnUiThread(new NumPadLayoutUpdater(this, dim[0], dim[1], dim[2], dim[3]), activity);
	}

    /**
     * 將字串附加到輸入緩衝後，必要時通知外部監聽器。
     * @param value 需接續的輸入字串，可能為單一字元。
     */
    public final void appendInput(String value) {
        // The whole value is dropped rather than cut: with maxChar 12 and 11 characters typed,
        // "000" is ignored but "5" is appended.
        int currentLength = inputBuffer.length();
        if (value.length() + currentLength > maxChar)
            return;

        inputBuffer.append(value);
        // The listener receives the whole buffer after each append, not just the added characters.
        if (listener != null) {
            listener.onTextChanged(this, inputBuffer.toString());
        }
    }
	
	public final void setInputState(PadMode state, Boolean enforce) {
		// Without enforce, repeating the current state does nothing; resetMode and showKeypad pass
		// true so the update is posted even when the state is unchanged.
		if (enforce == false && state == inputState)
			return;
	
		inputState = state;
		AppUtils.runOnUiThread(new DispatchRunnable(this, 6), activity);
	}
	
    /**
     * 套用輸入格式規則，尤其是在 Price 模式下補強小數點與數字組合。
     * @param value 原始輸入字串，可為單一字元或多位數。
     * @return 經過格式化後的字串，可能已插入補零或小數點。
     */
	public final String formatInput(String value) {
        // Empty input yields "", which onKeypadClick treats as nothing to append.
        if (SharedHelpers.isEmpty(value))
            return "";

        int currentLength = inputBuffer.length();
        String stringValue = inputBuffer.toString();
        // True only when something is typed and it begins with "0".
        boolean isLeadingZero = 0 < currentLength && stringValue.startsWith("0");

        switch (mode) {
			case Price:
				// Price rules, traced: empty buffer and "." gives "0."; buffer "0" and "5" gives
				// ".5", so the buffer reads "0.5"; buffer "0" and "." stays ".", giving "0.".
				// Longer buffers and other modes pass the value through unchanged.
				if (currentLength == 0) {
					if (value.equals("."))
						value = "0.";
				}
				else if (currentLength == 1) {
					if (isLeadingZero && !value.equals("."))
						value = StringConcat.concat(".", value);
				}
				break;
		}

        return value;
	}

    /**
     * 執行鍵盤隱藏動作，原本可見時觸發取消回呼。
     */
    public final void hideKeypad(){

        // Visibility is read before hiding, so a second call on an already hidden pad reports
        // nothing.
        boolean doCallback = this.getVisibility() == View.VISIBLE;
        setViewHidden(true);
        if (doCallback && listener != null) {
            listener.onCancel(this, inputBuffer.toString());
        }
    }

    public void showKeypad(){

        // Forcing the current state posts the layout update again before the view becomes visible.
        setInputState(inputState, true);
        setViewHidden(false);
    }

    /**
     * 處理鍵盤按鍵點擊事件，執行格式化並嘗試追加輸入。
     * @param padView 接收輸入的數字鍵盤。
     * @param view    被點擊的按鈕 View，需攜帶對應字串 Tag。
     */
    public static void onKeypadClick(TCUCNumPadView padView, View view)
    {
        // The characters to insert come from the key's tag; a view without a String tag is
        // ignored.
        if (view == null)
            return;

        Object tag = view.getTag();
        if (!(tag instanceof String))
            return;

        String value = (String) tag;
        boolean isZero = value.equals("0") || value.equals("000");
        // In Qty mode a first "0" or "000" is dropped, so a quantity can't start with zero; later
        // zeros pass, e.g. "1" then "000" gives "1000".
        boolean isLeadingZero = (padView.mode == OrderField.Qty) && (padView.inputBuffer.length() == 0) && isZero;
        if (isLeadingZero)
            value = "";

        // Formatting runs before appending, so the maxChar check in appendInput also counts
        // inserted characters such as the "0" in "0.".
        value = padView.formatInput(value);
        if (SharedHelpers.isEmpty(value))
            return;

        padView.appendInput(value);
    }

    /**
     * 將目前輸入內容回報給外部監聽器。
     * @param padView 觸發事件的數字鍵盤。
     * @param view    被點擊的按鈕 View，內部未使用。
     */
    public static void onConfirmClick(TCUCNumPadView padView, View view) {
        // Reports the buffer through listener.onDelete; the clicked view is not read.
        if (padView.listener != null)
            padView.listener.onDelete(padView, padView.inputBuffer.toString());
    }

    /**
     * 重新整理按鈕狀態，並以第一個啟用模式作為目前的鍵盤狀態。
     */
	public final void resetMode()
    {
        // The UiTask is queued first; inputState then becomes the first enabled mode, or keeps its
        // value when none are enabled. Entries must be PadMode values, since the first is cast.
        AppUtils.runOnUiThread(new UiTask(this, 7), activity);

		if (enabledModes.size() > 0)
			inputState = (PadMode) enabledModes.get(0);
		
		// Forced so the state update is posted even when the first mode equals the current state.
		setInputState(inputState, true);
    }

    /**
     * 在輸入值非空時，將目前輸入內容與市場通知外部監聽器。
     * @param value  判斷是否通知的輸入值。
     * @param market 選擇的市場。
     */
    public final void notifyValueEntered(String value, Exchange2 market) {
        // value only gates the call; the listener gets inputBuffer's content, which may differ
        // from value, together with the market.
        if (SharedHelpers.isEmpty(value))
            return;

        if (listener != null) {
            listener.onModeChanged(this, inputBuffer.toString(), market);
        }
    }

    public final void hideKeyboard(EditText view) {
        // Hides the soft input for this view's window and drops focus from the field; a null field
        // does nothing.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
            view.clearFocus();
        }
    }


	@Override
	public void onDataChanged(ObserverRegistry sender, AppDataKey key) {
		// 回應鍵盤高度與鍵盤顯示狀態的變更。
		if (sender instanceof AppSettings) {
			AppSettings settings = (AppSettings) sender;
			switch (key) {
				case KeyboardHeightDP: {
					// Resized on the UI thread of AppBaseDelegate.currentActivity rather than the
					// stored activity.
					AppUtils.runOnUiThread(() -> updateMidLayout(this), AppBaseDelegate.currentActivity);
					break;
				}
				case IsShowKeyboard: {
                    // Only a hidden soft keyboard while the pad is in Default state closes the
                    // pad, which may fire onCancel.
                    if (settings.keyboardVisible == false && this.inputState.equals(PadMode.Default))
                        requestClose();
					break;
				}
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AppLog.debug("View", "alexq - dispatchKeyEvent");
        // Delete presses are handled on key down only, so one press removes one character. A
        // press that removes a character is consumed and not passed on to super.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
			// The character is removed from the EditText text, not from inputBuffer directly;
			// setInputText then rewrites both, e.g. "123" becomes "12" with the cursor at the end.
			if (this.viewHolder.textInput != null) {
				String text = ((EditText) viewHolder.textInput).getText().toString();
				// PIN 內容不寫入日誌
				boolean canLogText = mode != OrderField.PIN;
				if (canLogText)
					AppLog.debug("View", "alexq - before text %s", text);
				if (text != null && text.length() > 0) {
					text = text.substring(0, text.length() - 1);
					setInputText(text);
					if (canLogText)
						AppLog.debug("View", "alexq - after text %s", text);
					return true;
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These registrations are undone in onDetachedFromWindow; the two must stay paired so a
        // detached pad stops receiving settings changes.
        session.register(this, AppDataKey.KeyboardHeightDP);
        session.register(this, AppDataKey.IsShowKeyboard);
        // A TaskRunner with action code 5 is posted to run after attaching.
        post(new TaskRunner(this, 5));
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        session.unregister(this, AppDataKey.KeyboardHeightDP);
        session.unregister(this, AppDataKey.IsShowKeyboard);
    }
}
