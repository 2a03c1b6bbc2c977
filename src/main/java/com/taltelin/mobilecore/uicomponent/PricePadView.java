package com.taltelin.mobilecore.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.actions.PadClickListener;
import app.fields.AppUtils;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.touch.ClickDispatcher;
import app.touch.PricePadListener;
import app.touch.TripleHolder;

import java.util.ArrayList;

/**
 * Price keypad that builds its text from digit and point keys; back, confirm and cancel share
 * listeners with the digit and action keys.
 */
public class PricePadView extends LinearLayout {
	public PricePadListener listener;
	public final TripleHolder buttons = new TripleHolder((ClickDispatcher) null);
	public ArrayList digitButtons = new ArrayList();
	public String text="";
	public String savedText="";
	
	public PricePadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Field initializers run before the constructor body, so these listeners are ready when
	 * initView attaches them.
	 */
	public View.OnClickListener digitListener = new ClickDispatcher(this, 0);
	public View.OnClickListener actionListener = new PadClickListener(this, 14);
	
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
		
		// Every id must exist in the layout, because findViewById returning null would throw on
		// setOnClickListener.
		for(int id:digitIds) {
			Button btn=(Button)findViewById(id);
			btn.setOnClickListener(digitListener);
			digitButtons.add(btn);
		}
		
		// Back uses the digit listener; confirm and cancel share the action listener.
		buttons.firstSlot = (ImageButton) findViewById(ViewIds.keypad_btn_back);
		((ImageButton) buttons.firstSlot).setOnClickListener(digitListener);
		buttons.thirdSlot = (ImageButton) findViewById(ViewIds.btn_Confirm);
		((ImageButton) buttons.thirdSlot).setOnClickListener(actionListener);
		buttons.secondSlot = (ImageButton) findViewById(ViewIds.btn_Cancel);
		((ImageButton) buttons.secondSlot).setOnClickListener(actionListener);
		
	}
	
	/**
	 * Reapplies the themed background to the digits and back key only, for example after a theme
	 * change.
	 */
	public void updateBackground() {
		for(Object view:digitButtons) {
			((Button)view).setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_PADKEY));
		}
		((ImageButton)buttons.firstSlot).setBackgroundResource(AppUtils.getThemeResId(ResourceIds.DRAW_BTN_PADKEY));
		
	}

	/**
	 * Appends value as text, using Java string conversion, and returns the new text.
	 */
	public static String appendText(PricePadView view, Object value) {
		return view.text = view.text + value;
	}

}
