/*
 * Maps device rotation angles into two menu states on the host and pushes each change to the
 * host's settings.
 */
package app.display2;

import android.content.Context;
import android.util.Log;
import android.view.OrientationEventListener;

public class OrientationWatcher
extends OrientationEventListener {
public final TradeActivity host;
public OrientationWatcher(TradeActivity host, Context context, int rate) {
super(context, rate);
this.host = host; }

@Override
public void onOrientationChanged(int angle) {
int n;
n = host.menuState;
// Angles 81–99 or 261–279 give state 2, and 0–9 or 351 and above give state 1. Any other angle
// keeps the current state, including the listener's -1 for an unknown orientation; for example, 45
// changes nothing.
if ((angle > 80) && (angle < 100) || (angle > 260) && (angle < 280)) {
n = 2; } else {
if ((angle >= 0) && (angle < 10) || (angle > 350)) {
n = 1; }
}
if (n != host.menuState) {
host.menuState = n;
host.prefs.setOrientation(n);
Log.d("AFE:RootBaseActivity", "Rotation (Changed) >>> " + angle); }
}
}
