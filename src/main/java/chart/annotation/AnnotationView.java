/*
 * Places a chart annotation, defined by two data points (X1, Y1) and (X2, Y2), as a view on a
 * chart surface, and lets the user select and drag it. Each setting is held in an observable state
 * object whose change callback can trigger relayout or redraw. attachSurface finds the parent
 * ChartSurface, builds the AnnotationBehavior renderer from the coordinate system provider,
 * applies the theme and adds the view to its container; detachSurface undoes these steps in
 * reverse. Geometry runs from reset or setRange through updateIfReady, updateGeometry,
 * computeBounds and computePoint down to toPixelOffset, and the renderer then lays the view out.
 * Touch selects the view through trySelect, and tryStartDrag, contains and release move a
 * DragHandler through start, drag and end, reporting each stage to dragListener.
 */
package chart.annotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import app.binding.Lifecycle;
import app.binding.ObservableBoolean;
import app.binding.ObservableInt;
import app.binding.ObservableRef;
import app.binding.Refreshable;
import app.binding.State;
import app.binding.SurfaceLease;
import app.binding.TouchTarget;
import app.binding.ValueChangeListener;
import app.binding.ViewContainer;
import app.chart.ChartHost;
import app.chart.collections.AxisCollection;
import app.chart.collections.SelectionList;
import app.chart.surface.ChartSurface;
import app.chart7.CoordinateSystem;
import app.chart7.CoordinateSystemProvider;
import app.layout3.GravityLayoutParams;
import app.service.ServiceContainer;
import app.service.ServiceLookup;
import app.service.ServicesProvider;
import app.settings.ViewUpdateTask;
import app.util2.MainThread;
import chart.AxisDirection;
import chart.theme.ChartTheme;
import chart.theme.ThemeApplier;
import chart.theme.ThemeManager;
import app.convert.ChineseConverter;
import app.axis.ValueAxis;
import observable.CollectionChangeEvent;


/**
 * Base class for chart annotations.
 */
public abstract class AnnotationView extends FrameLayout implements DataSet, Lifecycle, ServicesProvider, Refreshable, ThemeApplier, BrushTransform {

    /**
     * The constructor registers this view here as its DataSet and BrushTransform services. The
     * hasParent flag is what isAttached, reset and the findXAxis/findYAxis lookups test.
     */
    public final ServiceContainer services = new ServiceContainer();

    /**
     * Cached axes set by setRange and by the formatter callbacks. While a cache is null, getXAxis
     * or getYAxis looks the axis up by id on every call.
     */
    public ChartHost xAxis;
    public ChartHost yAxis;

    /**
     * Set before reset in onAttachedToWindow and cleared in onDetachedFromWindow; reset only
     * recomputes geometry while this is true.
     */
    public boolean attachedToWindow;

    /**
     * The same object is installed as this view's layout params in the constructor and handed to
     * annotationRenderer.layout in updateGeometry.
     */
    public final GravityLayoutParams layoutParams = new GravityLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    /**
     * Scratch geometry shared by redrawAt and updateGeometry. LineAnnotationView reads pt1 and pt2
     * from it for drawing and hit testing, so it holds the last computed bounds.
     */
    public final AnnotationCoordinates tempRect = new AnnotationCoordinates();
    public ChartSurface parentSurface;
    /**
     * Null until setAxisDependency receives a non-null provider, and null again after
     * detachSurface. redrawAt, updateGeometry, tryStartDrag and drawOverlay use it without a null
     * check, so they need an attached surface.
     */
    public AnnotationBehavior annotationRenderer;
    /**
     * Non-null only between a successful tryStartDrag and the next release; contains forwards
     * moves only while it is set.
     */
    public DragHandler activeAdorner;

    public AnnotationDragListener dragListener;
    public AnnotationUpdateListener isHiddenListener;
    public AnnotationLifecycleListener selectionListener;

