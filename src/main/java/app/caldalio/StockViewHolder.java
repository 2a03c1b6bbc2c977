/*
 * A plain holder of references to a screen's views. It finds or inflates nothing itself, so every
 * field stays null until other code assigns it, and users must check for null before touching any
 * field.
 */
package app.caldalio;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;

import app.velnotor.ActionClickListener;

public final class StockViewHolder {

	/**
	 * Not assigned in the constructor, so it keeps Java's default of null.
	 */
	public TextView		header;
	
	public Button		button;
	public ImageView	icon;
	public RelativeLayout	panel;
	
	public TextView		nameText;
	public CustImageButton		imageButton;
	public View			buyButton;
	public TextView		sellButton;

	public RelativeLayout	plRow;
	public TextView		plValueText;
	public TextView		chgText;
	public TextView		chgPctText;
	public TextView		weightText;
	public TextView		avgCostText;
	public TextView		statusText;

	public TextView		indexLastText;
	public TextView		indexChgText;
	
	public RelativeLayout	marketValueRow;
	public TextView		receivingQtyText;
	public TextView		onHoldQtyText;
	public TextView		volumeText;
	public TextView		highText;
	public TextView		lowText;
	public TextView		openText;
	
	public RelativeLayout	bidRow;
	public TextView		bidText;
	public TextView		askText;
	public TextView		bidSizeText;
	public TextView		askSizeText;
	public TextView		lastTradeText;
	/**
	 * From here on, fields are set to null at declaration, which matches the default, and the
	 * constructor does not assign them again.
	 */
	public TextView accruedCostCaption = null;
	public TextView accruedCostValue = null;
	public TextView accruedFeeCaption = null;
	public TextView accruedFeeValue = null;
	public RelativeLayout accruedView = null;
	public TextView avgPLPctCaption = null;
	public TextView avgPLPctValue = null;
	public TextView disclaimerValue = null;
	public CustImageButton drawerButton = null;
	public View floatSeparator = null;
	public RelativeLayout floatView = null;
	public TextView lblUnavailable = null;
	public RelativeLayout plView = null;
	public Button queryButton = null;
	public ImageView queryIcon = null;
	public TextView remarkValue = null;
	public TextView startingDateValue = null;
	public TextView totalAssetCaption = null;
	public TextView totalAssetValue = null;
	public TextView totalCashBalCaption = null;
	public TextView totalCashBalValue = null;
	public TextView totalMarketValueCaption = null;
	public TextView totalMarketValueValue = null;
	public TextView totalPLCaption = null;
	public TextView totalPLValue = null;
	public TextView totalRealizedPLCaption = null;
	public TextView totalRealizedPLValue = null;
	public TextView totalUnrealizedPLCaption = null;
	public TextView totalUnrealizedPLValue = null;
	public RelativeLayout totalView = null;

	/**
	 * Runs after the field initializers. It assigns null only to the earlier fields, so every
	 * field starts out null.
	 */
	public StockViewHolder( ActionClickListener listener ) {
		super();
		button = null;
		icon = null;
		panel = null;
		nameText = null;
		imageButton = null;
		buyButton = null;
		sellButton = null;
		plRow = null;
		plValueText = null;
		chgText = null;
		chgPctText = null;
		weightText = null;
		avgCostText = null;
		statusText = null;
		indexLastText = null;
		indexChgText = null;
		marketValueRow = null;
		receivingQtyText = null;
		onHoldQtyText = null;
		volumeText = null;
		highText = null;
		lowText = null;
		openText = null;
		bidRow = null;
		bidText = null;
		askText = null;
		bidSizeText = null;
		askSizeText = null;
		lastTradeText = null;
	}
}
