/*
 * Sets a WatchlistFragment's message text and shows it (VISIBLE, 0) or removes it (GONE, 8); with
 * no message view it does nothing, and the visibility stays as it was.
 */
package app.order.list;

import android.widget.TextView;

public final class TextRunnable implements Runnable {
    public final String text;
    public final WatchlistFragment owner;
    public final boolean visible;

    public TextRunnable(WatchlistFragment layout, String text, boolean visible) {
        this.owner = layout;
        this.text = text;
        this.visible = visible;
    }

    @Override
    public final void run() {
        WatchlistFragment layout = this.owner;
        String text = this.text;
        boolean visible = this.visible;
        TextView textView = layout.views.messageText;
        if (textView != null) {
            textView.setText(text);
            layout.views.messageText.setVisibility(visible ? 0 : 8);
        }
    }
}
