package app.melbelio;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustImageButton;

/**
 * Views of the cancel-order screen (CancelOrderView.views): the title bar, the order's name and
 * symbol, its detail values with their captions, and the confirm button. Fields start null;
 * onCreateView fills them.
 */
public class OrderViewHolder {
	public TextView titleLabel;
	public ImageView titleTopImage;
	public RelativeLayout titleView;
	public CustImageButton backButton;
	public TextView orderNameLabel;
	public TextView nameLabel;
	public TextView symbolLabel;
	public TextView exchangeLabel;
	public Button confirmButton;
	/** The confirm button again, as the enable task names it, and the title bar's close button. */
	public Button submitButton;
	public CustImageButton closeButton;
	public TextView statusValue;
	public TextView orderTypeValue;
	public TextView validityValue;
	public TextView price1Caption;
	public TextView price1Value;
	public TextView price2Caption;
	public TextView price2Value;
	public TextView price3Caption;
	public TextView price3Value;
	public TextView qtyCaption;
	public TextView qtyValue;

	/** The argument is not kept. */
	public OrderViewHolder(Object unused) {
	}
}
