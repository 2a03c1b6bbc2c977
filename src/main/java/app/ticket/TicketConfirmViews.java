/*
 * Holds widget references for a ticket screen as public fields, in one flat list. Lettered buttons
 * or image buttons come first, each followed by a companion view. Then come layouts, then title
 * and value text views, then grouped views, price and quantity pads, a progress bar, edit fields
 * and more buttons. The constructor assigns none of them, so every field stays null until other
 * code sets it, and readers must check for null before use.
 */
package app.ticket;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;
import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.uicomponent.NumPadView;
import com.taltelin.mobilecore.uicomponent.PricePadView;
import com.taltelin.mobilecore.uicomponent.QtyPadView;
import com.taltelin.mobilecore.uicomponent.UCFlexiblePadView;
import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;

public class TicketConfirmViews {

	/**
	 * From A to N, each button or image button is followed by a view named with the same letter
	 * plus 0. The companion's type varies: text, pad, plain view, layout or order queue.
	 */
	public	Button				buttonA;
	public	TextView			textUpA0;
	public	Button				buttonB;
	public	TextView			textUpB0;
	public	Button				buttonC;
	public	UCFlexiblePadView	flexiblePadC0;
	public	Button				buttonD;
	public	NumPadView			numPadD0;
	public	Button				buttonE;
	public	View				viewE0;
	public	Button				buttonF;
	public	View				viewF0;
	public	CustImageButton		imageButtonG;
	public	View				viewG0;
	public	CustImageButton		imageButtonH;
	public	View				viewH0;
	public	CustImageButton		imageButtonI;
	public	View				viewI0;
	public	CustImageButton		imageButtonJ;
	public	RelativeLayout		layoutJ0;
	public	CustImageButton		imageButtonK;
	public	CustLinearLayout	linearK0;
	public	CustImageButton		imageButtonL;
	public	CustLinearLayout	linearL0;
	public	CustImageButton		imageButtonM;
	public	UCOrderQueueView	orderQueueM0;
	public	CustImageButton		imageButtonN;
	public	UCOrderQueueView	orderQueueN0;
	/**
	 * The O and P entries pair a layout with an inner view.
	 */
	public	RelativeLayout		layoutO;
	public	View				viewO0;
	public	LinearLayout		layoutP;
	public	RelativeLayout		layoutP0;
	public	TextView			textQ;
	public	TextView			textQ0;
	public	TextView			textR;
	public	CustImageButton		imageButtonR0;
	public	TextView			textS;
	public	TextView			textT;
	public	TextView			textU;
	public	TextView			textV;
	public	TextView			textW;
	public	TextView			textX;
	public	TextView			textY;
	public	TextView			textZ;
	/**
	 * From here on, ViewGroups and the price and quantity pads mostly alternate with TextViews.
	 * The text suffix letters do not follow the group letters; for example groupE sits with
	 * textD0.
	 */
	public	ViewGroup			groupA;
	public	TextView			textA0;
	public	ViewGroup			groupB;
	public	TextView			textB0;
	public	PricePadView		pricePadC;
	public	TextView			textC0;
	public	QtyPadView			qtyPadD;
	public	ViewGroup			groupE;
	public	TextView			textD0;
	public	ViewGroup			groupF;
	public	TextView			textE0;
	public	ViewGroup			groupG;
	public	TextView			textF0;
	public	ViewGroup			groupH;
	public	TextView			textG0;
	public	ViewGroup			groupI;
	public	TextView			textH0;
	public	ViewGroup			groupJ;
	public	TextView			textI0;
	public	ViewGroup			groupK;
	public	TextView			textJ0;
	public	ViewGroup			groupL;
	public	TextView			textK0;
	public	ViewGroup			groupM;
	public	TextView			textL0;
	public	ViewGroup			groupN;
	public	TextView			textM0;
	public	ViewGroup			groupO;
	public	TextView			textN0;
	public	View				viewP;
	public	TextView			textO0;
	public	ProgressBar			progressQ;
	public	TextView			textP0;
	/**
	 * Each edit field is followed by a TextView or CustLinearLayout.
	 */
	public	CustEditText		editR;
	public	TextView			textQ0b;
	public	TextView			textR0;
	public	CustEditText		editS;
	public	CustLinearLayout	linearS0;
	public	CustEditText		editT;
	public	CustLinearLayout	linearT0;
	public	CustEditText		editU;
	public	TextView			textU0;
	public	CustEditText		editV;
	public	TextView			textV0;
	/**
	 * Buttons W to Z are each followed by a TextView with the same letter plus 0.
	 */
	public	Button				buttonW;
	public	TextView			textW0;
	public	Button				buttonX;
	public	TextView			textX0;
	public	Button				buttonY;
	public	TextView			textY0;
	public	Button				buttonZ;
	public	TextView			textZ0;

    /**
     * The constructor body is empty, so none of the fields is set at construction.
     */
    public TicketConfirmViews(SideClickListener clickListener) {
    }
}
