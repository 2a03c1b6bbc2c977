/*
 * A Runnable that writes text and visibility into one of two screens. For kind 0 it updates a
 * CaldaLioFragment's query button and icon. For any other kind it updates an
 * OrderDetailsFragment's summary text.
 */
package app.caldalio;

import android.view.View;

import app.fields.AppUtils;

import app.ids.StringResIds;

import app.workspace.WorkspaceFragment;

import app.order.view2.OrderDetailsFragment;

public final class TextUpdater implements Runnable {
	public final int 		kind;
	public final Object	target;
	public final String	text;
	public final int		value;
	
	public TextUpdater( WorkspaceFragment screen, String text, int value, int kind ) {
		this.kind = kind;
		this.target = screen;
		this.text = text;
		this.value = value;
	}

	@Override
	public final void run() {
		switch ( kind ) {
		case 0:
			CaldaLioFragment screen1;
			screen1 = (CaldaLioFragment)target;
			String text1;
			// Without an icon, the button falls back to the localized query label; with an icon,
			// it falls back to an empty string. The fallback is used only when text is null.
			text1 = screen1.viewHolder.icon != null ? "" : AppUtils.getStringRes( StringResIds.LBL_QUERY );

			if ( screen1.viewHolder.button != null ) {
				screen1.viewHolder.button.setText( text == null ? text1 : text );
			}
			if ( screen1.viewHolder.icon != null ) {
				// A positive value hides the icon: for example, 3 gives GONE, while 0 or less
				// shows it.
				screen1.viewHolder.icon.setVisibility( value > 0 ? View.GONE : View.VISIBLE );
			}
			break;
		default:
			OrderDetailsFragment screen2;
			screen2 = (OrderDetailsFragment)target;
			if ( screen2.views.summaryText != null ) {
				screen2.views.summaryText.setText( text );
				// value goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or
				// GONE.
				screen2.views.summaryText.setVisibility( value );
			}
			break;
		}
	}
}
