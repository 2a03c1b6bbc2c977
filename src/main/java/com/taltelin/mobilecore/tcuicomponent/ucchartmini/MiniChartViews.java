package com.taltelin.mobilecore.tcuicomponent.ucchartmini;

/**
 * The views of a UCChartMiniView: the detail line, the period selector, the expand button, the
 * separator, the loading overlay and the two snapshot images shown over the surfaces. Each stays
 * null until the view inflates its layout.
 */
public final class MiniChartViews {
    public Object detailLabel;
    public Object selectView;
    public Object expandButton;
    public Object separator;
    public Object loadingView;
    public Object tickImage;
    public Object volumeImage;

    public MiniChartViews(int unused) {
    }
}
