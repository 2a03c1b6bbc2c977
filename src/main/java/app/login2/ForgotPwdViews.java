/*
 * Holds plain references to the forgot-password widgets. ForgotPwdFragment.onCreateView fills
 * them, and the fragment and HintStyleUpdater read them; each field starts null.
 */
package app.login2;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;

import app.ids.ClickAction;

public final class ForgotPwdViews {
	public ForgotPwdViews(ClickAction action){
		
	}
	
	public CustImageButton backButton = null;
	public ImageView titleTopImage = null;
	public View sepView = null;
	public ImageView sepImage = null;
	public TextView titleLabel = null;
	public TextView remarkLabel = null;
	public EditText loginIdEdit = null;
	public EditText emailEdit = null;
	public EditText ssidEdit = null;
	public Button confirmButton = null;
	
}
