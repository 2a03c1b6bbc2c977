/*
 * Base for axis-style modifiers whose settings live in observable properties; each property
 * reports changes either to redrawHandler or to a ClientContext callback, and autoRangeEnabled to
 * its own handler. Swappable collaborators such as the behavior, zoom animation, renderer and
 * formatter move between services through detachServices and attachServices, which act only once
 * the service container has a parent. Three ranges are kept: the constructor's parent and two
 * clones of it, baseSurface and defaultSurface, and rangeListener copies the limits of the range
 * set through setRange into defaultSurface.
 */
package app.chart;

import app.binding.Lifecycle;
import app.binding.ObservableBoolean;
import app.binding.ObservableFloat;
import app.binding.ObservableInt;
import app.binding.ObservableRef;
import app.binding.State;
import app.binding.SurfaceLease;
import app.axis.ValueAxis;
import app.chart.data.ListEvents;
import app.chart.data.Predicate;
import app.chart.label.LabelProvider;
import app.chart.render.Brush;
import app.chart.render.StrokeStyle;
import app.chart.render.TextStyle;
import chart.theme.ChartTheme;
import animation.PointAnimator;
import app.chart6.AxisTickerBase;
import common.ClientContext;
import app.dispatch.RedrawHandler;
import app.series.ConverterRegistry;
import app.series.PointVisitor;
import app.series.RangeMode;
import app.series.Series;
import app.service.ServiceContainer;
import app.service.ServiceLookup;
import app.convert.ChineseConverter;

import java.util.Objects;

public abstract class ChartModifierBase implements LabelAxis {

    public final PointVisitor surfaceListener;
    /**
     * On each visit it calls applyRange(defaultSurface), so the current range's min and max are
     * copied into the default range.
     */
    public final PointVisitor rangeListener;
    /**
     * baseSurface and defaultSurface are separate clones of parentSurface; isRotated compares all
     * three with equals.
     */
    public final Series baseSurface;
    public final Series parentSurface;

    /**
     * Its hasParent flag gates attachServices, detachServices and isAttached.
     */
    public final ServiceContainer services = new ServiceContainer();
    public final RedrawHandler redrawHandler = new RedrawHandler(this, 15);

    public final ObservableRef titleProperty;
    public final ObservableRef nameProperty;
    public final ObservableRef tagProperty;

    public final ObservableBoolean visibleProperty;
    public final ObservableBoolean enabledProperty;
    public final ObservableBoolean interactiveProperty;
    public final ObservableBoolean clippedProperty;
    public final ObservableBoolean panEnabledProperty;
    public final ObservableBoolean zoomEnabledProperty;

    public final ObservableRef xRange;
    public final ObservableRef xRangeSecondary;
    public final ObservableRef yRangeSecondary;
    public final ObservableRef zRange;
    public final ObservableRef viewport;
    public final ObservableBoolean autoRangeEnabled;
    public final ObservableRef innerRange;
    public final ObservableRef outerRange;
    public final ObservableFloat scaleX;
    public final ObservableFloat scaleY;
    public final ObservableRef minimumSpan;
    public final ObservableRef maximumSpan;
    public final ObservableBoolean snapEnabled;
    public final ObservableInt maxZoomSteps;
    public final ObservableInt minZoomSteps;
    public final ObservableRef updateMode;

    public AxisTickerBase style;
    public Comparable minimalZoom;
    public ListEvents behavior;
    public Series defaultSurface;
    public Series currentSurface = null;
    public Series selectedSurface;
    public LabelProvider annotationLayer;
    public PointAnimator zoomAnimation;
    public Lifecycle interpolator;

    public abstract Class<?> getSurfaceType();

    public abstract void invalidateSurface(boolean forceRedraw);

    public abstract void doLayoutPass();

