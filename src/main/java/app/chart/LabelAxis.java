/*
 * Contract for an axis as the label code sees it. It covers mapping pixels to values, range and
 * visible range accessors, the tick formatter and label renderer, and stroke and text styles for
 * bounds, steps and labels. It also covers tick lengths, rotation, visibility and label count, on
 * top of the service, resource, refresh, theme and lifecycle contracts. Only declarations are
 * given here, so units, ranges and the effect of each setter depend on the implementing class.
 */
package app.chart;

import app.binding.Lifecycle;
import app.binding.Refreshable;
import app.binding.ResourceHost;
import app.chart.data.ListEvents;
import app.chart.label.LabelProvider;
import app.chart.render.Brush;
import app.chart.render.StrokeStyle;
import app.chart.render.TextStyle;
import app.chart6.AxisTickerBase;
import app.series.Series;
import app.service.ServicesProvider;
import chart.theme.ThemeApplier;
import app.axis.ValueAxis;

public interface LabelAxis extends ServicesProvider, ResourceHost, Refreshable, ThemeApplier, Lifecycle {

    boolean isInverted();

    /**
     * Maps a pixel position along the axis back to an axis value.
     */
    Comparable toValue(float pixel);

    LabelProvider getRenderer();

    ListEvents getDataSet();

    boolean isStacked();

    void setRenderer(LabelProvider renderer);

    StrokeStyle getLabelBounds();

    boolean isAutoRotate();

    ValueAxis getRenderInfo();

    boolean isLabelVisible();

    void setInterpolator(Lifecycle interpolator);

    Series withInverted(boolean inverted);

    TextStyle getTextPaint();

    int getPadding();

    TextStyle getCanvasPaint();

    void setCursorPosition(Series series);

    boolean isEnabled();

    boolean isTicksVisible();

    float getMinorTickLength();

    Series getOrigin();

    ValueAxis getTransformed(Series range);

    LabelVisibility getLayoutParams();

    Series getCenterValue();

    CharSequence getFormattedText();

    StrokeStyle getBounds();

    StrokeStyle getStepBounds();

    StrokeStyle getStepSize();

    Series getEndValue();

    boolean isRotated();

    Comparable getDefaultValue();

    Series getStartValue();

    int getVisibility();

    void setVisibility(int visibility);

    void setValue(Comparable value);

    void setRangeLimit(Series range, long delay);

    void setLayout(LabelVisibility layoutParams);

    void setRotation(int rotation);

    void setPrefix(String prefix);

    Series getVisibleRange();

    boolean isRelative();

    float getMajorTickLength();

    AxisTickerBase getFormatter();

    String getLabelText();

    void setRange(Series range);

    Series getMinimum();

    int getLabelCount();

    void invalidateLabels();

    void setLabelCount(int labelCount);

    Comparable getTag();

    boolean isEmpty();

    Brush getPaint();

    boolean isLogarithmic();
}
