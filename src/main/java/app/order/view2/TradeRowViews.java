/*
 * Holds references to the views of one trade detail layout: a header, a price and summary group, a
 * grid of row cells, and several label/value sections split by dividers. Every field is public and
 * starts null, and nothing in this class assigns them, so code reading a field must allow for null
 * until it is set.
 */
package app.order.view2;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.order.list.ClickRouter;

import com.taltelin.mobilecore.customctrl.CustImageButton;
import com.taltelin.mobilecore.customctrl.CustLinearLayout;
import com.taltelin.mobilecore.customctrl.CustTextView;

public final class TradeRowViews
{
	public RelativeLayout       headerLayout  = null;
	public RelativeLayout       detailLayout  = null;

	/**
	 * The title and subtitle come first, then two labels each preceded by a divider, then divider3
	 * ahead of the action and icon buttons.
	 */
	public TextView headerTitle   = null;
	public TextView headerSubtitle = null;
	public View     divider1      = null;
	public TextView label1        = null;
	public View	 divider2      = null;
	public TextView label2        = null;

	public View	 divider3      = null;

	public Button	 actionButton 	= null;
	public CustImageButton iconButton = null;

	/**
	 * The price and summary group has two containers, followed by the summary text, value and
	 * status icon, and then a note text and value pair.
	 */
	public RelativeLayout priceLayout = null;
	public CustLinearLayout summaryLayout = null;

	public View     separator     = null;
	public CustTextView	summaryText   = null;
	public TextView summaryValue  = null;
	public ImageView statusIcon = null;

	public CustTextView noteText = null;
	public TextView noteValue  = null;

	//Row data
	public View     rowDivider1   = null;
	/**
	 * Row cells come in five pairs, from cell1 with cell2 up to cell9 with cell10, and each pair
	 * is followed by a divider.
	 */
	public View     rowDivider2   = null;
	public TextView cell1         = null;
	public TextView cell2         = null;
	public View     rowDivider3   = null;
	public TextView cell3         = null;
	public TextView cell4         = null;
	public View     rowDivider4   = null;
	public TextView cell5         = null;
	public TextView cell6         = null;
	public View     rowDivider5   = null;
	public TextView cell7         = null;
	public TextView cell8         = null;
	public View     rowDivider6   = null;
	public TextView cell9         = null;
	public TextView cell10        = null;
	public View 	 rowDivider7   = null;

	/**
	 * The footer has four label/value pairs, and each pair is followed by its own divider.
	 */
	public RelativeLayout footerLayout  = null;
	public TextView       footerLabel1  = null;
	public TextView       footerValue1  = null;
	public View	 	 footerDivider1  = null;
	public TextView       footerLabel2  = null;
	public TextView       footerValue2  = null;
	public View	 	 footerDivider2  = null;
	public TextView       footerLabel3  = null;
	public TextView       footerValue3  = null;
	public View	 	 footerDivider3  = null;
	public TextView       footerLabel4  = null;
	public TextView       footerValue4  = null;
	public View	 	 footerDivider4  = null;
	/**
	 * Two extra pairs, a lone third label and moreButton come before the more section.
	 */
	public TextView       extraLabel1  = null;
	public TextView       extraValue1  = null;
	public TextView       extraLabel2  = null;
	public TextView       extraValue2  = null;
	public TextView       extraLabel3  = null;
	public CustImageButton moreButton  = null;

	/**
	 * The more section repeats four label/value pairs, with a divider before each pair.
	 */
	public View		moreDivider = null;
	public TextView       moreLabel1  = null;
	public TextView       moreValue1  = null;
	public View	 	moreDivider2  = null;
	public TextView       moreLabel2  = null;
	public TextView       moreValue2  = null;
	public View	 	moreDivider3  = null;
	public TextView       moreLabel3  = null;
	public TextView       moreValue3  = null;
	public View	 	moreDivider4  = null;
	public TextView       moreLabel4  = null;
	public TextView       moreValue4  = null;
	public View     bottomDivider1  = null;
	public View     bottomDivider2  = null;

	/**
	 * bottomLayout opens four label/value pairs, each followed by one of bottomDivider3 through
	 * bottomDivider6.
	 */
	public RelativeLayout bottomLayout = null;
	public TextView bottomLabel1		= null;
	public TextView bottomValue1 		= null;
	public View	 bottomDivider3      = null;
	public TextView bottomLabel2		= null;
	public TextView bottomValue2 		= null;
	public View	 bottomDivider4      = null;
	public TextView bottomLabel3		= null;
	public TextView bottomValue3 		= null;
	public View	 bottomDivider5      = null;
	public TextView bottomLabel4		= null;
	public TextView bottomValue4 		= null;
	public View	 bottomDivider6      = null;
	/**
	 * Two final label/value pairs and lastDivider close the layout.
	 */
	public TextView lastLabel1		= null;
	public TextView lastValue1 		= null;
	public TextView lastLabel2		= null;
	public TextView lastValue2 		= null;

	public View	 lastDivider = null;


	/**
	 * The router is accepted but not stored, so this constructor leaves every field null.
	 */
	public TradeRowViews(ClickRouter router)
	{
	}
}
