/*
 * Wraps an input connection so that rich content committed by an input method is offered first to
 * the ClientContext handler. The wrapped connection receives it only when the handler declines.
 */
package inputcontent;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.dispatch.InputContentInfoAdapter;
import app.dispatch.MultiCallback;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import common.ClientContext;

public class InputContentConnection extends InputConnectionWrapper {
    public final ClientContext handler;

    public InputContentConnection(InputConnection target, boolean mutable, ClientContext handler)
    {
        super(target, mutable);
        this.handler = handler;
    }

    @Override
    public boolean commitContent(InputContentInfo inputContentInfo, int flags, Bundle opts)
    {
        MultiCallback adp = null;
        // If the content info is null, or the platform is older than N_MR1, the handler receives a
        // null adapter.
        if(inputContentInfo != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            adp = new MultiCallback(InputContentInfoCompat.wrap(inputContentInfo),4);
        // A true result from the handler ends the commit; otherwise the wrapped connection handles
        // it.
        return handler.performReceiveContent(adp, flags, opts) ? true : super.commitContent(inputContentInfo, flags, opts);
    }

}
