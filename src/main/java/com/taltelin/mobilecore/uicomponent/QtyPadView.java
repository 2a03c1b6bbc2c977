/*
 * Quantity keypad built like the price pad but with no point key. onDigitClick edits text within 9
 * characters and reports it through onQtyTextChanged. Confirm and cancel convert text or savedText
 * with DataUtils.toQuantity and pass the result to onIdSelected or onIdChanged.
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
import app.touch.TripleHolder;
import app.util.DataUtils;
import app.touch.ValueListener;

import java.util.ArrayList;

public class QtyPadView extends LinearLayout {
	public ValueListener listener;
	public final TripleHolder buttons = new TripleHolder();
	public ArrayList digitButtons = new ArrayList();
	public String text="";
	public String savedText="";
	
	public QtyPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public View.OnClickListener digitListener = view -> onDigitClick(this, view);
	public View.OnClickListener actionListener = view -> onActionClick(this, view);
	
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutRes.qty_pad_view, this, true);
		
		// keypad_btn_zero shares the zero branch with keypad_btn0 in onDigitClick, where its tag
		// may be several characters long.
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
				ViewIds.keypad_btn_zero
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
	public static String appendText(QtyPadView view, Object value) {
		return view.text = view.text + value;
	}


	/**
	 * Handles a digit, zero or back key: edits the text and tells the listener of the new
	 * quantity. Like PricePadView, the text is capped at 9 characters and never starts with 0.
	 */
	public static void onDigitClick(QtyPadView target, View view) {
		int viewId = view.getId();
		// The tag holds the characters a key adds; an untagged key adds "".
		String inputValue = view.getTag() != null ? view.getTag().toString() : "";
		int currentLength = target.text.length();
		int remaining = 9 - currentLength;
		if (viewId == ViewIds.keypad_btn_back) {
			if (currentLength > 0) {
				target.text = target.text.substring(0, currentLength - 1);
			}
		} else if (viewId == ViewIds.keypad_btn0 || viewId == ViewIds.keypad_btn_zero) {
			// Zero keys need non-empty text and room for the whole tag: with text "1234567"
			// (remaining 2), a "000" tag is dropped but "0" is added.
			if (currentLength > 0 && remaining >= inputValue.length()) {
				QtyPadView.appendText(target, inputValue);
			}
		} else if (remaining > 0) {
			// Other keys check only that one more character fits, so the 9-character cap holds for
			// single-character tags.
			QtyPadView.appendText(target, inputValue);
		}
		ValueListener listener = target.listener;
		// The listener hears every key, including ones that changed nothing.
		if (listener != null) {
			listener.onQtyTextChanged(target.text);
		}
	}

	public static void onActionClick(QtyPadView pad, View view) {
		int id = view.getId();
		ValueListener listener = pad.listener;
		// Without a listener neither the confirm nor the cancel key has any effect.
		if (listener == null) {
			return;
		}
		if (id == ViewIds.btn_Confirm) {
			listener.onIdSelected(DataUtils.toQuantity(pad.text));
		} else if (id == ViewIds.btn_Cancel) {
			listener.onIdChanged(DataUtils.toQuantity(pad.savedText));
		}
	}

}
