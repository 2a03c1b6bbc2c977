/*
 * Text view that shows an axis's cursor value as a tooltip. setCursorValue copies the format flag
 * into the shared CursorLabelInfo, lets it take the value, then shows its formatCursorLabel and
 * requests layout and a redraw. The background color lives in an observable whose listener sets it
 * on the view, and applyTheme sets text size, color and typeface from the theme.
 */
package app.chart;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import app.binding.ObservableInt;
import app.chart5.LabelLayouter;
import app.chart.render.TextStyle;
import app.chart.surface.ChartTextView;
import callbacks.Callback;
import chart.theme.ChartTheme;

public class AxisTooltipView extends ChartTextView implements AxisLabelProvider
{
    public final CursorLabelInfo axisInfo;
    public boolean showFormatCursorLabel;
    public final ObservableInt tooltipStyle;

    public AxisTooltipView(Context context, CursorLabelInfo axisInfo)
    {
        super(context);
        showFormatCursorLabel = true;
        tooltipStyle = new ObservableInt((oldValue, newValue) -> setBackgroundColor(newValue));
        this.axisInfo = axisInfo;
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        // Horizontal padding of 3 dp and vertical padding of 1 dp are converted to pixels and
        // rounded; at a density of 2.0 this gives 6 px and 2 px.
        float paddingDp = 3.0f;
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, metrics));
        float paddingYDp = 1.0f;
        int paddingY = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingYDp, metrics));
        setPadding(padding, paddingY, padding, paddingY);
    }

    public final void setTooltipBackground(int tooltipStyle)
    {
        this.tooltipStyle.setValue(tooltipStyle);
    }

    @Override
    public void setShowFormatCursorLabel(boolean showFormatCursorLabel)
    {
        this.showFormatCursorLabel = showFormatCursorLabel;
    }

    public final CursorLabelInfo getAxisInfo()
    {
        return axisInfo;
    }

    @Override
    public final ChartHost getAxis()
    {
        return axisInfo.axis;
    }

    @Override
    public void applyTheme(ChartTheme chartTheme)
    {
        TextStyle textStyle = chartTheme.getAxisTooltipTextStyle();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textStyle.textSize);
        setTextColor(textStyle.color);
        setTypeface(textStyle.typeface);
        // The theme's background goes through setValueIfEnabled, while setTooltipBackground always
        // writes the value.
        tooltipStyle.setValueIfEnabled(chartTheme.getAxisTooltipBackground());
    }

    @Override
    public void setCallback(Callback painter)
    {
        // The painter is invoked at once with this view rather than being stored.
        painter.invoke(this);
    }

    @Override
    public void setCursorValue(Comparable cursorValue)
    {
        CursorLabelInfo info = axisInfo;
        // The flag is copied before setCursorValue so that the formatting it triggers uses the
        // current setting.
        info.showFormatCursorLabel = showFormatCursorLabel;
        info.setCursorValue(cursorValue);
        setText(axisInfo.formatCursorLabel);
        requestLayout();
        invalidate();
    }

    @Override
    public void clear()
    {
        // Only the shared info object is cleared; the text already shown on the view is left as it
        // is.
        axisInfo.clear();
    }
}
