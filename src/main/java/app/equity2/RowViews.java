package app.equity2;

import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustButton;

/**
 * The Class RowViews.
 */
public class RowViews {
  public TextView   exchangeView;
  public Object     extra;
  public TextView   nameView;
  public TextView   symbolView;
  public TextView   otherView;
  public Object     priceButton;
  public TextView   priceView;
  public Object     separatorView;
  public CustButton otherButton;

  /**
   * Instantiates a new row views.
   *
   * @param kind 1 clears all references, any other value only the extra one
   */
  public RowViews (int kind) {
    // Only kind 1 clears every field; other kinds clear just extra.
    if (kind != 1) {
      extra = null;
      return;
    }
    exchangeView = null;
    extra = null;
    nameView = null;
    symbolView = null;
    otherView = null;
    priceButton = null;
    priceView = null;
    separatorView = null;
    otherButton = null;
  }
}