    public ChartModifierBase(Series parent) {
        // Second change target: enabled, interactive, panEnabled, xRange, xRangeSecondary and
        // viewport report to it instead of redrawHandler.
        ClientContext invalidationCallback = new ClientContext(this, 15);

        titleProperty = new ObservableRef(redrawHandler);
        nameProperty = new ObservableRef(redrawHandler);
        tagProperty = new ObservableRef(redrawHandler);

        visibleProperty = new ObservableBoolean(redrawHandler, true);
        enabledProperty = new ObservableBoolean(invalidationCallback, true);
        interactiveProperty = new ObservableBoolean(invalidationCallback, false);
        clippedProperty = new ObservableBoolean(redrawHandler, true);
        panEnabledProperty = new ObservableBoolean(invalidationCallback, true);
        zoomEnabledProperty = new ObservableBoolean(redrawHandler, true);

        xRange = new ObservableRef(invalidationCallback);
        xRangeSecondary = new ObservableRef(invalidationCallback);
        yRangeSecondary = new ObservableRef(redrawHandler);
        zRange = new ObservableRef(redrawHandler);
        viewport = new ObservableRef(invalidationCallback);
        // Any change reruns the layout pass first and then forces an invalidation.
        autoRangeEnabled = new ObservableBoolean((oldState, newState) -> {
            doLayoutPass();
            invalidateSurface(true);
        });
        innerRange = new ObservableRef(redrawHandler);
        outerRange = new ObservableRef(redrawHandler);
        // Defaults: minor tick length 10, major tick length 20, maxZoomSteps 10, minZoomSteps 5,
        // update mode Once.
        scaleX = new ObservableFloat(redrawHandler, 10.0F);
        scaleY = new ObservableFloat(redrawHandler, 20.0F);
        minimumSpan = new ObservableRef(redrawHandler);
        maximumSpan = new ObservableRef(redrawHandler);
        snapEnabled = new ObservableBoolean(redrawHandler, true);
        maxZoomSteps = new ObservableInt(redrawHandler, 10);
        minZoomSteps = new ObservableInt(redrawHandler, 5);
        updateMode = new ObservableRef(redrawHandler, LabelVisibility.Once);

        surfaceListener = new AxisRangeListener(this);
        rangeListener = new RangeChangeListener(this);

        // Both setters call invalidateSurface(true), so the abstract hook runs before the three
        // range fields are assigned and before any subclass field initializers; an implementation
        // cannot rely on them at this point.
        PointAnimator zoomAnimator = new PointAnimator();
        setZoomAnimation(zoomAnimator);

        setBehavior(new Predicate());

        this.parentSurface = parent;
        this.baseSurface = ConverterRegistry.cloneOf(parent);
        this.defaultSurface = ConverterRegistry.cloneOf(parent);
        this.defaultSurface.removeWhere(surfaceListener);
    }

    /**
     * Same swap pattern as setZoomAnimation, setRenderer and setFormatter: a reference-equal value
     * is ignored; otherwise the old service is detached, the new one stored and attached, and the
     * surface invalidated.
     */
    public final void setBehavior(ListEvents dataSet) {
        if (behavior != dataSet) {
            detachServices(this, behavior);
            this.behavior = dataSet;
            attachServices(this, dataSet);
            invalidateSurface(true);
        }
    }

    private void setZoomAnimation(PointAnimator zoomAnimation) {
        if (this.zoomAnimation != zoomAnimation) {
            detachServices(this, this.zoomAnimation);
            this.zoomAnimation = zoomAnimation;
            attachServices(this, zoomAnimation);
            invalidateSurface(true);
        }
    }

    /**
     * axis must be a ChartModifierBase or the cast throws ClassCastException; without a parent
     * container nothing happens, and an already attached service is not attached again.
     */
    public static void attachServices(LabelAxis axis, Lifecycle service) {
        ChartModifierBase modifier = (ChartModifierBase) axis;
        if (modifier.services.hasParent && !service.isAttached()) {
            service.attachSurface(modifier.services);
        }
    }

    /**
     * Mirror of attachServices: detaches only when the container has a parent and the service
     * reports itself attached.
     */
    public static void detachServices(LabelAxis axis, Lifecycle service) {
        ChartModifierBase modifier = (ChartModifierBase) axis;
        if (modifier.services.hasParent && service.isAttached()) {
            service.detachSurface();
        }
    }

    @Override
    public final ListEvents getDataSet() {
        return behavior;
    }

    @Override
    public final void setValue(Comparable value) {
        // The check is by reference, so a different Double object with the same value still goes
        // through requireInstance and forces an invalidation.
        if (minimalZoom != value) {
            minimalZoom = (Comparable) android.support.v4.media.session.CommonHelpers.requireInstance(value, Double.class, "Expected an instance of the %s type as MinimalZoomConstrain.");
            invalidateSurface(true);
        }
    }

    @Override
    public final void setRenderer(LabelProvider provider) {
        if (annotationLayer != provider) {
            detachServices(this, annotationLayer);
            annotationLayer = provider;
            attachServices(this, provider);
            invalidateSurface(true);
        }
    }

    @Override
    public final LabelProvider getRenderer() {
        return annotationLayer;
    }

    @Override
    public void setInterpolator(Lifecycle animator) {
        this.interpolator = animator;
    }

