package app.orderbook;

/**
 * Views of the cancel-order dialog (DataBinder). Fields start null; every user checks before use.
 */
public class CancelDialogViews {
	/** The label showing the reference of the order to cancel. */
	public Object compositeCtrl;
	/** The caption of the PIN field, shown only while a PIN is needed (the cancel layout has none). */
	public Object statusLabel;
	/** The trading PIN field (a CustEditText). */
	public Object codeField;
	public Object submitButton;
	public Object cancelButton;
	public Object progressBar;
}