    public final ObservableBoolean editableState = new ObservableBoolean(new DragController(this), false);
    public final ObservableBoolean selectedState = new ObservableBoolean(new SelectionNotifier(this), false);
    public final ObservableBoolean hiddenState = new ObservableBoolean((oldState, newState) -> {
        // A hidden annotation is gone from the layout; showing it again lays it out anew.
        setVisibility(newState ? android.view.View.GONE : android.view.View.VISIBLE);
        invalidateLayout();
    }, false);
    /**
     * Both axis ids start with the same default id, so an annotation binds to the surface's
     * default axes until an id is set.
     */
    public final ObservableRef xAxisIdState = new ObservableRef(new TextUpdater(this, 1), "DefaultAxisId");
    public final ObservableRef yAxisIdState = new ObservableRef(new LayoutListener(this, 1), "DefaultAxisId");

    public final ValueChangeListener noOpListener = new RelayoutListener(this, 1);
    /**
     * The four coordinates start as null. toPixelOffset turns a null coordinate into NaN.
     */
    public final ObservableRef x1State = new ObservableRef(noOpListener, null);
    public final ObservableRef y1State = new ObservableRef(noOpListener, null);
    public final ObservableRef x2State = new ObservableRef(noOpListener, null);
    public final ObservableRef y2State = new ObservableRef(noOpListener, null);
    public final ObservableRef annotationSurfaceState = new ObservableRef(new SelectionHandler(this), AnnotationSurface.AboveChart);
    public final ObservableRef coordinateModeState = new ObservableRef(new DragController(this), CoordinateMode.Absolute);
    public final ObservableRef dragDirectionsState = new ObservableRef(new SelectionNotifier(this), AxisDirection.XyDirection);
    public final ObservableRef resizeDirectionsState = new ObservableRef(new TextUpdater(this, 0), AxisDirection.XyDirection);
    public final ObservableRef resizingGripState = new ObservableRef(new LayoutListener(this, 0));
    public final ObservableRef selectionDrawableState = new ObservableRef(new RelayoutListener(this, 0), new StrokeRenderer(Color.RED, 0.4f, 20f));
    public final ObservableInt zIndexState = new ObservableInt(new SelectionHandler(this), 0);

    /**
     * These runnables are built once and posted by invalidateLayout and invalidateAdorners, so
     * repeated requests reuse the same instances.
     */
    public final Runnable layoutRunnable = new ViewUpdateTask(this, 4);
    public final Runnable adornerRunnable = new app.util2.ViewUpdateTask(this, 0);
    public final Runnable invalidateRunnable = this::invalidate;

    public AnnotationView(Context context) {
        super(context);
        services.serviceMap.put(DataSet.class, this);
        services.serviceMap.put(BrushTransform.class, this);
        setLayoutParams(layoutParams);
    }

    /**
     * Does nothing unless the annotation is editable. It holds a SurfaceLease for the whole step,
     * and the finally block releases it even if drag throws. Bounds are recomputed into tempRect
     * first so the renderer drags from the current pixel geometry.
     */
    public final void redrawAt(float x, float y) {
        if (!getIsEditable()) {
            return;
        }
        SurfaceLease lease = new SurfaceLease(this);
        try {
            ValueAxis xAxis = getXAxis().getRenderInfo();
            ValueAxis yAxis = getYAxis().getRenderInfo();
            Anchorable surface = getSurface();
            computeBounds(tempRect, surface, xAxis, yAxis);
            annotationRenderer.drag(tempRect, x, y, surface);
        } finally {
            lease.release();
        }
    }

    /**
     * Returns true only when this call turned selection on. The surface's selection list is
     * cleared first so the new selection replaces any earlier one. An annotation that is already
     * selected returns false, so onTouchEvent passes the event on to the superclass.
     */
    public final boolean trySelect() {
        if (!getIsEditable() || parentSurface == null) {
            return false;
        }
        SelectionList list = parentSurface.getAnnotations();
        boolean selected = false;

        if (getIsEditable() && !isSelected() && isAttached()) {
            list.deselectAll();
            setSelected(true);
            selected = true;
        }
        return selected;
    }

