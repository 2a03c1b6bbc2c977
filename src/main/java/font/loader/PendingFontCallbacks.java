/*
 * Delivers one font load result to every callback waiting on the same key. The key's list is taken
 * out of FontLoader's pending map under FontLoader.lock, so each list is delivered at most once.
 * The callbacks then run outside the lock, and a key with no pending list is ignored.
 */
package font.loader;

import java.util.ArrayList;

import app.callback.ResultCallback;
import androidx.collection.SimpleArrayMap;

public class PendingFontCallbacks implements ResultCallback
{
    public final String key;

    public PendingFontCallbacks(String key)
    {
        this.key = key;
    }

    public void onResult(Object value)
    {
        FontLoadResult result = (FontLoadResult)value;
        ArrayList callbacks;
        synchronized (FontLoader.lock)
        {
            SimpleArrayMap requests = FontLoader.pendingRequests;
            callbacks = (ArrayList)requests.get(this.key);
            if (callbacks == null)
                return;
            requests.remove(this.key);
        }
        for (int i = 0; i < callbacks.size(); i++)
            ((ResultCallback)callbacks.get(i)).onResult(result);
    }
}
