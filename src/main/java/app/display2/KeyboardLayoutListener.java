/*
 * Listens to global layouts of the root view and infers soft keyboard visibility from changes in
 * the height of the visible window frame. It stores the visibility flag and the keyboard height in
 * the host's settings, dispatching the matching key only when a stored value actually changes.
 */
package app.display2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import app.model4.AppDataKey;
import app.trade.settings.AppSettings;

public class KeyboardLayoutListener
implements ViewTreeObserver.OnGlobalLayoutListener {
public int lastHeight;
public final TradeActivity host;
public final View rootView;
public final Rect visibleFrame;

public KeyboardLayoutListener(TradeActivity activity, View view) {
host = activity;
rootView = view;
visibleFrame = new Rect(); }

@Override
public void onGlobalLayout() {
AppDataKey k; AppSettings a;
int h;
k = AppDataKey.IsShowKeyboard;
rootView.getWindowVisibleDisplayFrame(visibleFrame);
h = visibleFrame.height();

// The first layout only records the height, because lastHeight starts at 0.
if (lastHeight != 0) {
// visible frame shrank by more than 150px: keyboard shown
if (lastHeight > (h + 150)) {
float  n = rootView.getHeight() - visibleFrame.bottom;
a = host.prefs;
 // Converts the gap to dp: for example, a 2000px root with a frame bottom of 1200 at density 2.5
 // gives 800 / 2.5 = 320.
 int dp = (int) (n / a.displayMetrics.density);
 
 if(a.keyboardHeightDp != dp) {
        a.keyboardHeightDp = dp;
        a.dispatch(AppDataKey.KeyboardHeightDP);
}
a = host.prefs;
if(!a.keyboardVisible) {
        a.keyboardVisible = true;
        a.dispatch(k);
}

 }
 else
 {
 // The keyboard counts as hidden only when the frame grows by more than 150px; smaller changes
 // leave the state untouched.
 if ((lastHeight + 150) < h) {
a = host.prefs;
 if (a.keyboardVisible) {
        a.keyboardVisible = false;
        a.dispatch(k);
}    }
 }
}
lastHeight = h; }
}
