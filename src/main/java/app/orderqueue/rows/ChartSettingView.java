/*
 * Builds a chart settings panel by inflating a layout into this view, wiring the chart type
 * images, five day range buttons and indicator period labels, and then drawing the current state.
 * The setters store a value and call refresh, which redraws the type highlight, the day range
 * highlight and the period texts from the public fields. Type image taps are handled inline and
 * forwarded to the listener, which is cast to StockChartFragment. Day range and period taps go to
 * ClickHandler and ClickDispatcher objects built with this view. runOnMainThread lets code on
 * other threads reach these views.
 */
package app.orderqueue.rows;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.fields.AppUtils;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.touch.ClickDispatcher;
import app.ui.ClickHandler;
import app.view.StockChartFragment;

public class ChartSettingView extends RelativeLayout {
    public static final int DEFAULT_VALUE = 0;
    public ChartType chartType;
    public Context context;
    public PeriodRange dayRange;
    /**
     * Null until assigned. A type tap casts it to StockChartFragment, so any other implementation
     * would throw ClassCastException there.
     */
    public ChartSettingListener listener;
    /**
     * The periods are boxed, and refresh calls toString on each, so they must be non-null whenever
     * refresh runs. The setters box plain ints, so they always leave them non-null.
     */
    public Integer ma1Period;
    public Integer ma2Period;
    public Integer ma3Period;
    public Integer rsiPeriod;
    /**
     * Created once, then filled by the constructor's findViewById calls after inflation.
     */
    public final ChartSettingHolder viewHolder;

