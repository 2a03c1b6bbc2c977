/*
 * Runs FontLoader.loadFont with captured arguments, like FontLoadCallable, but no failure ever
 * escapes call.
 */
package font.loader;

import android.content.Context;

import androidx.core.provider.FontRequest;

import java.util.concurrent.Callable;

public class SafeFontLoadCallable implements Callable
{
    public final String key;
    public final Context context;
    public final FontRequest request;
    public final int style;

    public SafeFontLoadCallable(String key, Context context, FontRequest request, int style)
    {
        this.key = key;
        this.context = context;
        this.request = request;
        this.style = style;
    }

    public Object call()
    {
        Object result = null;
        try {
            result = FontLoader.loadFont(key, context, request, style);
        } catch (Throwable throwable) {
            result = new FontLoadResult(-3);
        }
        return result;
    }
}
