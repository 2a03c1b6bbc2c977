package app.chart3;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;

/**
 * The views of the stock search screen (app.search.StockSearchFragment), looked up in its
 * onCreateView.
 */
public class ViewHolder {
	public View overlay;
	public View separator;
	public View searchContainer;
	public CustEditText searchBar;
	public View dayRangeContainer;
	public TextView hintLabel;
	public View bodyView;
	public TextView totalLabel;
	public ImageButton cancelButton;
	public Button allButton;
	public Button indexButton;
	public Button futuresButton;
}
