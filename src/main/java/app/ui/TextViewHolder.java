package app.ui;

import android.support.v4.media.a_2;
import android.widget.TextView;

import refresh.RefreshTask;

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
    public TextViewHolder(RefreshTask task) {
    }

    /**
     * Neither argument is kept.
     */
    public TextViewHolder(RefreshTask task, a_2 callback) {
    }

}
