/*
 * Applies a fixed set of row heights and visibilities to the views of a TradeUserInfoFragment's
 * settings panel, packaged as a Runnable so the caller can post it to the thread that owns those
 * views. All values are captured in the constructor. run() then walks the rows from top to bottom:
 * it sets each label, value and icon height through its RelativeLayout parameters and shows or
 * hides it with the row's visibility, while separators take only the visibility. Any view that is
 * null in panel.views is skipped, so a panel lacking a row is left untouched rather than failing.
 */
package app.settings;

import android.widget.RelativeLayout;

public class RowLayoutUpdater implements Runnable 
{
  /**
   * Heights are written straight into LayoutParams.height, so they are pixel sizes or the
   * MATCH_PARENT and WRAP_CONTENT constants. Visibilities go to setVisibility and should be
   * View.VISIBLE, INVISIBLE or GONE.
   */
  public final int firstRowHeight;
  public final int firstRowVisibility;
  public final int secondRowHeight;
  public final int secondRowVisibility;
  /**
   * Right margin in pixels, applied only to the account ID value view.
   */
  public final int rightMargin;
  /**
   * Visibility for the account ID icon alone, so that icon can be hidden while the rest of the
   * second row stays visible.
   */
  public final int iconVisibility;
  public final int thirdRowHeight;
  public final int thirdRowVisibility;
  public final int fourthRowHeight;
  public final int fourthRowVisibility;
  /**
   * The fifth-row pair also drives the change-PIN and clear-PIN rows below, so those three rows
   * always share one height and one visibility.
   */
  public final int fifthRowHeight;
  public final int fifthRowVisibility;
  /**
   * Its views holder is read when run() executes, so the views present at that moment are the ones
   * updated.
   */
  public final TradeUserInfoFragment panel;
  
