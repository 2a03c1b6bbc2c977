package app.equity2;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.tccustomctrl.CompositeCtrl;
import com.taltelin.mobilecore.tcuicomponent.UCPriceBoxView;
import com.taltelin.mobilecore.tcworkspace.base.TCTableBaseView;

import app.equity.PairListAdapter;
import app.ids.ClickAction;
import app.ui3.DropDownDialog;

/**
 * A class that retains the UI components of a page.
 */
public final class QuotePageViews {

// Constructor Methods

  /**
   * Creates a {@link QuotePageViews} instance.
   *
   * @param action unused
   */
  public QuotePageViews(ClickAction action) {

  }

  /**
   * The composite view.
   */
  public CompositeCtrl composite;

  /**
   * The header layout.
   */
  public RelativeLayout headerLayout;

  /**
   * The row layout.
   */
  public RelativeLayout rowLayout;

  /**
   * The first price box.
   */
  public UCPriceBoxView priceBoxFirst;

  /**
   * The title text view.
   */
  public TextView titleView;

  /**
   * The subtitle text view.
   */
  public TextView subtitleView;

  /**
   * The second price box.
   */
  public UCPriceBoxView priceBoxSecond;

  /**
   * The third price box.
   */
  public UCPriceBoxView priceBoxThird;

  /**
   * The table view.
   */
  public TCTableBaseView table;

  /**
   * The list adapter.
   */
  public PairListAdapter model;

  /**
   * The drop-down dialog.
   */
  public DropDownDialog callback;
}
