/*
 * Loads a downloadable font through FontsContractCompat and caches each built typeface by key in a
 * 16-entry LRU cache, so repeat requests skip the provider. A single status is derived from the
 * provider and per-font codes, and a typeface is built only when that status is zero. The class
 * also holds an executor, a lock and a map of pending callbacks by key, which PendingFontCallbacks
 * drains.
 */
package font.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat.FontFamilyResult;
import androidx.core.provider.FontsContractCompat.FontInfo;
import androidx.core.provider.FontsContractCompat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FontLoader
{
    public static final LruCache typefaceCache;
    public static final ExecutorService executor;
    public static final Object lock;
    public static final SimpleArrayMap pendingRequests;

    static {
        LruCache lru = new LruCache(16);
        typefaceCache = lru;

        // At most one thread with an unbounded queue, so loads run one after another; because core
        // timeout is allowed, an idle thread exits after 10 seconds.
        NamedThreadFactory tf = new NamedThreadFactory("fonts-androidx", 10);
        ThreadPoolExecutor ex = new ThreadPoolExecutor(
                0, 1, 10000, TimeUnit.MILLISECONDS
                , new LinkedBlockingDeque<>(), tf
        );
        ex.allowCoreThreadTimeOut(true);
        executor = ex;

        lock = new Object();
        pendingRequests = new SimpleArrayMap();
    }

    public static FontLoadResult loadFont(String key, Context context, FontRequest request, int style) {
        // The key alone selects the cache entry, so requests with different styles need different
        // keys.
        Typeface typeface = (Typeface)typefaceCache.get(key);
        if (typeface != null) {
            return new FontLoadResult(typeface);
        }

        FontFamilyResult result;
        try {
            result = FontsContractCompat.fetchFonts(context, null, request);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing provider package is reported as -1.
            return new FontLoadResult(-1);
        }

        int status = result.getStatusCode();
        int statusRet;

        // Combine the provider status with the first non-zero per-font result code
        if (status == 0) {
            FontInfo[] infos = result.getFonts();
            // An empty font list reports 1; otherwise the first nonzero font code wins, and
            // negative codes collapse to -3, e.g. {0, 2} gives 2 and {0, -5} gives -3.
            if (infos == null || infos.length == 0) {
                statusRet = 1;
            } else {
                statusRet = 0;
                for (FontInfo info : infos) {
                    statusRet = info.getResultCode();
                    if (statusRet != 0) {
                        if (statusRet < 0) statusRet = -3;
                        break;
                    }
                }
            }
        } else if (status != 1) {
            // A provider status other than 0 or 1 becomes -3, and status 1 becomes -2 below.
            statusRet = -3;
        } else {
            statusRet = -2;
        }

        if (statusRet != 0) {
            return new FontLoadResult(statusRet);
        }

        FontInfo[] fonts = result.getFonts();

        // A null build is reported as -3 and nothing is cached.
        Typeface built = TypefaceCompat.createFromFontInfo(context, null, fonts, style);
        if (built != null) {
            typefaceCache.put(key, built);
            return new FontLoadResult(built);
        }

        return new FontLoadResult(-3);
    }
}
