/*
 * Switches a touched TextView's text to one gray while pressed and to another gray on release or
 * cancel. It always returns false, so the touch is never consumed.
 */
package app.orderbook;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class ColorTouchListener implements View.OnTouchListener {
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			((TextView) v).setTextColor(Color.parseColor("#FF888888"));
			return false;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			((TextView) v).setTextColor(Color.parseColor("#FF555555"));
			return false;
		}

		return false;
	}

	/**
	 * The container argument is not stored.
	 */
	public ColorTouchListener(Object container) {
		
	}

}
