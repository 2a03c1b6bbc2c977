/*
 * Holds public, mutable references to a forgot-password screen's widgets: labels, an edit field,
 * buttons, a progress bar, a layout container and an image. Each reference starts as null until
 * something assigns it.
 */
package app.changepassword;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustEditText;

public final class ForgotPasswordViews {

    public TextView titleLabel = null;
    public TextView subtitleLabel = null;
    public TextView captionLabel = null;
    public TextView footerLabel = null;
    public CustEditText remarkLabel = null;
    public CustButton okButton = null;
    public CustButton loginIdEdit = null;
    public CustButton ssidEdit = null;
    public CustButton thirdButton = null;
    public ProgressBar progressBar = null;
    public RelativeLayout layoutContainer = null;
    public CustButton actionButton = null;
    public ImageView logoView;
}
