package app.ui;

import android.widget.TextView;

/**
 * Holder for four TextView references; any of them may be null.
 */
public final class TextViewHolder {
    /**
     * The references start null; the constructors do not set them.
     */
    public TextView titleView;

    public TextView valueView;

    public TextView subtitleView;

    public TextView footerView;

    /**
     * The arguments are ignored.
     */
    public TextViewHolder(Object task) {
    }

    /**
     * Neither argument is kept.
     */
    public TextViewHolder(Object task, Object callback) {
    }

}
