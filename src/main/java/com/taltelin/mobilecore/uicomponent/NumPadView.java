/*
 * Numeric keypad that builds a typed string in input, while shadowInput holds a second value that
 * the cancel key reports back. init reads a displayType attribute to pick a mode, inflates the
 * layout and wires each key it finds. Digit keys pass through onKeyClicked or a
 * NumPadClickListener, normalizeInput rewrites the key text for the mode, and appendInput enforces
 * maxChar before notifying the listener. setMode clears both buffers and, like refreshView, shows
 * only the keys that suit the mode on the UI thread.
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
import android.widget.RelativeLayout;

import app.fields.AppUtils;
import app.ids.ChartAttrIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.ui.NumPadViewHolder;
import app.touch.InputMode;
import app.touch.KeypadListener;
import app.touch.NumPadClickListener;

import java.util.Objects;

public class NumPadView extends RelativeLayout  {
	/**
	 * Ids of the keys 1 to 9; the zero, triple-zero and big-zero keys are wired one by one in
	 * init.
	 */
	public static final int[] keypadIds = { ViewIds.btn_keypad_1, ViewIds.btn_keypad_2, ViewIds.btn_keypad_3,
											ViewIds.btn_keypad_4, ViewIds.btn_keypad_5, ViewIds.btn_keypad_6,
											ViewIds.btn_keypad_7, ViewIds.btn_keypad_8, ViewIds.btn_keypad_9 };

	public KeypadListener listener = null;
	public final NumPadViewHolder buttons = new NumPadViewHolder(0);
	public Activity activity = null;
	/**
	 * Filled by the digit keys and trimmed by back; setBuffers and setMode also overwrite or clear
	 * it.
	 */
	public final StringBuilder input = new StringBuilder();
	/**
	 * Changed only by setBuffers and cleared by setMode; the cancel key reports its contents.
	 */
	public final StringBuilder shadowInput = new StringBuilder();
	/**
	 * Cap on input length checked in appendInput; setMaxChar turns zero or a negative value into
	 * 5.
	 */
	public int maxChar = 5;
	public InputMode mode = InputMode.Price;

	
	public NumPadView(Context context) {
		super(context);
		init(context, null);
	}

	public NumPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init(context, attrs);
	}

	public final void init(Context context, AttributeSet attrs) {
		if (context instanceof Activity) {
			activity = (Activity) context;
		}

		// Load attributes
		int displayType = 0;
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ChartAttrIds.NumPadView);

			// Display type selects the input mode
			displayType = a.getInt(ChartAttrIds.NumPadView_displayType, 0);
			a.recycle();
		}
		// Attribute value 1 selects PIN and 2 selects Qty; 0 and any unknown value fall back to
		// Price.
		switch (displayType) {
			case 1:	mode = InputMode.PIN;	break;
			case 2:	mode = InputMode.Qty;	break;
			case 0:
			default:
				mode = InputMode.Price;
				break;
		}

		// Inflate the view from XML
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutRes.num_pad_view, this, true);

		buttons.confirmButton = (ImageButton) findViewById(ViewIds.btn_keypad_Confirm);
		// Each key is wired only when the layout contains it, so a layout may leave keys out.
		if (buttons.confirmButton != null) {
			((ImageButton) buttons.confirmButton).setOnClickListener(new NumPadClickListener(this, 0));
		}
		buttons.cancelButton = (ImageButton) findViewById(ViewIds.btn_keypad_Cancel);
		if (buttons.cancelButton != null) {
			((ImageButton) buttons.cancelButton).setOnClickListener(view -> {
				// Cancel hands back the value the pad was opened with.
				if (listener != null) {
					listener.onKeyDelete(this, shadowInput.toString());
				}
			});
		}
		buttons.backButton = (ImageButton) findViewById(ViewIds.btn_keypad_Back);
		if (buttons.backButton != null) {
			((ImageButton) buttons.backButton).setOnClickListener(view -> {
				// Back removes the last character and reports the shorter input.
				if (input.length() > 0) {
					input.setLength(input.length() - 1);
					if (listener != null) {
						listener.onKeyClear(this, input.toString());
					}
				}
			});
		}
		buttons.decimalButton = (Button) findViewById(ViewIds.btn_keypad_Decimal);
		if (buttons.decimalButton != null) {
			((Button) buttons.decimalButton).setOnClickListener(view -> {
				// Only one decimal point is allowed; on empty input normalizeInput turns the point
				// into "0.".
				if (input.indexOf(".") == -1) {
					appendInput(normalizeInput("."));
				}
			});
		}
		buttons.zeroButton = (Button) findViewById(ViewIds.btn_keypad_Zero);
		if (buttons.zeroButton != null) {
			((Button) buttons.zeroButton).setOnClickListener(view -> NumPadView.onKeyClicked(this, view));
		}
		buttons.zeroTriButton = (Button) findViewById(ViewIds.btn_keypad_Zero_Tri);
		if (buttons.zeroTriButton != null) {
			((Button) buttons.zeroTriButton).setOnClickListener(view -> NumPadView.onKeyClicked(this, view));
		}
		buttons.zeroBigButton = (Button) findViewById(ViewIds.btn_keypad_Zero_Big);
		if (buttons.zeroBigButton != null) {
			((Button) buttons.zeroBigButton).setOnClickListener(view -> NumPadView.onKeyClicked(this, view));
		}
		// Ids that are missing or not Buttons are skipped.
		for (int num_pad_id : NumPadView.keypadIds) {
			View v = findViewById(num_pad_id);
			if (v instanceof Button) {
				((Button) v).setOnClickListener(new NumPadClickListener(this, 1));
			}
		}
	}

	/**
	 * The chunk is accepted whole or dropped whole: with maxChar 5 and input "1234", "000" is
	 * rejected while "0" is appended. The listener hears only of appends that happened.
	 */
	public final void appendInput(String digits) {
		int iLen = input.length();
		if (digits.length() + iLen > maxChar) {
			return;
		}
		input.append(digits);
		if (listener != null) {
			listener.onKeyClear(this, input.toString());
		}
	}

	/**
	 * Only when the mode's ordinal is 0 is key text rewritten: empty input plus "." becomes "0.",
	 * and input "0" plus "5" becomes ".5", so the text reads "0.5". Longer inputs and other modes
	 * pass digits through unchanged, and empty digits give "".
	 */
	public final String normalizeInput(String digits) {
		if (android.support.v4.media.SharedHelpers.isEmpty(digits)) {
			return "";
		}
		int iLen = input.length();
		String text = input.toString();
		final boolean hasLeadingZero = ((iLen > 0) && text.startsWith("0"));
		if (mode.ordinal() == 0) {
			if (iLen == 0) {
				// Insert '0' before '.'
				if (digits.equals(".")) {
					digits = "0.";
				}
			} else if (iLen == 1) {
				// A lone leading zero is followed by a dot before the next digit
				if (hasLeadingZero && !digits.equals(".")) {
					digits = chart.StringConcat.concat(".", digits);
				}
			}
		}
		return digits;
	}

	/**
	 * The key's String tag is the text to add. When the mode's ordinal is 1 and input is empty, a
	 * "0" or "000" tag becomes "", so nothing is appended, while "7" would append "7". Null views
	 * and non-String tags are ignored.
	 */
	public static void onKeyClicked(NumPadView view, View v) {
		Objects.requireNonNull(view);
		if (v != null) {
			final Object tag = v.getTag();
			if (tag instanceof String) {
				String digits = (String) tag;
				boolean canEmptyZero = false;
				if ((view.mode.ordinal() == 1) && (view.input.length() == 0)) {
					canEmptyZero = (digits.equals("0") || digits.equals("000"));
				}
				if (canEmptyZero) {
					digits = "";
				}
				digits = view.normalizeInput(digits);
				if (!android.support.v4.media.SharedHelpers.isEmpty(digits)) {
					view.appendInput(digits);
				}
			}
		}
	}

	/**
	 * Setting the mode already in use keeps both buffers; a real change clears them. Any mode that
	 * is neither Price nor Qty gets the PIN key set.
	 */
	public void setMode(InputMode m) {
		if (mode != m) {
			mode = m;
			input.setLength(0);
			shadowInput.setLength(0);
			final boolean bPrice = mode == InputMode.Price;
			final boolean bQty = mode == InputMode.Qty;
			final boolean bPin = !bPrice && !bQty;
			AppUtils.runOnUiThread(() -> showModeKeys(bPrice, bQty, bPin), activity);
		}
	}

	public void setBuffers(String input1, String input2) {
		// Both buffers are rewritten if either differs, so they always change together.
		if (!input.toString().equals(input1) || !shadowInput.toString().equals(input2)) {
			input.setLength(0);
			input.append(input1);
			shadowInput.setLength(0);
			shadowInput.append(input2);
		}
	}

	public void refreshView() {
		if (buttons == null) {
			return;
		}
		final boolean bPrice = mode == InputMode.Price;
		final boolean bQty = mode == InputMode.Qty;
		AppUtils.runOnUiThread(() -> showModeKeys(bPrice, bQty, !bPrice && !bQty), activity);
	}

	public void setMaxChar(int max) {
		// Zero or negative restores the default of 5.
		if (max <= 0) {
			max = 5;
		}
		this.maxChar = max;
	}

	/**
	 * Shows the decimal key in price mode, the triple zero in quantity mode and the big zero for
	 * a PIN; each key is only touched when it is in the layout.
	 */
	public final void showModeKeys(boolean price, boolean qty, boolean pin) {
		if (buttons.decimalButton != null) {
			((Button) buttons.decimalButton).setVisibility(price ? View.VISIBLE : View.GONE);
		}
		if (buttons.zeroTriButton != null) {
			((Button) buttons.zeroTriButton).setVisibility(qty ? View.VISIBLE : View.GONE);
		}
		if (buttons.zeroBigButton != null) {
			((Button) buttons.zeroBigButton).setVisibility(pin ? View.VISIBLE : View.GONE);
		}
		// the big zero takes the plain zero's place: one zero key
		if (buttons.zeroButton != null) {
			((Button) buttons.zeroButton).setVisibility(pin ? View.GONE : View.VISIBLE);
		}
	}
}
