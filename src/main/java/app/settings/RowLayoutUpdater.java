package app.settings;

import android.widget.RelativeLayout;

public class RowLayoutUpdater implements Runnable 
{
  public final int firstRowHeight;
  public final int firstRowVisibility;
  public final int secondRowHeight;
  public final int secondRowVisibility;
  public final int rightMargin;
  public final int iconVisibility;
  public final int thirdRowHeight;
  public final int thirdRowVisibility;
  public final int fourthRowHeight;
  public final int fourthRowVisibility;
  public final int fifthRowHeight;
  public final int fifthRowVisibility;
  public final TradeUserInfoFragment panel;
  
  @Override
  public void run() 
  {
    // update firstRowLayout    
    if (panel.views.firstRowLabel != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.firstRowLabel.getLayoutParams();

      params.height = firstRowHeight;

      panel.views.firstRowLabel.setVisibility(firstRowVisibility);
      panel.views.firstRowLabel.setLayoutParams(params);
    }

    if (panel.views.firstRowValue != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.firstRowValue.getLayoutParams();

      params.height = firstRowHeight;

      panel.views.firstRowValue.setVisibility(firstRowVisibility);
      panel.views.firstRowValue.setLayoutParams(params);
    }

    if (panel.views.firstRowSeparator != null)
    {
      panel.views.firstRowSeparator.setVisibility(firstRowVisibility);
    }

    // update secondRowLayout
    if (panel.views.secondRowLabel != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.secondRowLabel.getLayoutParams();

      params.height = secondRowHeight;

      panel.views.secondRowLabel.setVisibility(secondRowVisibility);
      panel.views.secondRowLabel.setLayoutParams(params);
    }

    if (panel.views.secondRowValue != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.secondRowValue.getLayoutParams();

      params.height      = secondRowHeight;
      params.rightMargin = rightMargin;

      panel.views.secondRowValue.setVisibility(secondRowVisibility);
      panel.views.secondRowValue.setLayoutParams(params);
    }

    if (panel.views.secondRowIcon != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.secondRowIcon.getLayoutParams();

      params.height = secondRowHeight;

      panel.views.secondRowIcon.setVisibility(iconVisibility);
      panel.views.secondRowIcon.setLayoutParams(params);
    }

    if (panel.views.secondRowSeparator != null)
    {
      panel.views.secondRowSeparator.setVisibility(secondRowVisibility);
    }

    // update thirdRowLayout
    if (panel.views.thirdRowLabel != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.thirdRowLabel.getLayoutParams();

      params.height = thirdRowHeight;

      panel.views.thirdRowLabel.setVisibility(thirdRowVisibility);
      panel.views.thirdRowLabel.setLayoutParams(params);
    }

    if (panel.views.thirdRowIcon != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.thirdRowIcon.getLayoutParams();

      params.height = thirdRowHeight;

      panel.views.thirdRowIcon.setVisibility(thirdRowVisibility);
      panel.views.thirdRowIcon.setLayoutParams(params);
    }

    if (panel.views.thirdRowSeparator != null)
    {
      panel.views.thirdRowSeparator.setVisibility(thirdRowVisibility);
    }


    // update fourthRowLayout
    if (panel.views.fourthRowLabel != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.fourthRowLabel.getLayoutParams();

      params.height = fourthRowHeight;

      panel.views.fourthRowLabel.setVisibility(fourthRowVisibility);
      panel.views.fourthRowLabel.setLayoutParams(params);
    }

    if (panel.views.fourthRowIcon != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.fourthRowIcon.getLayoutParams();

      params.height = fourthRowHeight;

      panel.views.fourthRowIcon.setVisibility(fourthRowVisibility);
      panel.views.fourthRowIcon.setLayoutParams(params);
    }

    if (panel.views.fourthRowSeparator != null)
    {
      panel.views.fourthRowSeparator.setVisibility(fourthRowVisibility);
    }


    // update fifthRowLayout
    if (panel.views.fifthRowLabel != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.fifthRowLabel.getLayoutParams();

      params.height = fifthRowHeight;

      panel.views.fifthRowLabel.setVisibility(fifthRowVisibility);
      panel.views.fifthRowLabel.setLayoutParams(params);
    }

    if (panel.views.fifthRowValue != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.fifthRowValue.getLayoutParams();

      params.height = fifthRowHeight;

      panel.views.fifthRowValue.setVisibility(fifthRowVisibility);
      panel.views.fifthRowValue.setLayoutParams(params);
    }

    if (panel.views.fifthRowIcon != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.fifthRowIcon.getLayoutParams();

      params.height = fifthRowHeight;

      panel.views.fifthRowIcon.setVisibility(fifthRowVisibility);
      panel.views.fifthRowIcon.setLayoutParams(params);
    }

    if (panel.views.fifthRowSeparator != null)
    {
      panel.views.fifthRowSeparator.setVisibility(fifthRowVisibility);
    }


    // update sixthRowLayout
    if (panel.views.sixthRowLabel != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.sixthRowLabel.getLayoutParams();

      params.height = fifthRowHeight;

      panel.views.sixthRowLabel.setVisibility(fifthRowVisibility);
      panel.views.sixthRowLabel.setLayoutParams(params);
    }

    if (panel.views.sixthRowIcon != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.sixthRowIcon.getLayoutParams();

      params.height = fifthRowHeight;

      panel.views.sixthRowIcon.setVisibility(fifthRowVisibility);
      panel.views.sixthRowIcon.setLayoutParams(params);
    }

    if (panel.views.sixthRowSeparator != null)
    {
      panel.views.sixthRowSeparator.setVisibility(fifthRowVisibility);
    }


    // update seventhRowLayout
    if (panel.views.seventhRowLabel != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.seventhRowLabel.getLayoutParams();

      params.height = fifthRowHeight;

      panel.views.seventhRowLabel.setVisibility(fifthRowVisibility);
      panel.views.seventhRowLabel.setLayoutParams(params);
    }

    if (panel.views.seventhRowIcon != null)
    {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.views.seventhRowIcon.getLayoutParams();

      params.height = fifthRowHeight;

      panel.views.seventhRowIcon.setVisibility(fifthRowVisibility);
      panel.views.seventhRowIcon.setLayoutParams(params);
    }

    if (panel.views.seventhRowSeparator != null)
    {
      panel.views.seventhRowSeparator.setVisibility(fifthRowVisibility);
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