    /**
     * The renderer decides from the touch point whether a drag handle applies; a null result means
     * no drag. On success the handler is told the start point before the listener hears of the
     * drag.
     */
    @Override
    public boolean tryStartDrag(float x, float y, DraggableAnnotation adorner) {
        activeAdorner = annotationRenderer.createDragger(x, y, adorner);
        boolean passed = activeAdorner != null;
        if (passed) {
            activeAdorner.onDragStart(x, y);

            if (dragListener != null) {
                dragListener.onDragStarted(this);
            }
        }
        return passed;
    }

    /**
     * In the relative modes that cover this axis direction, the pixel becomes a fraction of the
     * surface size. For example, pixel 150 on a 600-wide surface gives 0.25. In all other cases
     * the axis converts the pixel to a data value.
     */
    public Comparable toAxisValue(float pixel, ChartHost axis) {
        AxisDirection dir = axis.isHorizontal() ? AxisDirection.XDirection : AxisDirection.YDirection;
        CoordinateMode mode = getCoordinateMode();
        if (mode == CoordinateMode.Relative || (mode == CoordinateMode.RelativeX && dir == AxisDirection.XDirection) || (mode == CoordinateMode.RelativeY && dir == AxisDirection.YDirection)) {
            Anchorable surface = getSurface();
            float totalSize = axis.isHorizontal() ? surface.getLayoutWidth() : surface.getLayoutHeight();
            double newValue = pixel / totalSize;
            return newValue;
        }
        return axis.toValue(pixel);
    }

    @Override
    public final void reset() {
        // While a lease is in use, for example during redrawAt, geometry is not recomputed.
        if (getIsSuspended()) {
            return;
        }
        if (attachedToWindow && services.hasParent) {
            ChartHost x = getXAxis();
            ChartHost y = getYAxis();
            // A missing axis passes null render info, and updateIfReady then skips the update.
            updateIfReady(x != null ? x.getRenderInfo() : null, y != null ? y.getRenderInfo() : null);
        }
    }

    public abstract AnnotationBehavior createRenderer(CoordinateSystem coordinateSystem);

    public final PathPainter getAnnotationSelectionDrawable() {
        return (PathPainter) selectionDrawableState.value;
    }

    /**
     * Gets the surface on which this annotation is displayed.
     *
     * @return {@link AnnotationSurface}
     */
    public final AnnotationSurface getAnnotationSurface() {
        return (AnnotationSurface) annotationSurfaceState.value;
    }

    public final CoordinateMode getCoordinateMode() {
        return (CoordinateMode) coordinateModeState.value;
    }

    public final AxisDirection getDragDirections() {
        return (AxisDirection) dragDirectionsState.value;
    }

    public final boolean getIsEditable() {
        return editableState.value;
    }

    public final AxisDirection getResizeDirections() {
        return (AxisDirection) resizeDirectionsState.value;
    }

    public final ResizeGrip getResizingGrip() {
        return (ResizeGrip) resizingGripState.value;
    }

    /**
     * Gets the X1 value of the annotation.
     */
    public final Comparable getX1() {
        return (Comparable) x1State.value;
    }

    /**
     * Gets the X2 value of the annotation.
     */
    public final Comparable getX2() {
        return (Comparable) x2State.value;
    }

    public ChartHost getXAxis() {
        return xAxis != null ? xAxis : findXAxis((String) xAxisIdState.value);
    }

    /**
     * Gets the id of the X axis this annotation is bound to.
     */
    @Override
    public final String getXAxisId() {
        return (String) xAxisIdState.value;
    }

    /**
     * Gets the Y1 value of the annotation.
     */
    public final Comparable getY1() {
        return (Comparable) y1State.value;
    }

    /**
     * Gets the Y2 value of the annotation.
     */
    public final Comparable getY2() {
        return (Comparable) y2State.value;
    }

    public ChartHost getYAxis() {
        return yAxis != null ? yAxis : findYAxis((String) yAxisIdState.value);
    }

    /**
     * Gets the id of the Y axis this annotation is bound to.
     */
    @Override
    public final String getYAxisId() {
        return (String) yAxisIdState.value;
    }

    public final int getZIndex() {
        return zIndexState.value;
    }

