/*
 * Dialog with its own layout whose title, message and button texts are stored by setters and
 * copied into the views by onCreate. onCreate inflates the layout and wires both buttons to
 * onClick. It hides the title when it is empty, and hides the negative button and its divider when
 * their text is empty. Button setters only take effect if called before onCreate, because no view
 * is updated after that. onCreate also picks the positive button's background from whether a
 * negative listener exists.
 */
package app.ui3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;

public class CustomAlertDialog extends Dialog implements android.view.View.OnClickListener
{
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;

    private Button   positiveButton;
    private Button   negativeButton;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private View divider;

    public DialogInterface.OnClickListener negativeListener;
    public DialogInterface.OnClickListener positiveListener;

    public CustomAlertDialog(final Context context)
    {
        super(context);

        title       = "";
        message     = "";
        positiveText = "";
        negativeText = "";
    }

    @Override
    public void onClick(View view)
    {
        // A click from either button runs the matching listener, which receives this dialog and
        // the BUTTON_ constant, and then closes the dialog.
        final int id = view.getId();
        if (id == ViewIds.btn_Positive)
        {
            if (positiveListener != null)
                positiveListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
        else if (id == ViewIds.btn_Negative)
        {
            if (negativeListener != null)
                negativeListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }

        super.dismiss();
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The built-in title bar is removed before setContentView, as the window requires. The
        // transparent background leaves only the layout's own shapes visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        setContentView(LayoutRes.cust_dialog);

        iconView     = (ImageView)findViewById(ViewIds.imgView_Icon);
        titleView    = (TextView) findViewById(ViewIds.lblVal_Title);
        messageView  = (TextView) findViewById(ViewIds.lblVal_Message);
        positiveButton = (Button) findViewById(ViewIds.btn_Positive);
        negativeButton = (Button) findViewById(ViewIds.btn_Negative);

        divider = findViewById(ViewIds.view_VSep);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        messageView.setText(message);
        positiveButton.setText(positiveText);

        // With a negative listener, the positive button takes the right-rounded background to sit
        // beside the negative one; otherwise it takes the fully rounded one.
        positiveButton.setBackgroundResource(negativeListener != null ? DrawableIds.btn_alertmsg_round_right : DrawableIds.btn_alertmsg_round);
        iconView.setVisibility(View.GONE);

        if (title != null && title.length() > 0)
        {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        else
            titleView.setVisibility(View.GONE);

        if (negativeText != null && negativeText.length() > 0)
        {
            negativeButton.setText(negativeText);
            negativeButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);

            negativeButton.setBackgroundResource(DrawableIds.btn_alertmsg_round_left);
        }
        else
        {
            negativeButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(CharSequence title)
    {
        // A null title is stored as an empty string, and onCreate then hides the title view.
        this.title = title != null ? title.toString() : "";

        if (this.title != null && this.titleView != null)
            this.titleView.setText(title);
    }

    /** The message; kept for onCreate, or shown at once when the views exist. */
    public void setMessage(String message)
    {
        this.message = message != null ? message : "";
        // Before onCreate the view is still null, so the value waits in the field.
        if (this.messageView != null)
            this.messageView.setText(this.message);
    }

    /** The positive button's text and what a tap on it runs. */
    public void setPositiveButton(String text, DialogInterface.OnClickListener listener)
    {
        this.positiveText = text != null ? text : "";
        // This only stores the values; a dialog that is already created keeps its old button text.
        this.positiveListener = listener;
    }

    /** The negative button's text and what a tap on it runs; an empty text hides the button. */
    public void setNegativeButton(String text, DialogInterface.OnClickListener listener)
    {
        this.negativeText = text != null ? text : "";
        // This only stores the values; the button's visibility is decided in onCreate.
        this.negativeListener = listener;
    }

}
