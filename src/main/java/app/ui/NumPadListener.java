package app.ui;

import android.view.View;

import app.model4.Exchange2;

/**
 * Callback interface for numeric keypad events.
 *
 * <p>Each callback passes the source view and its current string content.</p>
 */
public interface NumPadListener {

    /**
     * Called after a backspace changed the input.
     *
     * @param view  the source keypad
     * @param value the updated text buffer content
     */
    void onTextChanged(View view, String value);

    /**
     * Called on an IME go/send/done action or Enter key.
     *
     * @param view  the source keypad
     * @param value the current text buffer content
     */
    void onDelete(View view, String value);

    /**
     * @param view     the source keypad
     * @param value    the current input string
     * @param exchange the exchange {@link Exchange2}
     */
    void onModeChanged(View view, String value, Exchange2 exchange);

    /**
     * @param view  the source keypad
     * @param value the current text buffer content
     */
    void onSubmit(View view, String value);

    /**
     * @param view  the source keypad
     * @param value the current text buffer content
     */
    void onCancel(View view, String value);
}