    /**
     * Every state field is given a default before the closing refresh call, because refresh reads
     * all of them.
     */
    public ChartSettingView(Context context) {
        super(context);
        this.listener = null;
        this.viewHolder = new ChartSettingHolder(null);
        this.chartType = ChartType.Line;
        this.dayRange = PeriodRange.OneYear;
        this.rsiPeriod = 9;
        this.ma1Period = 9;
        this.ma2Period = 8;
        this.ma3Period = 50;
        this.context = context;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutRes.uc_chart_setting_select_view, this, true);
        RelativeLayout container = (RelativeLayout) findViewById(ViewIds.view_SelectViewContainer);
        this.viewHolder.shadowView = findViewById(ViewIds.view_SelectViewShadow);
        this.viewHolder.backgroundView = (RelativeLayout) findViewById(ViewIds.view_SelectViewBackground);
        this.viewHolder.titleLabel = (TextView) findViewById(ViewIds.textView_SelectViewTitle);
        this.viewHolder.typeTitleLabel = (TextView) findViewById(ViewIds.textView_TypeTitle);
        this.viewHolder.typeBarImage = (ImageView) findViewById(ViewIds.imageView_TypeBar);
        this.viewHolder.typeLineImage = (ImageView) findViewById(ViewIds.imageView_TypeLine);
        this.viewHolder.typeStickImage = (ImageView) findViewById(ViewIds.imageView_TypeStick);
        this.viewHolder.dayRangeTitleLabel = (TextView) findViewById(ViewIds.textView_DayRangeTitle);
        this.viewHolder.oneMonthButton = (TextView) findViewById(ViewIds.textView_DayRangeOneMonth);
        this.viewHolder.twoMonthButton = (TextView) findViewById(ViewIds.textView_DayRangeTwoMonth);
        this.viewHolder.threeMonthButton = (TextView) findViewById(ViewIds.textView_DayRangeThreeMonth);
        this.viewHolder.sixMonthButton = (TextView) findViewById(ViewIds.textView_DayRangeSixMonth);
        this.viewHolder.oneYearButton = (TextView) findViewById(ViewIds.textView_DayRangeOneYear);
        // The range captions are set in code, not taken from the layout.
        this.viewHolder.oneMonthButton.setText("1M");
        this.viewHolder.twoMonthButton.setText("2M");
        this.viewHolder.threeMonthButton.setText("3M");
        this.viewHolder.sixMonthButton.setText("6M");
        this.viewHolder.oneYearButton.setText("1Y");
        this.viewHolder.maTitleLabel = (TextView) findViewById(ViewIds.textView_MaTitle);
        this.viewHolder.ma1View = findViewById(ViewIds.view_Ma1);
        this.viewHolder.ma1Label = (TextView) findViewById(ViewIds.textView_Ma1);
        this.viewHolder.ma2View = findViewById(ViewIds.view_Ma2);
        this.viewHolder.ma2Label = (TextView) findViewById(ViewIds.textView_Ma2);
        this.viewHolder.ma3View = findViewById(ViewIds.view_Ma3);
        this.viewHolder.ma3Label = (TextView) findViewById(ViewIds.textView_Ma3);
        this.viewHolder.rsiTitleLabel = (TextView) findViewById(ViewIds.textView_RsiTitle);
        this.viewHolder.rsiView = findViewById(ViewIds.view_Rsi);
        this.viewHolder.rsiLabel = (TextView) findViewById(ViewIds.textView_Rsi);
        // Maps the tapped image to a type, and any other view keeps the current type. Example:
        // with Line current, a tap on Bar sets chartType to Bar. If the fragment's type differs,
        // it sets the fragment's type and calls refreshChart, then updateChartTypeButtons. A
        // second tap on Bar forwards nothing.
        View.OnClickListener searchClickListener = v -> {
            ChartType selected = this.chartType;
            if (v == this.viewHolder.typeBarImage) {
                selected = ChartType.Bar;
            } else if (v == this.viewHolder.typeLineImage) {
                selected = ChartType.Line;
            } else if (v == this.viewHolder.typeStickImage) {
                selected = ChartType.Stick;
            }
            // As for the day range: the listener hears only of a real change.
            if (!this.chartType.equals(selected)) {
                this.chartType = selected;
                if (this.listener != null) {
                    StockChartFragment fragment = (StockChartFragment) this.listener;
                    // The fragment is checked separately, so its chart is redrawn only when its
                    // own type really differs.
                    if (!fragment.chartType.equals(selected)) {
                        fragment.chartType = selected;
                        fragment.refreshChart();
                        fragment.updateChartTypeButtons();
                    }
                }
            }
            // Runs even when nothing changed, so the highlight always matches chartType after any
            // tap.
            updateTypeButtons();
        };
        this.viewHolder.typeBarImage.setOnClickListener(searchClickListener);
        this.viewHolder.typeLineImage.setOnClickListener(searchClickListener);
        this.viewHolder.typeStickImage.setOnClickListener(searchClickListener);
        // A single ClickHandler built from this view serves all five range buttons.
        ClickHandler clickHandler = new ClickHandler(this, 24);
        this.viewHolder.oneMonthButton.setOnClickListener(clickHandler);
        this.viewHolder.twoMonthButton.setOnClickListener(clickHandler);
        this.viewHolder.threeMonthButton.setOnClickListener(clickHandler);
        this.viewHolder.sixMonthButton.setOnClickListener(clickHandler);
        this.viewHolder.oneYearButton.setOnClickListener(clickHandler);
        ClickDispatcher clickDispatcher = new ClickDispatcher(this, 5);
        this.viewHolder.ma1Label.setOnClickListener(clickDispatcher);
        // Each period label gets its own tag string, so the shared dispatcher receives views that
        // can be told apart through getTag.
        this.viewHolder.ma1Label.setTag("ma1");
        this.viewHolder.ma2Label.setOnClickListener(clickDispatcher);
        this.viewHolder.ma2Label.setTag("ma2");
        this.viewHolder.ma3Label.setOnClickListener(clickDispatcher);
        this.viewHolder.ma3Label.setTag("ma3");
        this.viewHolder.rsiLabel.setOnClickListener(clickDispatcher);
        this.viewHolder.rsiLabel.setTag("rsi");
        // Draws the defaults so the panel is correct before any setter is called.
        refresh();
    }

    /**
     * Unlike a tap, this only updates the panel, and the listener is not told.
     */
    public void setType(ChartType chartType) {
        this.chartType = chartType;
        refresh();
    }

    /**
     * As with setType, only the panel is redrawn and no listener is notified.
     */
    public void setDayRange(PeriodRange periodRange) {
        this.dayRange = periodRange;
        refresh();
    }

    /**
     * All three periods are stored before a single refresh, so the labels never show a mix of old
     * and new values.
     */
    public void setMaPeriods(int ma1, int ma2, int ma3) {
        this.ma1Period = Integer.valueOf(ma1);
        this.ma2Period = Integer.valueOf(ma2);
        this.ma3Period = Integer.valueOf(ma3);
        refresh();
    }

    public void setRSI(int rsi) {
        this.rsiPeriod = Integer.valueOf(rsi);
        refresh();
    }

    /**
     * Rebuilds every visible part from the fields, for example ma2Period 8 shows as "8" in
     * ma2Label.
     */
    public void refresh() {
        if (this.viewHolder == null) {
            return;
        }
        updateTypeButtons();
        updateDayRangeButtons();
        this.viewHolder.ma1Label.setText(this.ma1Period.toString());
        this.viewHolder.ma2Label.setText(this.ma2Period.toString());
        this.viewHolder.ma3Label.setText(this.ma3Period.toString());
        this.viewHolder.rsiLabel.setText(this.rsiPeriod.toString());
    }

    /**
     * Activates the image matching chartType. Because enum constants are distinct, at most one of
     * the three is active, and a type other than Bar, Line or Stick activates none. chartType must
     * be non-null.
     */
    public final void updateTypeButtons() {
        ChartSettingHolder holder = this.viewHolder;
        if (holder != null) {
            holder.typeBarImage.setActivated(this.chartType.equals(ChartType.Bar));
            this.viewHolder.typeLineImage.setActivated(this.chartType.equals(ChartType.Line));
            this.viewHolder.typeStickImage.setActivated(this.chartType.equals(ChartType.Stick));
        }
    }

    /**
     * Because each comparison is against a distinct constant, at most one button is activated.
     * Example: OneYear activates only 1Y and gives it FGCOLOR_TEXT_DEF_WHITE, while the other four
     * get FGCOLOR_TEXT_CAP. dayRange must be non-null, since equals is called on it.
     */
    public final void updateDayRangeButtons() {
        boolean equals = this.dayRange.equals(PeriodRange.OneMonth);
        boolean equals2 = this.dayRange.equals(PeriodRange.TwoMonth);
        boolean equals3 = this.dayRange.equals(PeriodRange.ThreeMonth);
        boolean equals4 = this.dayRange.equals(PeriodRange.SixMonth);
        boolean equals5 = this.dayRange.equals(PeriodRange.OneYear);
        this.viewHolder.oneMonthButton.setActivated(equals);
        this.viewHolder.twoMonthButton.setActivated(equals2);
        this.viewHolder.threeMonthButton.setActivated(equals3);
        this.viewHolder.sixMonthButton.setActivated(equals4);
        this.viewHolder.oneYearButton.setActivated(equals5);
        this.viewHolder.oneMonthButton.setTextColor(AppUtils.getThemeColor(equals ? ResourceIds.FGCOLOR_TEXT_DEF_WHITE : ResourceIds.FGCOLOR_TEXT_CAP));
        this.viewHolder.twoMonthButton.setTextColor(AppUtils.getThemeColor(equals2 ? ResourceIds.FGCOLOR_TEXT_DEF_WHITE : ResourceIds.FGCOLOR_TEXT_CAP));
        this.viewHolder.threeMonthButton.setTextColor(AppUtils.getThemeColor(equals3 ? ResourceIds.FGCOLOR_TEXT_DEF_WHITE : ResourceIds.FGCOLOR_TEXT_CAP));
        this.viewHolder.sixMonthButton.setTextColor(AppUtils.getThemeColor(equals4 ? ResourceIds.FGCOLOR_TEXT_DEF_WHITE : ResourceIds.FGCOLOR_TEXT_CAP));
        this.viewHolder.oneYearButton.setTextColor(AppUtils.getThemeColor(equals5 ? ResourceIds.FGCOLOR_TEXT_DEF_WHITE : ResourceIds.FGCOLOR_TEXT_CAP));
    }

    /**
     * On the main looper's thread the runnable runs at once. From any other thread it is posted
     * through a new Handler and runs later. With a null context it is dropped.
     */
    public final void runOnMainThread(Runnable runnable) {
        Context context = this.context;
        if (context != null) {
            if (Thread.currentThread() == context.getMainLooper().getThread()) {
                runnable.run();
            } else {
                new Handler(this.context.getMainLooper()).post(runnable);
            }
        }
    }
}
