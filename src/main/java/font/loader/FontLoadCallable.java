/*
 * Captures the arguments of one font load so that FontLoader.loadFont can run later, for example
 * on an executor.
 */
package font.loader;

import android.content.Context;

import androidx.core.provider.FontRequest;

import java.util.concurrent.Callable;

public class FontLoadCallable implements Callable
{
    public final String key;
    public final Context context;
    public final FontRequest request;
    public final int style;

    public FontLoadCallable(String key, Context context, FontRequest request, int style)
    {
        this.key = key;
        this.context = context;
        this.request = request;
        this.style = style;
    }

    /**
     * Unlike SafeFontLoadCallable, any exception thrown by loadFont reaches the caller of call.
     */
    public Object call()
    {
        return FontLoader.loadFont(key, context, request, style);
    }
}
