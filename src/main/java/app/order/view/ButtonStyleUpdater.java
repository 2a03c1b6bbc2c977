/*
 * Applies a background resource, a text colour and a text to one button as a single UI-thread
 * task; nothing happens when the button is null.
 */
package app.order.view;

import android.widget.Button;

public class ButtonStyleUpdater implements Runnable {
    public final Button button;
    public final int backgroundRes;
    public final int textColor;
    public final String text;

    public ButtonStyleUpdater(EquityTicketFragment owner, Button button, int backgroundRes, int textColor, String text) {
        this.button = button;
        this.backgroundRes = backgroundRes;
        this.textColor = textColor;
        this.text = text;
    }

    @Override
    public void run() {
        Button button = this.button;
        if (button != null) {
            button.setBackgroundResource(backgroundRes);
            this.button.setTextColor(textColor);
            this.button.setText(text);
        }
    }
}
