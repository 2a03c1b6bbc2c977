package app.changepassword;

import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of the quote meter alert: its background bar, the meter, the message, the two buttons
 * (left and right) and the separator between them.
 */
public final class AlertViews {
    public RelativeLayout titleBar = null;
    public Object titleIcon = null;
    public TextView titleText = null;
    public Object backButton = null;
    public Object webView = null;
    public Object progressBar = null;
}