    /**
     * Returns early when no surface resolves. If the renderer's hitTest accepts the new bounds,
     * the view is laid out and the adorners are redrawn, but only when it is not hidden. If
     * hitTest rejects the bounds, another layout pass is scheduled instead.
     */
    public void updateGeometry(ValueAxis xAxis, ValueAxis yAxis) {
        Anchorable surface = getSurface();
        if (surface == null) {
            return;
        }
        tempRect.clear();
        computeBounds(tempRect, surface, xAxis, yAxis);
        if (annotationRenderer.hitTest(tempRect, surface)) {
            if (!hiddenState.value) {
                annotationRenderer.layout(tempRect, layoutParams);
                DraggableAnnotation layer = getAdornerLayer();
                if (layer != null) {
                    layer.postInvalidate();
                }
                invalidateAdorners();
            }
        } else {
            invalidateLayout();
        }
    }

    public final void setAnnotationSelectionDrawable(PathPainter value) {
        selectionDrawableState.setValue(value);
    }

    /**
     * Sets the surface on which this annotation is displayed.
     */
    public final void setAnnotationSurface(AnnotationSurface value) {
        annotationSurfaceState.setValue(value);
    }

    /**
     * Sets the coordinate system in which the annotation position is measured.
     *
     * @param value The coordinate system in which the annotation position is measured.
     */
    public final void setCoordinateMode(CoordinateMode value) {
        coordinateModeState.setValue(value);
    }

    /**
     * Restricts the directions in which the annotation can be dragged. Defaults to {@link AxisDirection#XyDirection}
     */
    public final void setDragDirections(AxisDirection direction) {
        dragDirectionsState.setValue(direction);
    }

    /**
     * Set the {@link AnnotationView} resizing grip
     *
     * @param value Grip of {@link AnnotationView} used for resizing
     */
    public final void setResizingGrip(ResizeGrip value) {
        resizingGripState.setValue(value);
    }

    /**
     * Sets the value indicating if annotation can be dragged, resized, and edited using touch.
     */
    public final void setIsEditable(boolean value) {
        editableState.setValue(value);
    }

    public final void setIsHidden(boolean value) {
        hiddenState.setValue(value);
    }

    /**
     * Sets a listener to be invoked when annotation dragging operation starts and finishes.
     */
    public void setOnAnnotationDragListener(AnnotationDragListener listener) {
        this.dragListener = listener;
    }

    /**
     * Sets a listener to be invoked when annotation isHidden state changes.
     */
    public void setOnAnnotationIsHiddenChangeListener(AnnotationUpdateListener listener) {
        this.isHiddenListener = listener;
    }

