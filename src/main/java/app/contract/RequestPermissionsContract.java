/*
 * Contract for requesting runtime permissions. createIntent puts the names into a request Intent.
 * getSynchronousResult answers without a launch when the array is empty or every permission is
 * already held. parseResult maps the returned names to Booleans from their grant codes.
 */
package app.contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import java.util.Collections;
import java.util.HashMap;

public final class RequestPermissionsContract extends ActivityResultContract {
    @Override
    public Intent createIntent(Context context, Object input) {
        String[] permissions = (String[]) input;
        return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", permissions);
    }

    @Override
    public ActivityResultContract.SynchronousResult getSynchronousResult(Context context, Object input) {
        String[] permissions = (String[]) input;
        if (permissions == null || permissions.length == 0) {
            return new ActivityResultContract.SynchronousResult(Collections.emptyMap());
        }
        ArrayMap grants = new ArrayMap();
        boolean allGranted = true;
        for (String permission : permissions) {
            // A check result of 0 is PackageManager.PERMISSION_GRANTED, so each name maps to
            // whether it is held right now.
            boolean granted = ContextCompat.checkSelfPermission(context, permission) == 0;
            grants.put(permission, granted);
            // For example, one held and one missing permission make allGranted false, so the
            // method returns null and the filled map is dropped.
            if (!granted) {
                allGranted = false;
            }
        }
        // Without a synchronous result the permissions still have to be requested.
        if (allGranted) {
            return new ActivityResultContract.SynchronousResult(grants);
        }
        return null;
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK; any other code, or a missing Intent, gives an empty map, never
        // null.
        if (resultCode != -1 || intent == null) {
            return Collections.emptyMap();
        }
        String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (intArrayExtra == null || stringArrayExtra == null) {
            return Collections.emptyMap();
        }
        HashMap hashMap = new HashMap();
        int length = stringArrayExtra.length;
        // Pairs names and codes by index over the names' length, so the code array must be at
        // least as long; a repeated name keeps its last code.
        for (int i = 0; i < length; i++) {
            hashMap.put(stringArrayExtra[i], Boolean.valueOf(intArrayExtra[i] == 0));
        }
        return hashMap;
    }
}
