package app.font;

import android.os.Handler;

import app.typeface.TypefaceRequest;

import font.loader.FontLoadResult;
import font.loader.PendingCallbackRunnable;

/** Hands a font load's result to the request's listener on the request's handler. */
public class FontResultHandler {
    public final TypefaceRequest request;
    public final Handler handler;

    public FontResultHandler(TypefaceRequest request, Handler handler) {
        this.request = request;
        this.handler = handler;
    }

    /** Code 0 carries the typeface; any other code is a failure. */
    public void deliverResult(FontLoadResult result) {
        if (result.resultCode == 0) {
            android.graphics.Typeface typeface = result.typeface;
            // A request with no listener is dropped without effect.
            handler.post(() -> {
                if (request.listener != null) request.listener.applyTypeface(typeface);
            });
        } else {
            handler.post(new PendingCallbackRunnable(this, request, result.resultCode));
        }
    }
}
