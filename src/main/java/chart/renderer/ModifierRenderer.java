/*
 * A TextView that shows its SeriesInfoBase as text: bindHitTest first stores a hit-test result in
 * that info and then calls update, which subclasses may override to accept their own info type. It
 * can be hosted in a ViewContainer or directly in a ViewGroup overlay. The GradientDrawable set as
 * background in the constructor stays in place, and the theme and colour setters only restyle it.
 */
package chart.renderer;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import app.binding.ViewContainer;
import app.chart.core.PositionSetter;
import app.chart4.ChartSurface;
import chart.hittest.HitTestInfo;
import chart.hittest.SeriesInfoBase;
import chart.theme.ChartTheme;
import chart.theme.ThemeApplier;

/**
 * Tooltip view of one series for a modifier: bound to the hit-test result of its series, it shows
 * the series info as text.
 */
public class ModifierRenderer extends TextView implements ThemeApplier {
    public final SeriesInfoBase seriesInfo;
    public final GradientDrawable background = new GradientDrawable();

    public ModifierRenderer(Context context, SeriesInfoBase seriesInfo) {
        super(context);
        this.seriesInfo = seriesInfo;
        setBackground(background);
    }

    public SeriesInfoBase getSeriesInfo() {
        return seriesInfo;
    }

    public ChartSurface getRenderableSeries() {
        return seriesInfo.getRenderableSeries();
    }

    /** Takes the hit-test result into the series info and shows it. */
    public void bindHitTest(HitTestInfo hitTestInfo, boolean hasLabel) {
        seriesInfo.updateInfo(hitTestInfo, hasLabel);
        // update is called after updateInfo so the text reflects the new result, and a subclass's
        // override runs here.
        update(seriesInfo);
    }

    /** Shows the series info. */
    public void update(SeriesInfoBase info) {
        setText(info.label);
        setSeriesColor(info.sampleCount);
    }

    public void clear() {
        seriesInfo.clear();
    }

    public void addTo(ViewContainer container) {
        if (getParent() == null) {
            container.attachView(this);
        }
    }

    public void removeFrom(ViewContainer container) {
        container.detachView(this);
    }

    public void attachOverlay(ViewGroup overlay) {
        // A view can have only one parent, so adding it again while attached would throw; the
        // check makes a repeated call do nothing.
        if (getParent() == null) {
            overlay.addView(this);
        }
    }

    public void positionTooltip(PositionSetter positioner, PointF point) {
        positioner.setPosition(this, point);
    }

    public void detachOverlay(ViewGroup overlay) {
        overlay.removeView(this);
    }

    @Override
    public void applyTheme(ChartTheme theme) {
        // Only the background follows the theme; the text colour stays as setSeriesColor left it.
        setTooltipBackgroundColor(theme.getLabelBackground());
    }

    public void setSeriesColor(int color) {
        setTextColor(color);
    }

    public void setTooltipBackgroundColor(int color) {
        background.setColor(color);
    }

    public void setTooltipStroke(int color) {
        background.setStroke(1, color);
    }
}
