package app.orderqueue.rows;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of UCIndexPriceChgView: the index price line and, in the northbound layout, the
 * quota used and remaining.
 */
public class IndexPriceHolder {
	public TextView name;
	public TextView nominal;
	public TextView netChange;
	public TextView pctChange;
	public TextView pd;
	public TextView turnover;
	public TextView wTurnover;
	public ImageView arrow;
	public TextView capUsed;
	public TextView remain;
	public TextView used;
	public TextView pctRemain;
}
