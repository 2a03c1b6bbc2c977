/*
 * Adds to LineView a label whose text comes from a LabelProvider applied to cursor label info for
 * the annotation's axis value. After each geometry update it takes X1 or Y1, depending on the axis
 * in use, refreshes labelAxisValue and sets labelValueState. Any change to the label text calls
 * update on every item in labelItems. The item list is tied to the surface lifecycle through
 * attachSurface, detachSurface and the layout hooks.
 */
package chart.annotation;

import android.content.Context;
import android.graphics.Color;

import app.binding.ObservableRef;
import app.chart.ChartHost;
import app.chart.CursorLabelInfo;
import app.chart.render.StrokeStyle;
import app.service.ServiceLookup;
import app.util2.MainThread;
import chart.theme.ChartTheme;
import common.ClientContext;
import app.axis.ValueAxis;
import observable.CollectionChangeListener;

import java.util.List;
import java.util.Objects;

/**
 * Line annotation that displays a formatted axis value as its label.
 */
public abstract class LabelAnnotationView extends LineView {

    public static final int DEFAULT_LABEL_SIZE = 0;

    /**
     * Changing the formatter recomputes the label at once from the current labelAxisValue; setting
     * a null formatter leaves the label text unchanged.
     */
    public final ObservableRef formatterState = new ObservableRef((oldValue, newValue) -> {
        if (newValue != null) {
            this.labelValueState.setValue(((LabelProvider) newValue).getLabel(this.labelAxisValue));
        }
    }, new AxisValueFormatter());
    /**
     * Each label item is updated whenever the label text changes.
     */
    public final ObservableRef labelValueState = new ObservableRef((oldValue, newValue) -> {
        for (int index = 0; index < this.labelItems.size(); index++) {
            ((AxisLabelAnnotation) this.labelItems.get(index)).update();
        }
    });
    public final ChartAnnotationBase labelItems = new ChartAnnotationBase();
    public CursorLabelInfo labelAxisValue;
    /**
     * Registered on labelItems in the constructor.
     */
    public final CollectionChangeListener changeListener = new ClientContext(this, 14);

    public LabelAnnotationView(Context context) {
        super(context);
        labelItems.addChangeListener(changeListener);
    }

    public abstract AnchorPosition autoMode();

    public final LabelProvider getFormattedLabelValueProvider() {
        return (LabelProvider) formatterState.value;
    }

    public final CharSequence getLabelValue() {
        return (CharSequence) labelValueState.value;
    }

    public final void setFormattedLabelValueProvider(LabelProvider value) {
        formatterState.setValue(value);
    }

    public final void setLabelValue(CharSequence value) {
        labelValueState.setValue(value);
    }

    public abstract ChartHost getUsedAxis();

    @Override
    public void updateGeometry(ValueAxis xAxis, ValueAxis yAxis) {
        // The base geometry runs first so the positions are current. labelAxisValue is reused
        // while it belongs to the same axis and rebuilt only when the axis in use changes. The
        // value is X1 when isInverted2 is true and Y1 otherwise.
        super.updateGeometry(xAxis, yAxis);

        ChartHost axis = getUsedAxis();
        Comparable axisValue = axis.isInverted2() ? getX1() : getY1();

        if (labelAxisValue == null || labelAxisValue.axis != axis) {
            labelAxisValue = axis.getCursorLabelInfo(axisValue);
        } else {
            labelAxisValue.setCursorValue(axisValue);
        }

        LabelProvider formatter = getFormattedLabelValueProvider();
        if (formatter != null) {
            labelValueState.setValueIfEnabled(formatter.getLabel(labelAxisValue));
        }

        int count = labelItems.size();
        for (int index = 0; index < count; index++) {
            Objects.requireNonNull((AxisLabelAnnotation) labelItems.get(index));
        }
    }

    @Override
    public void applyTheme(ChartTheme theme) {
        super.applyTheme(theme);
        if (labelItems.size() > 0) {
            Objects.requireNonNull((AxisLabelAnnotation) labelItems.get(0));
            theme.getTextAnnotationStyle();
            throw null;
        }
    }

    @Override
    public void applyStroke(StrokeStyle value) {
        // A null stroke makes the line paint transparent. Label items are then updated so that
        // they follow the new stroke.
        if (value != null) {
            value.applyStroke(paint);
        } else {
            paint.setColor(Color.TRANSPARENT);
        }

        for (int index = 0; index < labelItems.size(); index++) {
            AxisLabelAnnotation annotation = (AxisLabelAnnotation) labelItems.get(index);
            annotation.update();
        }
    }

    @Override
    public void invalidateLayout() {
        MainThread.runOnMainThread(layoutRunnable);

        int count = labelItems.size();
        for (int index = 0; index < count; index++) {
            Objects.requireNonNull((AxisLabelAnnotation) labelItems.get(index));
            MainThread.runOnMainThread(null);
        }
    }

    @Override
    public void onLayoutStart() {
        syncItems(labelItems, labelItems);
    }

    @Override
    public void onLayoutEnd() {
        syncItems(labelItems, labelItems);
    }

    public final void syncItems(List oldList, List newList) {
        // Does nothing before attachment. Old items are detached before the new ones are attached.
        if (!services.hasParent) {
            // We are not yet attached
            return;
        }

        detachItems(oldList);
        attachItems(newList);
    }

    @Override
    public void invalidateAdorners() {
        MainThread.runOnMainThread(adornerRunnable);

        int count = labelItems.size();
        for (int index = 0; index < count; index++) {
            Objects.requireNonNull((AxisLabelAnnotation) labelItems.get(index));
            MainThread.runOnMainThread(null);
        }
    }

    @Override
    public void attachSurface(ServiceLookup surfaceServices) {
        // The base attachment runs first so the surface is known before the items attach.
        super.attachSurface(surfaceServices);
        attachItems(labelItems);
    }

    public final void attachItems(List items) {
        getServices();
        if (items.size() > 0) {
            Objects.requireNonNull((AxisLabelAnnotation) items.get(0));
            throw null;
        }
    }

    @Override
    public void detachSurface() {
        // Items are detached while the parent surface is still set, and only then does the base
        // class clear it.
        detachItems(labelItems);
        super.detachSurface();
    }

    public final void detachItems(List items) {
        if (items.size() > 0) {
            ((AxisLabelAnnotation) items.get(0)).detachSurface();
            throw null;
        }
    }

    /**
     * Replaces Auto with the position the subclass chooses in autoMode; any other value passes
     * through.
     */
    public final AnchorPosition resolveMode(AnchorPosition mode) {
        return mode == AnchorPosition.Auto ? autoMode() : mode;
    }
}
