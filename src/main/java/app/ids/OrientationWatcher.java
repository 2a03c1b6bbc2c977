/*
 * Turns rotation angles from OrientationEventListener into a menu position of 1 or 2, storing it
 * on the activity and passing it to the settings only when it changes.
 */
package app.ids;

import android.content.Context;
import android.view.OrientationEventListener;

import com.taltelin.mobilecore.RootActivity;

/** Tracks device rotation and passes orientation changes on to the activity settings. */
public class OrientationWatcher extends OrientationEventListener {
    public final RootActivity activity;

    public OrientationWatcher(RootActivity activity, Context ctx, int rate) {
        super(ctx, rate);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int rotation) {
        // Angles outside both bands, including the -1 reported when the device lies flat, keep the
        // current position: 90 gives 2, 5 gives 1, and 45 changes nothing.
        int pos = activity.menuPosition;
        // roughly sideways
        if ((rotation > 80 && rotation < 100) || (rotation > 260 && rotation < 280))
            pos = 2;
        // roughly upright
        else if ((rotation >= 0) && ((rotation < 10) || (rotation > 350)))
            pos = 1;
        if (pos != activity.menuPosition) {
            activity.menuPosition = pos;
            activity.settings.setOrientation(pos);
        }
    }
}
