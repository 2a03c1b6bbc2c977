/*
 * Holds the OTP layout's views, which OtpFragment.onCreateView fills with findViewById. A field
 * stays null when the layout lacks its id, so every reader checks it first.
 */
package app.login2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;

public final class OtpViewHolder {
	public TextView reqTimeCaption;
	public TextView reqTimeValue; 
	public CustImageButton backButton;
	public EditText passwordField;
	public TextView titleText;
	public View separator;
	public Button loginButton;
	public Button refreshButton;
	public Button openButton;
	public TextView remarkText;
	public RelativeLayout titleLayout;
	public ImageView separatorImage;
	public ImageView titleTopImage;
}
