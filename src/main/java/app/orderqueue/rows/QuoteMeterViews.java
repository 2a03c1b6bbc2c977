package app.orderqueue.rows;

import android.view.View;
import android.widget.TextView;

/**
 * The views of UCQuoteMeterView: the header, the free quota and the charged quota lines, and the
 * three separators.
 */
public class QuoteMeterViews {
	public View headerLayout;
	public TextView headerCap;
	public TextView headerVal;

	public TextView freeCap;
	public TextView freeVal;
	public TextView freeOpen;
	public TextView freeSub;
	public TextView freeSubVal;
	public TextView freeClose;
	public TextView freeNote;

	public View chargeLayout;
	public TextView chargeCap;
	public TextView chargeVal;
	public TextView chargeOpen;
	public TextView chargeSub;
	public TextView chargeSubVal;
	public TextView chargeClose;

	public View sep1;
	public View sep2;
	public View sep3;
}
