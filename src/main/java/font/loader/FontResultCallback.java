/*
 * Adapts a generic result callback to a font handler, replacing a null result with failure code -3
 * so the handler always receives a FontLoadResult.
 */
package font.loader;

import app.callback.ResultCallback;
import app.font.FontResultHandler;

public class FontResultCallback implements ResultCallback {

    public final FontResultHandler resultHandler;

    public FontResultCallback(FontResultHandler handlerCompat) {
        resultHandler = handlerCompat;
    }

    @Override
    public void onResult(Object result) {
        FontLoadResult res = (FontLoadResult) result;
        if (res == null) {
            res = new FontLoadResult(-3);
        }
        resultHandler.deliverResult(res);
    }
}
