/*
 * Shows a title-less dialog as a drop-down placed against an anchor view. Callers set the anchor,
 * direction and optional content view with setAnchors, and the size with setSize, before the
 * dialog starts. onStart turns both views' screen positions into window-relative rectangles
 * through computeAnchorRect. It then places the window below the anchor, or above it where
 * IntEnums.is(direction, 1) holds, undimmed, transparent behind its content and with a drop-down
 * animation.
 */
package app.ui3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.IntEnums;

import app.trade.settings.AppSettings;
import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.ids.StyleRes;

public class DropDownDialog extends Dialog {
	public View anchorView;
	public View contentView;

	public int direction = 2;
	public int popupWidth = WindowManager.LayoutParams.MATCH_PARENT;
	public int popupHeight = WindowManager.LayoutParams.WRAP_CONTENT;

	public DropDownDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setAnchors(View anchorView, int direction, View contentView) {
		this.anchorView = anchorView;
		this.contentView = contentView;
		this.direction = direction;
	}

	/**
	 * Sizes are given in dp and converted to pixels; a width of zero or less fills the parent.
	 */
	public void setSize(int width, int height) {
		popupWidth = width > 0 ? AppUtils.dpToPx(width) : WindowManager.LayoutParams.MATCH_PARENT;
		// A height of zero or less wraps the content.
		popupHeight = height > 0 ? AppUtils.dpToPx(height) : WindowManager.LayoutParams.WRAP_CONTENT;		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	@Override
	public void onStart() {
		super.onStart();
		Window window = getWindow();
		Rect rect = computeAnchorRect(anchorView);

		// A null content view gives an empty rectangle, so its terms below add nothing.
		Rect rectContent = computeAnchorRect(contentView);

		int gravity = Gravity.TOP | Gravity.LEFT;
		int y = 0;

		if (IntEnums.is(direction, 1)) {
			// y is the distance from the content view's bottom (rectContent.bottom, its top here, plus
			// its height) up to the anchor's top (rect.bottom here).
			y = Math.max(rectContent.bottom + rectContent.height() - rect.bottom, 0);
			// With BOTTOM gravity, params.y counts up from the window's bottom edge, so the popup
			// grows upward from that point.
			gravity = Gravity.BOTTOM | Gravity.LEFT;
		} else
			y = rect.bottom > 0 ? rect.bottom : 0;

		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(window.getAttributes());	
		params.gravity = gravity;
		// The content view's top, if positive, is taken off the offset. Example: anchor bottom 300
		// and content top 100 give y 200.
		params.y = y - (rectContent.top > 0 ? rectContent.top : 0);
		params.x = rect.left > 0 ? rect.left : 0;

		params.width = popupWidth;
		params.height = popupHeight;
		window.setAttributes(params);
		// No dimming and a transparent background, so only the content view shows over the screen
		// behind.
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		
		IntEnums.ordinal(direction);
		window.setWindowAnimations(StyleRes.spinnerDropDownAnim);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Returns the view's screen rectangle shifted up by the screen height not covered by the
	 * activity's visible frame, matching window coordinates. In the upward direction the rectangle
	 * sits one view height higher. Example: screen y 500, offset 60, height 40 give top 440 and
	 * bottom 480 downward, or top 400 and bottom 440 upward.
	 */
	public final Rect computeAnchorRect(View anchor) {
		Rect rect = new Rect();
		if (anchor != null) {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
		
			// Screen height not covered by the visible window frame
			Rect visibleFrame = new Rect();
			Activity activity = AppBaseDelegate.currentActivity;
			int statusHeight;
			if (activity != null) {
				activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
				int screenHeight;
				// In the device-type-3 case, orientation 2 uses the stored width as the screen
				// height.
				if (IntEnums.is(AppUtils.appSettings.deviceType, 3)) {
					AppSettings info = AppUtils.appSettings;
					screenHeight = info.orientation == 2 ? info.screenWidth : info.screenHeight;
				} else {
					screenHeight = AppUtils.appSettings.screenHeight;
				}
				statusHeight = screenHeight - visibleFrame.height();
			} else {
				// Without a current activity, no offset is subtracted.
				statusHeight = 0;
			}
			rect.left = location[0];
			rect.right = location[0] + anchor.getWidth();

			if (IntEnums.is(direction, 1)) {
				rect.top = location[1] - statusHeight - anchor.getHeight();
				rect.bottom = location[1] - statusHeight;
			} else {
				rect.top = location[1] - statusHeight;
				rect.bottom = location[1] - statusHeight + anchor.getHeight();
			}
		}
		return rect;
	}
}