  /**
   * Changes view visibility and layout, so it must execute on the UI thread, for example through
   * View.post or runOnUiThread, not on a worker thread.
   */
  @Override
  public void run() 
  {
    // update firstRowLayout    
    if (panel.views.brokerLabel != null)
    {
      // The cast requires the broker label's parent to be a RelativeLayout; a view with any other
      // LayoutParams type throws ClassCastException here.
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.brokerLabel.getLayoutParams();

      params.height = firstRowHeight;

      panel.views.brokerLabel.setVisibility(firstRowVisibility);
      // setLayoutParams is called after the height edit so the view requests a new layout pass;
      // editing params.height alone would not re-lay the view out.
      panel.views.brokerLabel.setLayoutParams(params);
    }

    if (panel.views.brokerValue != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.brokerValue.getLayoutParams();

      params.height = firstRowHeight;

      panel.views.brokerValue.setVisibility(firstRowVisibility);
      panel.views.brokerValue.setLayoutParams(params);
    }

    if (panel.views.brokerSeparator != null)
    {
      // Separators only change visibility and keep whatever height their layout gave them.
      panel.views.brokerSeparator.setVisibility(firstRowVisibility);
    }

    // update secondRowLayout
    if (panel.views.accountIdLabel != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.accountIdLabel.getLayoutParams();

      params.height = secondRowHeight;

      panel.views.accountIdLabel.setVisibility(secondRowVisibility);
      panel.views.accountIdLabel.setLayoutParams(params);
    }

    if (panel.views.accountIdValue != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.accountIdValue.getLayoutParams();

      params.height      = secondRowHeight;
      // Only the value view of this row receives the right margin; the label and icon keep their
      // own margins.
      params.rightMargin = rightMargin;

      panel.views.accountIdValue.setVisibility(secondRowVisibility);
      panel.views.accountIdValue.setLayoutParams(params);
    }

    if (panel.views.accountIdImage != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.accountIdImage.getLayoutParams();

      params.height = secondRowHeight;

      // Uses iconVisibility instead of secondRowVisibility. With secondRowVisibility VISIBLE and
      // iconVisibility GONE, the account ID label and value show without the icon.
      panel.views.accountIdImage.setVisibility(iconVisibility);
      panel.views.accountIdImage.setLayoutParams(params);
    }

    if (panel.views.accountIdSeparator != null)
    {
      panel.views.accountIdSeparator.setVisibility(secondRowVisibility);
    }

    // update thirdRowLayout
    if (panel.views.rememberLoginIdLabel != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.rememberLoginIdLabel.getLayoutParams();

      // For example, passing thirdRowHeight 0 with View.GONE shrinks the label and image to zero
      // height, hides them and hides the separator, removing the whole row.
      params.height = thirdRowHeight;

      panel.views.rememberLoginIdLabel.setVisibility(thirdRowVisibility);
      panel.views.rememberLoginIdLabel.setLayoutParams(params);
    }

    if (panel.views.rememberLoginIdImage != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.rememberLoginIdImage.getLayoutParams();

      params.height = thirdRowHeight;

      panel.views.rememberLoginIdImage.setVisibility(thirdRowVisibility);
      panel.views.rememberLoginIdImage.setLayoutParams(params);
    }

    if (panel.views.rememberLoginIdSeparator != null)
    {
      panel.views.rememberLoginIdSeparator.setVisibility(thirdRowVisibility);
    }


    // update fourthRowLayout
    if (panel.views.rememberPasswordLabel != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.rememberPasswordLabel.getLayoutParams();

      params.height = fourthRowHeight;

      panel.views.rememberPasswordLabel.setVisibility(fourthRowVisibility);
      panel.views.rememberPasswordLabel.setLayoutParams(params);
    }

    if (panel.views.rememberPasswordImage != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.rememberPasswordImage.getLayoutParams();

      params.height = fourthRowHeight;

      panel.views.rememberPasswordImage.setVisibility(fourthRowVisibility);
      panel.views.rememberPasswordImage.setLayoutParams(params);
    }

    if (panel.views.rememberPasswordSeparator != null)
    {
      panel.views.rememberPasswordSeparator.setVisibility(fourthRowVisibility);
    }


    // update fifthRowLayout
    if (panel.views.pinPeriodLabel != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.pinPeriodLabel.getLayoutParams();

      params.height = fifthRowHeight;

      panel.views.pinPeriodLabel.setVisibility(fifthRowVisibility);
      panel.views.pinPeriodLabel.setLayoutParams(params);
    }

    if (panel.views.pinPeriodValue != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.pinPeriodValue.getLayoutParams();

      params.height = fifthRowHeight;

      panel.views.pinPeriodValue.setVisibility(fifthRowVisibility);
      panel.views.pinPeriodValue.setLayoutParams(params);
    }

    if (panel.views.pinPeriodImage != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.pinPeriodImage.getLayoutParams();

      params.height = fifthRowHeight;

      panel.views.pinPeriodImage.setVisibility(fifthRowVisibility);
      panel.views.pinPeriodImage.setLayoutParams(params);
    }

    if (panel.views.pinPeriodSeparator != null)
    {
      panel.views.pinPeriodSeparator.setVisibility(fifthRowVisibility);
    }


    // update sixthRowLayout
    if (panel.views.changePinLabel != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.changePinLabel.getLayoutParams();

      // Reuses the fifth-row values, so the change-PIN row appears and disappears together with
      // the PIN period row.
      params.height = fifthRowHeight;

      panel.views.changePinLabel.setVisibility(fifthRowVisibility);
      panel.views.changePinLabel.setLayoutParams(params);
    }

    if (panel.views.changePinImage != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.changePinImage.getLayoutParams();

      params.height = fifthRowHeight;

      panel.views.changePinImage.setVisibility(fifthRowVisibility);
      panel.views.changePinImage.setLayoutParams(params);
    }

    if (panel.views.changePinSeparator != null)
    {
      panel.views.changePinSeparator.setVisibility(fifthRowVisibility);
    }


    // update seventhRowLayout
    if (panel.views.clearPinLabel != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.clearPinLabel.getLayoutParams();

      // The clear-PIN row also takes the fifth-row height and visibility.
      params.height = fifthRowHeight;

      panel.views.clearPinLabel.setVisibility(fifthRowVisibility);
      panel.views.clearPinLabel.setLayoutParams(params);
    }

    if (panel.views.clearPinImage != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.clearPinImage.getLayoutParams();

      params.height = fifthRowHeight;

      panel.views.clearPinImage.setVisibility(fifthRowVisibility);
      panel.views.clearPinImage.setLayoutParams(params);
    }

    if (panel.views.clearPinSeparator != null)
    {
      panel.views.clearPinSeparator.setVisibility(fifthRowVisibility);
    }

  }

  public RowLayoutUpdater(
          TradeUserInfoFragment panel,
          int firstRowHeight, int firstRowVisibility,
          int secondRowHeight, int secondRowVisibility, int rightMargin, int iconVisibility,
          int thirdRowHeight, int thirdRowVisibility,
          int fourthRowHeight, int fourthRowVisibility,
          int fifthRowHeight, int fifthRowVisibility)
  {
    // Only stores values; no view is touched until run(). Because every field is final, each new
    // layout state needs a new instance.
    this.panel = panel;
    this.firstRowHeight   = firstRowHeight;
    this.firstRowVisibility = firstRowVisibility;

    this.secondRowHeight  = secondRowHeight;
    this.secondRowVisibility  = secondRowVisibility;
    this.rightMargin = rightMargin;
    this.iconVisibility    = iconVisibility;

    this.thirdRowHeight   = thirdRowHeight;
    this.thirdRowVisibility = thirdRowVisibility;

    this.fourthRowHeight  = fourthRowHeight;
    this.fourthRowVisibility = fourthRowVisibility;

    this.fifthRowHeight  = fifthRowHeight;
    this.fifthRowVisibility = fifthRowVisibility;
  }
}