    /**
     * A reference-equal range is ignored. The old range is passed to forEachPoint with
     * rangeListener; the new one is kept only when castOrNull with getSurfaceType returns
     * non-null, and its limits are then copied into defaultSurface. On null, currentSurface stays
     * the old range, and that range is the one passed to removeWhere.
     */
    @Override
    public final void setRange(Series series) {
        if (currentSurface != series) {
            if (currentSurface != null) {
                currentSurface.forEachPoint(rangeListener);
            }
            Series grouped = (Series) android.support.v4.media.session.CommonHelpers.castOrNull(series, getSurfaceType());
            if (grouped != null) {
                currentSurface = grouped;
                applyRange(defaultSurface);
            }
            if (currentSurface != null) {
                currentSurface.removeWhere(rangeListener);
            }
        }
    }

    @Override
    public final Series getMinimum() {
        return currentSurface;
    }

    @Override
    public final void setPrefix(String name) {
        nameProperty.setValue(name);
    }

    /**
     * A null event fails checkNotNull; with no current range nothing is copied, otherwise event is
     * filled from it with RangeMode.MinMax.
     */
    public final void applyRange(Series event) {
        android.support.v4.media.session.CommonHelpers.checkNotNull(event, "range");
        Series target = currentSurface;
        if (target != null) {
            event.fillFrom(target, RangeMode.MinMax);
        }
    }

    /**
     * True only for an instance of getSurfaceType that reports isEmpty and isFull but not
     * isSorted.
     */
    public boolean isValidRange(Series range) {
        boolean ok = getSurfaceType().isInstance(range) && range.isEmpty() && range.isFull();
        return ok && !range.isSorted();
    }

    public boolean isAboveMinimalZoom(Series range) {
        if (minimalZoom == null) {
            return true;
        }
        return ChineseConverter.toDouble(range.getXMax()) >= ChineseConverter.toDouble(minimalZoom);
    }

    /**
     * Only a different reference forces an invalidation.
     */
    @Override
    public final void setCursorPosition(Series cursor) {
        if (selectedSurface != cursor) {
            selectedSurface = cursor;
            invalidateSurface(true);
        }
    }

    @Override
    public final Series getEndValue() {
        return selectedSurface;
    }

    /**
     * These pairs use differently named properties: setLayout and getLayoutParams use updateMode,
     * setLabelCount and getLabelCount minZoomSteps, setRotation and getPadding maxZoomSteps.
     */
    @Override
    public final void setLayout(LabelVisibility parameters) {
        updateMode.setValue(parameters);
    }

    @Override
    public final LabelVisibility getLayoutParams() {
        return (LabelVisibility) updateMode.value;
    }

    @Override
    public final void setLabelCount(int maxMonthsZoom) {
        minZoomSteps.setValue(maxMonthsZoom);
    }

    @Override
    public final int getLabelCount() {
        return minZoomSteps.value;
    }

    @Override
    public final void setRotation(int maxYearsZoom) {
        maxZoomSteps.setValue(maxYearsZoom);
    }

    @Override
    public final int getPadding() {
        return maxZoomSteps.value;
    }

    /**
     * Duration 0 sets the default range at once; any other duration animates from the currently
     * visible range to the target. In both paths the Y span fills the first slot and the X span
     * the second.
     */
    @Override
    public void setRangeLimit(Series range, long duration) {
        if (duration == 0) {
            this.defaultSurface.setXRange(range.getYRangeSpan(), range.getXRangeSpan());
        } else {
            // Cancelling first stops a running zoom, so the start values below come from wherever
            // that zoom left the visible range.
            this.zoomAnimation.animator.cancel();
            PointAnimator animation = this.zoomAnimation;
            Series from = animation.view.getVisibleRange();
            animation.startX = from.getYRangeSpan();
            animation.startY = from.getXRangeSpan();
            animation.endX = range.getYRangeSpan();
            animation.endY = range.getXRangeSpan();
            animation.animator.setDuration(duration);
            animation.animator.start();
        }
    }

    @Override
    public final void refresh() {
        invalidateSurface(true);
    }

    @Override
    public void setOwner(State state) {
        invalidateSurface(true);
    }

    @Override
    public final ServiceLookup getServices() {
        return services;
    }

    @Override
    public final boolean isAttached() {
        return services.hasParent;
    }

    /**
     * A new SurfaceLease is built on each call, so two calls never return the same object.
     */
    @Override
    public final State getOwner() {
        return new SurfaceLease(this);
    }

    /**
     * Getters set by applyTheme: getBounds and getStepSize read the major grid style (xRange,
     * yRangeSecondary), getLabelBounds and getStepBounds the minor one (xRangeSecondary, zRange),
     * getPaint the axis bands style (viewport).
     */
    @Override
    public final StrokeStyle getBounds() {
        return (StrokeStyle) xRange.value;
    }

