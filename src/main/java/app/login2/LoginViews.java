/*
 * Holder for the login screen's widgets; onCreateView fills it, and the click wiring, the field
 * refills and the theme and language updates read from it.
 */
package app.login2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;

public final class LoginViews {
    /**
     * Every field starts null and stays null if its id is missing from the layout.
     */
    public CustImageButton backButton = null;
    public EditText userIdField = null;
    public EditText passwordField = null;
    public Button primaryButton = null;
    public Button secondaryButton = null;
    public Button resetPwdButton = null;
    public Button disclaimerButton = null;
    public Button contactButton = null;
    public Button regTokenButton = null;
    public Button biometricButton = null;
    public TextView titleText = null;
    public TextView biometricLabel = null;
    public ImageView imageView = null;
    public View separatorView = null;
    public ImageView titleTopImage = null;
    public ImageView separatorHeadImage = null;
    public RelativeLayout titleLayout = null;

    /**
     * The constructor keeps nothing from its argument, so passing null, as
     * DerivativesLoginFragment does, has no effect.
     */
    public LoginViews(LoginClickListener loginClickListener) {
    }
}
