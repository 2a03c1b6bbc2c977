package app.callback;

/** Receives the result of a background job (a font load). */
public interface ResultCallback {
    void onResult(Object result);
}
