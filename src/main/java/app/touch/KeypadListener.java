/*
 * Callback for a keypad view's input, delete and clear events, each with the pad's text.
 */
package app.touch;

import android.view.View;

public interface KeypadListener {
    void onKeyInput(View pad, String text);

    void onKeyDelete(View pad, String text);

    void onKeyClear(View pad, String text);
}
