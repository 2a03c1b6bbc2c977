/*
 * Plain holder with public mutable fields and no methods, filled once by the ChartSettingView
 * constructor and read afterwards; it has no logic of its own.
 */
package app.orderqueue.rows;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of a ChartSettingView, looked up once in its constructor.
 */
public final class ChartSettingHolder {

    public RelativeLayout backgroundView;
    public TextView titleLabel;
    public TextView typeTitleLabel;
    public ImageView typeBarImage;
    public ImageView typeLineImage;
    public ImageView typeStickImage;
    public TextView dayRangeTitleLabel;
    /**
     * The five day-range choices are typed as TextView, not Button, despite their names.
     */
    public TextView oneMonthButton;
    public TextView twoMonthButton;
    public TextView threeMonthButton;
    public TextView sixMonthButton;
    public TextView oneYearButton;
    public TextView maTitleLabel;
    public TextView ma1Label;
    public TextView ma2Label;
    public TextView ma3Label;
    public TextView rsiTitleLabel;
    public TextView rsiLabel;
    public View shadowView;
    /**
     * These plain View fields are kept apart from the ma and rsi labels above, so a label and its
     * View are two separate fields to set.
     */
    public View ma1View;
    public View ma2View;
    public View ma3View;
    public View rsiView;

    /** The argument is not used. */
    public ChartSettingHolder(Object unused) {
    }
}
