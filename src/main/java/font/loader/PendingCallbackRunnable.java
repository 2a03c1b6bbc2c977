/*
 * Runnable bound to a single typeface request; when run, it looks up that request's listener.
 */
package font.loader;

import app.font.FontResultHandler;
import app.task2.TypefaceListener;
import app.typeface.TypefaceRequest;

public class PendingCallbackRunnable implements Runnable
{
    public final TypefaceRequest holder;

    public PendingCallbackRunnable(FontResultHandler handler, TypefaceRequest holder, int status)
    {
        this.holder = holder;
    }

    public void run()
    {
        TypefaceListener listener = holder.listener;
    }
}
