/*
 * Inflates a numeric keypad with an edit field and keeps the entered text in value, copied into
 * the field by refreshView. Digit, point, zero and back keys go to a ClickHandler of kind 21,
 * while confirm and cancel go to a ClickDispatcher of kind 2. That dispatcher reads tag and value
 * on confirm and acts on the chart through listener. mode chooses whether the decimal point or the
 * extra zero key shows.
 */
package app.touch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.taltelin.mobilecore.customctrl.CustEditText;

import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.ui.ClickHandler;
import app.ui.NumPadListener;
import app.ui2.ViewCache;
import app.ui3.EditTextListener;

import java.util.ArrayList;

public class NumPadView2 extends RelativeLayout implements EditTextListener {
	/**
	 * Slots hold the pad container (A), edit field (B), back key (C), cancel (D) and confirm (E).
	 */
	public final ViewCache inputHolder;
	public View.OnClickListener keyClickListener;
	public View.OnClickListener actionClickListener;
	public int leftPlaceHolder;
	/**
	 * Twelve key buttons, in the order of buttonIds.
	 */
	public ArrayList keyButtons;
	public String value;
	/**
	 * 2 shows the point key and hides the zero key, 1 does the reverse; any other value hides
	 * both.
	 */
	public int mode;
	public String tag;
	public NumPadListener listener;

	public NumPadView2(Context context, AttributeSet attrs) {
		super(context, null);
		this.inputHolder = new ViewCache((ClickHandler) null);
		this.keyButtons = new ArrayList<>();
		this.value = "";
		this.mode = 2;
		this.tag = "";
		this.leftPlaceHolder = -1;
		this.keyClickListener = new ClickHandler(this, 21);
		this.actionClickListener = new ClickDispatcher(this, 2);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(LayoutRes.uc_num_pad_view, this, true);
		View editText = this.findViewById(ViewIds.editTextStock);
		CustEditText tempEdit = (CustEditText) editText;
		this.inputHolder.cachedB = tempEdit;
		if (tempEdit != null) {
			// This view receives the field's events, but only clearing changes state.
			tempEdit.changeListener = this;
		}

		this.inputHolder.cachedA = (RelativeLayout) this.findViewById(ViewIds.ucview_numPad);
		int[] buttonIds = new int[]{ViewIds.keypad_btn0, ViewIds.keypad_btn1, ViewIds.keypad_btn2, ViewIds.keypad_btn3,
									ViewIds.keypad_btn4, ViewIds.keypad_btn5, ViewIds.keypad_btn6, ViewIds.keypad_btn7,
									ViewIds.keypad_btn8, ViewIds.keypad_btn9, ViewIds.keypad_btn_pt, ViewIds.keypad_btn_zero};

		int i = 0;

		View temp;
		Button button;
		for (int n = buttonIds.length; i < n; ++i) {
			temp = this.findViewById(buttonIds[i]);
			button = (Button) temp;
			button.setOnClickListener(this.keyClickListener);
			keyButtons.add(button);
		}

		temp = this.findViewById(ViewIds.keypad_btn_back);
		this.inputHolder.cachedC = (ImageButton) temp;
		ImageButton imageButton = (ImageButton) this.inputHolder.cachedC;
		imageButton.setOnClickListener(this.keyClickListener);
		temp = this.findViewById(ViewIds.btn_Confirm);
		this.inputHolder.cachedE = (ImageButton) temp;
		ImageButton imageButton1 = (ImageButton) this.inputHolder.cachedE;
		imageButton1.setOnClickListener(this.actionClickListener);
		temp = this.findViewById(ViewIds.btn_Cancel);
		this.inputHolder.cachedD = (ImageButton) temp;
		temp = (ImageButton) this.inputHolder.cachedD;
		((ImageButton)temp).setOnClickListener(this.actionClickListener);
	}

	public final void refreshView() {
		((CustEditText) this.inputHolder.cachedB).setText(this.value);
		Button v = (Button) this.findViewById(ViewIds.keypad_btn_pt);
		v.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
		v = (Button) this.findViewById(ViewIds.keypad_btn_zero);
		v.setVisibility(mode == 1 ?  View.VISIBLE: View.GONE);
	}

	/**
	 * Appends the string form of v3 to value, so "12" plus 5 gives "125"; the field keeps showing
	 * the old text until refreshView runs.
	 */
	public static String appendValue(NumPadView2 v2, Object v3) {
		StringBuilder stringBuilder = new StringBuilder();
		String nV3 = stringBuilder .append(v2.value).append(v3).toString();
		v2.value = nV3;

		return v2.value;
	}

	/**
	 * Focus, entered text, IME action and blur are ignored.
	 */
	@Override
	public void onEditTextFocused(CustEditText v) {
	}

	@Override
	public void onTextEntered(CustEditText v, String v1) {
	}

	@Override
	public void onImeAction(CustEditText v, int v1) {
	}

	@Override
	public void onEditTextBlurred(CustEditText v) {
	}

	public void setLeftPlaceHolder(int v) {
		this.leftPlaceHolder = v;
	}

	public void setValue(double v2) {
		// Zero or negative values give an empty string; positive ones are formatted as a price.
		this.value = v2 > 0 ? QuoteFormatter.formatDefault(QuoteColumn.FormatPrice, v2): "";
		this.refreshView();
	}

	public void setValue(int v) {
		// Formatted as a quantity, and 0 gives an empty string, which is how kind 5 clears the
		// pad.
		this.value = v > 0 ? QuoteFormatter.formatDefault(QuoteColumn.FormatQty, v): "";
		this.refreshView();
	}

	@Override
	public void onTextCleared(CustEditText v) {
		this.value = "";
		this.refreshView();
	}
}
