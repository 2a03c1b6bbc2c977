/*
 * Public slots for the header views that ConfirmAdapter looks up by id once per inflated header.
 */
package app.order.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class HeaderHolder {
    public TextView titleView;
    public TextView valueView;
    public TextView unitView;
    public View separatorView1;
    public View separatorView2;
    public ImageView separatorImage;
}
