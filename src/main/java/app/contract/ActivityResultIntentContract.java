package app.contract;

import android.content.Context;
import android.content.Intent;

/**
 * Launches the given Intent as is and returns the result code and data wrapped in ActivityResult.
 */
public final class ActivityResultIntentContract extends ResultContract {
    @Override
    public Intent createIntent(Context context, Object input) {
        return (Intent) input;
    }

    @Override
    public Object parseResult(int resultCode, Intent intent) {
        return new androidx.activity.result.ActivityResult(resultCode, intent);
    }
}