    /**
     * Sets a listener to be invoked when annotation selection state changes.
     */
    public void setOnAnnotationSelectionChangeListener(AnnotationLifecycleListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Restricts the directions in which the annotation can be resized. Defaults to {@link AxisDirection#XyDirection}
     */
    public final void setResizeDirections(AxisDirection direction) {
        resizeDirectionsState.setValue(direction);
    }

    @Override
    public final void setSelected(boolean value) {
        selectedState.setValue(value);
    }

    public final void setX1(Comparable value) {
        x1State.setValue(value);
    }

    public final void setX2(Comparable value) {
        x2State.setValue(value);
    }

    /**
     * Sets the id of the X axis this annotation is bound to.
     *
     * @param id The XAxisId of the annotation. See {@link #getXAxisId()}.
     */
    public final void setXAxisId(String id) {
        xAxisIdState.setValue(id);
    }

    public final void setY1(Comparable value) {
        y1State.setValue(value);
    }

    public final void setY2(Comparable value) {
        y2State.setValue(value);
    }

    /**
     * Sets the id of the Y axis this annotation is bound to.
     *
     * @param id The YAxisId of the annotation. See {@link #getYAxisId()}.
     */
    public final void setYAxisId(String id) {
        yAxisIdState.setValue(id);
    }

    public final void setZIndex(int value) {
        zIndexState.setValue(value);
    }

    /**
     * An empty hook that LabelAnnotationView overrides to resync its label items.
     */
    public void onLayoutStart() {
    }

    public void onLayoutEnd() {
    }

    /**
     * Default test: is the point inside this view? LineAnnotationView replaces it with a
     * distance-to-segment test.
     */
    public boolean hitTest(float x, float y) {
        return android.support.v4.media.SharedHelpers.isPointInView(this, x, y);
    }

    @Override
    public void setAxisDependency(CoordinateSystemProvider provider) {
        // A null provider clears the renderer. detachSurface relies on this to drop the renderer.
        annotationRenderer = provider != null ? createRenderer(provider.getCoordinateSystem()) : null;
    }

    public boolean hitTestView(float x, float y, TouchTarget touchTarget) {
        return android.support.v4.media.SharedHelpers.isPointInViewRelativeTo(this, x, y, touchTarget);
    }

    @Override
    public void onRelease() { }

    public void invalidateAdorners() {
        MainThread.runOnMainThread(adornerRunnable);
    }

    public void invalidateLayout() {
        MainThread.runOnMainThread(layoutRunnable);
    }

    @Override
    public void setRange(ChartHost x, ChartHost y) {
        this.xAxis = x;
        this.yAxis = y;
        updateGeometry(x.getRenderInfo(), y.getRenderInfo());
    }

    @Override
    public void setOwner(State state) {
        reset();
    }

    /**
     * This callback and the next three re-resolve a cached axis by its id when the surface or an
     * axis collection changes. Highlight and label events refresh the Y axis; description and
     * value events refresh the X axis.
     */
    @Override
    public void setHighlightFormatter(ChartSurface surface) {
        yAxis = findYAxis(getYAxisId());
    }

    @Override
    public void setDescriptionFormatter(CollectionChangeEvent event) {
        xAxis = findXAxis(getXAxisId());
    }

    @Override
    public void setLabelFormatter(CollectionChangeEvent event) {
        yAxis = findYAxis(getYAxisId());
    }

    @Override
    public void setValueFormatter(ChartSurface surface) {
        xAxis = findXAxis(getXAxisId());
    }

    /**
     * Copies the surface layout rectangle, converts both data points to pixels and records the
     * axis offsets. computePoint tolerates null axes, but the offset call here needs both axes to
     * be non-null.
     */
    public void computeBounds(AnnotationCoordinates r, Anchorable surface, ValueAxis xAxis, ValueAxis yAxis) {
        r.annotationsSurfaceBounds.set(surface.getLayoutRect());
        Comparable x1 = (Comparable) x1State.value;
        Comparable y1 = (Comparable) y1State.value;
        Comparable x2 = (Comparable) x2State.value;
        Comparable y2 = (Comparable) y2State.value;
        PointF pt1 = r.pt1;
        PointF pt2 = r.pt2;
        computePoint(pt1, x1, y1, surface, xAxis, yAxis);
        computePoint(pt2, x2, y2, surface, xAxis, yAxis);
        r.offset.set(xAxis.getOffset(), yAxis.getOffset());
    }

    /**
     * During a drag, each move goes to the active handler and then to the listener, and true is
     * returned so the move is consumed. With no drag in progress it returns false.
     */
    @Override
    public final boolean contains(float x, float y) {
        DragHandler adorner = activeAdorner;
        if (adorner != null) {
            adorner.onDrag(x, y);

            if (dragListener != null) {
                dragListener.onDragged(this, x, y);
            }
            return true;
        }
        return false;
    }

    @Override
    public final State getOwner() {
        // Each call returns a new lease on this view.
        return new SurfaceLease(this);
    }

    @Override
    public final ServiceLookup getServices() {
        return services;
    }

    public final boolean getIsSuspended() {
        return SurfaceLease.isInUse(this);
    }

    public final ChartSurface getParentSurface() {
        return parentSurface;
    }

    public final DraggableAnnotation getAdornerLayer() {
        return parentSurface != null ? parentSurface.getAdornerLayer() : null;
    }

    /**
     * A null axis maps to 0. Axes that use the X coordinate scale against the surface width, and
     * all others against its height.
     */
    public final float toPixelCoordinate(Comparable coordinate, Anchorable surface, ValueAxis axis) {
        if (axis == null) {
            return 0f;
        }
        AxisDirection direction;
        int dimension;
        if (axis.usesXCoordinate()) {
            direction = AxisDirection.XDirection;
            dimension = surface.getLayoutWidth();
        } else {
            direction = AxisDirection.YDirection;
            dimension = surface.getLayoutHeight();
        }
        return toPixelOffset(coordinate, dimension, axis, direction);
    }

    /**
     * A null value gives NaN. In relative modes the value is a fraction of the dimension, so 0.25
     * on a 600-pixel dimension gives 150. Otherwise the axis maps the data value to a pixel.
     */
    public float toPixelOffset(Comparable value, int dimension, ValueAxis axis, AxisDirection direction) {
        if (value == null) {
            return Float.NaN;
        }
        CoordinateMode mode = getCoordinateMode();
        if (mode == CoordinateMode.Relative || (mode == CoordinateMode.RelativeX && direction == AxisDirection.XDirection) || (mode == CoordinateMode.RelativeY && direction == AxisDirection.YDirection)) {
            return (float) (ChineseConverter.toDouble(value) * dimension);
        }
        return axis.getCoordinate(ChineseConverter.toDouble(value));
    }

    public final Anchorable getSurface() {
        return surfaceFor(getAnnotationSurface());
    }

    @Override
    public final boolean isAttached() {
        return services.hasParent;
    }

    @Override
    public final boolean isSelected() {
        return selectedState.value;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that newly selects the annotation is consumed here; any other touch goes to the
        // FrameLayout handling.
        boolean selected = trySelect();
        return selected || super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchGenericPointerEvent(MotionEvent event) {
        // Events that fail hitTest are not dispatched to the children and return false. This and
        // the next override share that rule.
        return hitTest(event.getX(), event.getY()) && super.dispatchGenericPointerEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return hitTest(event.getX(), event.getY()) && super.dispatchTouchEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag must be set before reset, because reset checks it.
        attachedToWindow = true;
        reset();
    }

    @Override
    public void onDetachedFromWindow() {
        attachedToWindow = false;
        super.onDetachedFromWindow();
    }

    /** Lays the annotation out again on the main thread (Refreshable). */
    @Override
    public void refresh() {
        invalidateLayout();
    }

    /**
     * The finally block clears the handler even if onDragEnd or the listener throws, so later
     * moves are not forwarded.
     */
    public final void release() {
        try {
            DragHandler adorner = activeAdorner;
            if (adorner != null) {
                adorner.onDragEnd();

                if (dragListener != null) {
                    dragListener.onDragEnded(this);
                }
            }
        } finally {
            activeAdorner = null;
        }
    }

    @Override
    public void drawOverlay(Canvas c) {
        // Needs a renderer, so it is only valid while the view is attached to a surface.
        annotationRenderer.draw(c);
    }

    /**
     * The mode chooses which corner a drag moves: 0 sets (X1, Y1), 1 sets (X2, Y1), 2 sets (X2,
     * Y2) and 3 sets (X1, Y2). Cases 0 and 1 break so that Y1 is set after the switch; cases 2 and
     * 3 return, and other modes change nothing.
     */
    public void setPoints(Comparable x, Comparable y, int mode) {
        switch (mode) {
            case 0:
                setX1(x);
                break;
            case 1:
                setX2(x);
                break;
            case 2:
                setX2(x);
                setY2(y);
                return;
            case 3:
                setX1(x);
                setY2(y);
                return;
            default:
                return;
        }
        setY1(y);
    }

    @Override
    public void applyTheme(ChartTheme theme) {
        // Only the resizing grip comes from the theme here, through setValueIfEnabled; subclasses
        // add their own theme styles.
        resizingGripState.setValueIfEnabled(theme.getAnnotationGripsStyle());
    }

    /**
     * Returns null when the view has no parent surface or the surface has no axis collection;
     * findYAxis follows the same rule.
     */
    public final ChartHost findXAxis(String id) {
        if (!services.hasParent) {
            return null;
        }
        AxisCollection axes = parentSurface.getXAxes();
        return axes != null ? axes.getAxisById(id) : null;
    }

    public final ChartHost findYAxis(String id) {
        if (!services.hasParent) {
            return null;
        }
        AxisCollection axes = parentSurface.getYAxes();
        return axes != null ? axes.getAxisById(id) : null;
    }

    /**
     * When the X axis is not horizontal, the screen axes swap: screen y becomes the X value and
     * screen x becomes the Y value. The new values are then written to the corner chosen by mode.
     */
    public void applyDrag(float x, float y, int mode, ChartHost xAxis, ChartHost yAxis) {
        Comparable newX, newY;
        if (xAxis.isHorizontal()) {
            newX = toAxisValue(x, xAxis);
            newY = toAxisValue(y, yAxis);
        } else {
            newX = toAxisValue(y, xAxis);
            newY = toAxisValue(x, yAxis);
        }
        setPoints(newX, newY, mode);
    }

    public void updateIfReady(ValueAxis xAxis, ValueAxis yAxis) {
        if (xAxis != null && yAxis != null) {
            updateGeometry(xAxis, yAxis);
        }
    }

    /**
     * Returns null before attachSurface, and callers such as updateGeometry return early in that
     * case.
     */
    public final Anchorable surfaceFor(AnnotationSurface mode) {
        if (parentSurface == null) {
            return null;
        }
        // 0: chart annotation surface, 1: X axis, 2: Y axis
        switch (mode.ordinal()) {
            case 0:
                return parentSurface.getAnnotationSurface();
            case 1: {
                ChartHost x = getXAxis();
                return x != null ? x.getLayoutProvider() : null;
            }
            case 2: {
                ChartHost y = getYAxis();
                return y != null ? y.getLayoutProvider() : null;
            }
            default:
                throw new IllegalArgumentException(String.format("Cannot get an annotation surface for %s", mode.name()));
        }
    }

    /**
     * When the X axis does not use the X coordinate, the two pixels swap. The X value then becomes
     * the vertical position and the Y value the horizontal one.
     */
    public void computePoint(PointF point, Comparable c1, Comparable c2, Anchorable surface, ValueAxis xAxis, ValueAxis yAxis) {
        float x = toPixelCoordinate(c1, surface, xAxis);
        float y = toPixelCoordinate(c2, surface, yAxis);
        
        if (xAxis != null && !xAxis.usesXCoordinate()) {
            point.set(y, x);
        } else {
            point.set(x, y);
        }
    }

    @Override
    public void attachSurface(ServiceLookup surfaceServices) {
        // Services are attached first so that the CoordinateSystemProvider lookup below resolves.
        // parentSurface must be set before the theme, getSurface and adorner calls, since they all
        // read it.
        services.attachSurface(surfaceServices);
        parentSurface = (ChartSurface) surfaceServices.getService(ChartSurface.class);
        setAxisDependency((CoordinateSystemProvider) services.getService(CoordinateSystemProvider.class));
        ChartTheme theme = ThemeManager.getTheme(parentSurface.getTheme());
        if (theme != null) {
            applyTheme(theme);
        }
        ViewContainer surface = getSurface();
        if (surface != null) {
            invalidateLayout();
            surface.attachView(this);
        }
        // A view that is already selected registers again with the new adorner layer.
        if (isSelected()) {
            DraggableAnnotation adorner = getAdornerLayer();
            if (adorner != null) {
                adorner.addListener(this);
            }
        }
    }

    @Override
    public void detachSurface() {
        // Undoes attachSurface in reverse. The view leaves its container while parentSurface is
        // still set, because getSurface depends on it; the parent and services are cleared last.
        if (isSelected()) {
            DraggableAnnotation adorner = getAdornerLayer();
            if (adorner != null) {
                adorner.removeListener(this);
            }
        }
        ViewContainer surface = getSurface();
        if (surface != null) {
            surface.removeView(this);
        }
        setAxisDependency(null);
        parentSurface = null;
        services.detachSurface();
    }
}
