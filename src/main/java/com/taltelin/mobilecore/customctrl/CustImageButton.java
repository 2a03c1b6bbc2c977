package com.taltelin.mobilecore.customctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The image button of the program's layouts (back, menu, search, refresh...).
 */
public class CustImageButton extends ImageButton {

	public CustImageButton(Context context) {
		super(context);
	}

	public CustImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