    @Override
    public final StrokeStyle getStepBounds() {
        return (StrokeStyle) zRange.value;
    }

    @Override
    public final StrokeStyle getStepSize() {
        return (StrokeStyle) yRangeSecondary.value;
    }

    @Override
    public final StrokeStyle getLabelBounds() {
        return (StrokeStyle) xRangeSecondary.value;
    }

    @Override
    public final float getMinorTickLength() {
        return scaleX.value;
    }

    @Override
    public final float getMajorTickLength() {
        return scaleY.value;
    }

    @Override
    public final Brush getPaint() {
        return (Brush) viewport.value;
    }

    /**
     * Boolean getters and their properties: isLabelVisible visible, isLogarithmic enabled,
     * isInverted panEnabled, isEmpty clipped, isTicksVisible interactive, isEnabled snapEnabled,
     * isAutoRotate zoomEnabled, isStacked autoRangeEnabled.
     */
    @Override
    public final boolean isLabelVisible() {
        return visibleProperty.value;
    }

    @Override
    public final boolean isLogarithmic() {
        return enabledProperty.value;
    }

    @Override
    public final boolean isInverted() {
        return panEnabledProperty.value;
    }

    @Override
    public final boolean isEmpty() {
        return clippedProperty.value;
    }

    @Override
    public final boolean isTicksVisible() {
        return interactiveProperty.value;
    }

    /**
     * True only when the parent range equals both clones under equals, not by reference.
     */
    @Override
    public final boolean isRotated() {
        return parentSurface.equals(baseSurface) && parentSurface.equals(defaultSurface);
    }

    /**
     * The result is isValidRange applied to the default range.
     */
    @Override
    public final boolean isRelative() {
        boolean result = isValidRange(defaultSurface);
        if (result == false) {
            Objects.toString(defaultSurface);
        }
        return result;
    }

    @Override
    public final Comparable getDefaultValue() {
        return (Comparable) minimumSpan.value;
    }

    @Override
    public final Comparable getTag() {
        return (Comparable) maximumSpan.value;
    }

    @Override
    public final Series getVisibleRange() {
        return defaultSurface;
    }

    @Override
    public final boolean isEnabled() {
        return snapEnabled.value;
    }

    @Override
    public final boolean isAutoRotate() {
        return zoomEnabledProperty.value;
    }

    @Override
    public final boolean isStacked() {
        return autoRangeEnabled.value;
    }

    public final void setFormatter(AxisTickerBase formatter) {
        if (this.style != formatter) {
            detachServices(this, style);
            this.style = formatter;
            attachServices(this, formatter);
            invalidateSurface(true);
        }
    }

    @Override
    public final AxisTickerBase getFormatter() {
        return style;
    }

    @Override
    public final CharSequence getFormattedText() {
        return (CharSequence) titleProperty.value;
    }

    /**
     * getTextPaint reads the tick text style and getCanvasPaint the title text style that
     * applyTheme sets.
     */
    @Override
    public final TextStyle getTextPaint() {
        return (TextStyle) innerRange.value;
    }

    @Override
    public final TextStyle getCanvasPaint() {
        return (TextStyle) outerRange.value;
    }

    @Override
    public final Series getOrigin() {
        return parentSurface;
    }

    /**
     * The cast needs this instance to be an AxisBase, or it throws ClassCastException; without
     * coordinates the result is Double.NaN.
     */
    @Override
    public Comparable toValue(float pixel) {
        ValueAxis coords = ((AxisBase) this).coordinates;
        if (coords != null) {
            return coords.getDataValue(pixel);
        }
        return Double.NaN;
    }

    /**
     * The major grid style fills two properties and the minor style two more; every property uses
     * setValueIfEnabled except the major tick length, which setValue always writes.
     */
    @Override
    public void applyTheme(ChartTheme theme) {
        StrokeStyle majorStyle = theme.getMajorGridLinesStyle();
        xRange.setValueIfEnabled(majorStyle);
        yRangeSecondary.setValueIfEnabled(majorStyle);
        StrokeStyle minorStyle = theme.getMinorGridLinesStyle();
        xRangeSecondary.setValueIfEnabled(minorStyle);
        zRange.setValueIfEnabled(minorStyle);
        viewport.setValueIfEnabled(theme.getAxisBandsStyle());
        innerRange.setValueIfEnabled(theme.getTickTextStyle());
        outerRange.setValueIfEnabled(theme.getTitleTextStyle());
        scaleX.setValueIfEnabled(theme.getMinorTickLinesLength());
        scaleY.setValue(theme.getMajorTickLinesLength());
    }

    @Override
    public void onRelease() {
    }
}
