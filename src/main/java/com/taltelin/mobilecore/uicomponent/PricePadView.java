/*
 * Price keypad whose onDigitClick edits the text field directly and reports every key through
 * onPriceChanged. The confirm key parses text and the cancel key parses savedText, passing the
 * numbers to the listener. digitButtons keeps the digit and point buttons so updateBackground can
 * re-theme them together with the back key.
 */
package com.taltelin.mobilecore.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.fields.AppUtils;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.touch.PricePadListener;
import app.touch.TripleHolder;

import java.util.ArrayList;

public class PricePadView extends LinearLayout {
	public PricePadListener listener;
	public final TripleHolder buttons = new TripleHolder();
	/**
	 * Digit and point Buttons in the order of digitIds, restyled by updateBackground.
	 */
	public ArrayList digitButtons = new ArrayList();
	public String text="";
	/**
	 * Read only by the cancel key, so whoever opens the pad sets it.
	 */
	public String savedText="";
	
	public PricePadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Field initializers run before the constructor body, so both listeners exist when initView
	 * attaches them.
	 */
	public View.OnClickListener digitListener = view -> onDigitClick(this, view);
	public View.OnClickListener actionListener = view -> onActionClick(this, view);
	
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutRes.price_pad_view, this, true);
		
		int[] digitIds={
				ViewIds.keypad_btn0,
				ViewIds.keypad_btn1,
				ViewIds.keypad_btn2,
				ViewIds.keypad_btn3,
				ViewIds.keypad_btn4,
				ViewIds.keypad_btn5,
				ViewIds.keypad_btn6,
				ViewIds.keypad_btn7,
				ViewIds.keypad_btn8,
				ViewIds.keypad_btn9,
				ViewIds.keypad_btn_pt
		};
		
		// Each id here is required to be a Button in the inflated layout, since the result is used
		// without a check.
		for(int id:digitIds) {
			Button btn=(Button)findViewById(id);
			btn.setOnClickListener(digitListener);
			digitButtons.add(btn);
		}
		
		// The back key goes to digitListener because onDigitClick handles backspace.
		buttons.firstSlot = (ImageButton) findViewById(ViewIds.keypad_btn_back);
		((ImageButton) buttons.firstSlot).setOnClickListener(digitListener);
		buttons.thirdSlot = (ImageButton) findViewById(ViewIds.btn_Confirm);
		((ImageButton) buttons.thirdSlot).setOnClickListener(actionListener);
		buttons.secondSlot = (ImageButton) findViewById(ViewIds.btn_Cancel);
		((ImageButton) buttons.secondSlot).setOnClickListener(actionListener);
		
	}
	
	public void updateBackground() {
		for(Object view:digitButtons) {
			((Button)view).setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_PADKEY));
		}
		((ImageButton)buttons.firstSlot).setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_PADKEY));
		
	}

	/**
	 * Concatenates the value's string form onto text and returns the new text.
	 */
	public static String appendValue(PricePadView view, Object value) {
		return view.text = view.text + value;
	}


	/**
	 * Handles a digit, point or back key: edits the text and tells the listener of the new price.
	 */
	public static void onDigitClick(PricePadView target, View views) {
		int viewId = views.getId();
		String inputValue = "";
		if (views.getTag() != null) {
			inputValue = views.getTag().toString();
		}

		int currentLength = target.text.length();
		// Text is capped at 9 characters; remaining is how many more still fit.
		int remaining = 9 - currentLength;
		String sValue = target.text;
		boolean hasDecimal = sValue.contains(".");
		if (viewId == ViewIds.keypad_btn_back) {
			if (currentLength > 0) {
				// From "0." back removes both characters, so the inserted zero goes with the point
				// and text becomes "".
				int length = target.text.equals("0.") ? 2 : 1;
				target.text = target.text.substring(0, currentLength - length);
			}
		} else if (viewId == ViewIds.keypad_btn_pt) {
			if (remaining > 0 && !hasDecimal) {
				// A point on empty text becomes "0."; a second point is ignored.
				PricePadView.appendValue(target, currentLength == 0 ? "0." : ".");
			}
		} else if (viewId == ViewIds.keypad_btn0) {
			// Zero is ignored on empty text, so a price starts with zero only through the point
			// key's "0.".
			if (remaining > 0 && currentLength > 0) {
				PricePadView.appendValue(target, inputValue);
			}
		} else {
			if (remaining > 0) {
				// A text of just "0" gets a point before the next digit: "0" followed by "5" gives
				// "0.5".
				if (currentLength == 1 && target.text.startsWith("0")) {
					PricePadView.appendValue(target, ".");
				}
				PricePadView.appendValue(target, inputValue);
			}
		}

		// fire the view listener.
		PricePadListener listener = target.listener;
		// The listener is told on every key, even one that left the text unchanged.
		if (listener != null) {
			listener.onPriceChanged(target.text);
		}
	}


	/**
	 * Handles the confirm and cancel keys.
	 */
	public static void onActionClick(PricePadView target, View view) {
		final int btnConfirm = ViewIds.btn_Confirm;
		if (view.getId() == btnConfirm) {
			PricePadView self = target;
			PricePadListener listener = self.listener;
			if (listener != null) {
				String strValue = self.text;
				double value = 0;
				try {
					// Empty or unparsable text reports 0: "" gives 0 and "12.5" gives 12.5.
					value = Double.parseDouble(strValue);
				} catch (Exception e) { }
				listener.onQuantitySet(value);
			}
		} else if (view.getId() == ViewIds.btn_Cancel) {
			PricePadView self = target;
			PricePadListener listener = self.listener;
			if (listener != null) {
				// Cancel reports the saved value through onPriceSet, with the same fallback to 0.
				String strValue = self.savedText;
				double value = 0;
				try {
					value = Double.parseDouble(strValue);
				} catch (Exception e) { }
				listener.onPriceSet(value);
			}
		}
	}

}
