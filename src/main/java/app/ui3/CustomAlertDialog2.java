/*
 * Shows a title-less dialog with a transparent window background, a title, a message and up to
 * four buttons. Each button takes its label, colour and click listener from a DialogButtonInfo
 * entry in buttonInfos. Callers fill buttonInfos, titleText and messageText, then call show. On
 * first display show lets Dialog run onCreate, which inflates the layout and finds the views; show
 * then assigns entries to buttons and hides each of the first three buttons whose text is empty,
 * along with its separator. dismiss clears the shared DialogHelper.optionsDialog reference when a
 * dismissListener is set and that dialog is showing.
 */
package app.ui3;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.TouchHandler;
import app.ids.ViewIds;
import app.config2.DialogHelper;

import java.util.ArrayList;

public class CustomAlertDialog2
	extends Dialog
	implements View.OnClickListener
{
    public static final int DEFAULT_VALUE = 0;

	public DialogHost dismissListener;
	public TextView titleView;
	public TextView messageView;
	public Button firstButton;
	public Button secondButton;
	public Button thirdButton;
	public Button fourthButton;
	public View horizontalSeparator2;
	public View horizontalSeparator3;
	public View verticalSeparator1;
	/**
	 * Holds DialogButtonInfo objects in the order show hands them to buttons; entries beyond the
	 * buttons show picks are ignored.
	 */
	public ArrayList buttonInfos = new ArrayList();
	public String titleText = "";
	public String messageText = "";

    public CustomAlertDialog2(Context ctxt) { super(ctxt); }

	@Override
	public void dismiss() {
		final DialogHost host = dismissListener;
		if(host != null)
		{
			Dialog activeDialog = DialogHelper.optionsDialog;
			if (activeDialog != null && activeDialog.isShowing()) {
				DialogHelper.optionsDialog = null;
			}
		}

		super.dismiss();
	}

	@Override
	public void onClick(final View view)
	{
		switch (view.getId())
		{
			default: break;
		}
		dismiss();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView;
		// ColorDrawable(0) makes the window background transparent.
		this.requestWindowFeature(1);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		this.setContentView(LayoutRes.ui_alert_controller);
		this.titleView = (TextView)this.findViewById(ViewIds.lblVal_Title);
		this.messageView = (TextView)this.findViewById(ViewIds.lblVal_Message);
		this.firstButton = (Button)this.findViewById(ViewIds.btn_first);
		this.secondButton = (Button)this.findViewById(ViewIds.btn_second);
		this.thirdButton = (Button)this.findViewById(ViewIds.btn_third);
		this.fourthButton = (Button)this.findViewById(ViewIds.btn_fourth);
		this.horizontalSeparator2 = this.findViewById(ViewIds.view_HSep2);
		this.horizontalSeparator3 = this.findViewById(ViewIds.view_HSep3);
		this.verticalSeparator1 = this.findViewById(ViewIds.view_VSep1);
		// One touch handler instance is shared by all four buttons, and buttons missing from the
		// layout are skipped.
		final TouchHandler handler = new TouchHandler((Object)this, 1);
		if (this.firstButton != null) {
			this.firstButton.setOnTouchListener((View.OnTouchListener)handler);
		}
		if (this.secondButton != null) {
			this.secondButton.setOnTouchListener((View.OnTouchListener)handler);
		}
		if (this.thirdButton != null) {
			this.thirdButton.setOnTouchListener((View.OnTouchListener)handler);
		}
		if (this.fourthButton != null) {
			this.fourthButton.setOnTouchListener((View.OnTouchListener)handler);
		}
	}

	@Override
	public void setTitle(final CharSequence titleText) {
		// Before onCreate titleView is null, so the text is only stored and show applies it; null
		// becomes an empty string, which show treats as no title and hides the view.
		this.titleText = ((titleText != null) ? titleText.toString() : "");
		if (this.titleText != null && this.titleView != null) {
			this.titleView.setText(titleText);
		}
	}

	@Override
	public void show() {
		// super.show runs onCreate on the first display, so the views used below exist only after
		// this call.
		super.show();
		ArrayList buttonList = new ArrayList();
		// Picks buttons by entry count: 2 entries fill the third then the fourth button, 3 fill
		// first, second and fourth, and any other count fills only the fourth with the first
		// entry. Example: entries A, B go to the third and fourth buttons; with no entries nothing
		// is set.
		switch (this.buttonInfos.size()) {
			case 2: {
				buttonList.add(this.thirdButton);
				break;
			}
			case 3: {
				buttonList.add(this.firstButton);
				buttonList.add(this.secondButton);
				break;
			}
		}
		buttonList.add(this.fourthButton);
		for (int index=0; index < buttonList.size(); index++) {
			final Button button = (Button)buttonList.get(index);
			DialogButtonInfo btnInfo = null;

			if (index < this.buttonInfos.size()) {
				btnInfo = (DialogButtonInfo)this.buttonInfos.get(index);
			}

			if (btnInfo != null) {
				button.setText((CharSequence)(android.support.v4.media.SharedHelpers.isEmpty(btnInfo.text) ? "" : btnInfo.text));

				// Style 1 gets -65536 (opaque red); every other style gets -16745729.
				button.setTextColor(btnInfo.style == 1 ? -65536 : -16745729);

				if (btnInfo.listener != null) button.setOnClickListener(btnInfo.listener);
			}
		}
		this.messageView.setText((CharSequence)this.messageText);
		if (this.titleText != null && this.titleText.length() > 0) {
			this.titleView.setText((CharSequence)this.titleText);
			this.titleView.setVisibility(View.VISIBLE);
		}
		else {
			this.titleView.setVisibility(View.GONE);
		}
		// Visibility 8 is GONE and 0 is VISIBLE. A button that no entry reached keeps the text it
		// already had, so it stays visible if that text is not empty; the fourth button is never
		// hidden.
		boolean bEmpty = android.support.v4.media.SharedHelpers.isEmpty(this.firstButton.getText().toString());
		this.firstButton.setVisibility(bEmpty ? 8 : 0);
		this.horizontalSeparator2.setVisibility(bEmpty ? 8 : 0);
		bEmpty = android.support.v4.media.SharedHelpers.isEmpty(this.secondButton.getText().toString());
		this.secondButton.setVisibility(bEmpty ? 8 : 0);
		this.horizontalSeparator3.setVisibility(bEmpty ? 8 : 0);
		bEmpty = android.support.v4.media.SharedHelpers.isEmpty(this.thirdButton.getText().toString());
		this.verticalSeparator1.setVisibility(bEmpty ? 8 : 0);
		this.thirdButton.setVisibility((bEmpty ? 8 : DEFAULT_VALUE));
	}
}
