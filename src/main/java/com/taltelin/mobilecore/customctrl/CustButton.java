package com.taltelin.mobilecore.customctrl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose background colours (normal, pressed, disabled) and disabled text colour are set
 * from the theme in code.
 */
public class CustButton extends Button {
	public int bgColor;
	public int bgHighlightColor;
	public int bgDisabledColor;
	public int textDisabledColor;
	public boolean hasDisabledColors = false;

	public CustButton(Context context) {
		super(context);
	}

	public CustButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The background colour, and the one shown while pressed. */
	public void setColors(int color, int highlightColor) {
		bgColor = color;
		bgHighlightColor = highlightColor;
		applyColors();
	}

	/** The background and text colours shown while the button is disabled. */
	public void setDisabledColors(int bgColor, int textColor) {
		bgDisabledColor = bgColor;
		textDisabledColor = textColor;
		hasDisabledColors = true;
		applyColors();
	}

	public final void applyColors() {
		StateListDrawable background = new StateListDrawable();
		if (hasDisabledColors) {
			background.addState(new int[] { -android.R.attr.state_enabled }, new ColorDrawable(bgDisabledColor));
		}
		background.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(bgHighlightColor));
		background.addState(new int[0], new ColorDrawable(bgColor));
		setBackground(background);
		if (hasDisabledColors) {
			int textColor = getTextColors().getDefaultColor();
			setTextColor(new ColorStateList(
					new int[][] { new int[] { -android.R.attr.state_enabled }, new int[0] },
					new int[] { textDisabledColor, textColor }));
		}
	}
}
