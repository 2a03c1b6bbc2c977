package app.orderbook;

import android.view.View;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustTextView;

/**
 * Views of the compact order card, looked up once in OrderMiniFragment.onCreateView.
 */
public class OrderMiniViews {
	public View bgBuySell;
	public TextView lblSymbol;
	public TextView lblSymbolName;
	public TextView lblMarket;
	public TextView lblNominal;
	public TextView lblQty;
	public TextView lblOrn;
	public CustTextView lblStatus;
}
