/*
 * Splits a chart surface into a central series area ringed by four outer panels, plus four inner
 * panels that overlay the area's edges. pickPanel routes each host to one of the eight
 * StackLayoutBase panels from its orientation, flip and inverted flags. Each measure pass first
 * lets every panel write its extents into one shared MeasureState, then derives the series area,
 * lays the series, annotation and modifier surfaces over it, and arranges each panel in its slot.
 * attachSurface must run first: before it, measure returns MeasuredSize.EMPTY and attachChild adds
 * the host to no panel.
 */
package layout;

import com.scichart.charting.visuals.RenderableSeriesArea;

import app.chart.ChartHost;
import app.chart.surface.ChartSurface;
import app.service.ServiceLookup;

import java.util.List;

import metrics.MeasuredSize;

public class ChartSurfaceLayout implements ChartMeasurable {
    public final StackLayoutBase leftPanel;
    public final StackLayoutBase rightPanel;
    public final StackLayoutBase topPanel;
    public final StackLayoutBase bottomPanel;
    public final StackLayoutBase innerLeftPanel;
    public final StackLayoutBase innerRightPanel;
    public final StackLayoutBase innerTopPanel;
    public final StackLayoutBase innerBottomPanel;
    /**
     * Shared accumulator filled by the panels during measure; the outer sizes set the ring around
     * the series area and the margins set the depth of the inner strips inside it.
     */
    public final MeasureState measureState;
    public ChartSurface chartView;
    public boolean attached;
    public ServiceLookup serviceLookup;

    public ChartSurfaceLayout(StackLayoutBase leftPanel, StackLayoutBase rightPanel, StackLayoutBase topPanel, StackLayoutBase bottomPanel, StackLayoutBase innerLeftPanel, StackLayoutBase innerRightPanel, StackLayoutBase innerTopPanel, StackLayoutBase innerBottomPanel) {
        this.measureState = new MeasureState();
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.innerLeftPanel = innerLeftPanel;
        this.innerRightPanel = innerRightPanel;
        this.innerTopPanel = innerTopPanel;
        this.innerBottomPanel = innerBottomPanel;
    }

    /**
     * The panel is chosen from the inverted argument, before it is stored on the host; the host is
     * attached to serviceLookup even when no panel was found.
     */
    public void attachChild(ChartHost chartHost, boolean inverted) {
        int orientation = chartHost.getOrientation();
        boolean flipped = chartHost.isFlipped();
        StackLayoutBase panel = this.pickPanel(orientation, flipped, inverted);
        if (panel != null) {
            panel.addChild(chartHost);
        }
        chartHost.attachSurface(this.serviceLookup);
        chartHost.setInverted(inverted);
    }

    public void detachChild(ChartHost chartHost) {
        int orientation = chartHost.getOrientation();
        boolean flipped = chartHost.isFlipped();
        boolean inverted = chartHost.isInverted2();
        // The panel is recomputed from the host's current flags rather than remembered from
        // attach; if they lead to a panel not holding the host, remove finds nothing and every
        // list stays as it was.
        StackLayoutBase panel = this.pickPanel(orientation, flipped, inverted);
        if (panel != null) {
            ((List)panel.children).remove(chartHost);
        }
        chartHost.detachSurface();
    }

    @Override
    public MeasuredSize measure(int width, int height) {
        if (this.attached) {
            int paddingRight = this.chartView.getView().getPaddingRight();
            int paddingLeft = this.chartView.getView().getPaddingLeft();
            int paddingTop = this.chartView.getView().getPaddingTop();
            int paddingBottom = this.chartView.getView().getPaddingBottom();
            // Example: a 500 by 400 view with padding 10 on every side gives availableWidth 480
            // and availableHeight 380.
            int availableWidth = width - paddingLeft - paddingRight;
            int availableHeight = height - paddingTop - paddingBottom;
            // Every panel's measure adds to the shared measureState with max, so all eight must run
            // before any size is read.
            try {
                this.topPanel.measure(availableWidth, availableHeight, this.measureState);
                this.bottomPanel.measure(availableWidth, availableHeight, this.measureState);
                this.leftPanel.measure(availableWidth, availableHeight, this.measureState);
                this.rightPanel.measure(availableWidth, availableHeight, this.measureState);
                this.innerLeftPanel.measure(availableWidth, availableHeight, this.measureState);
                this.innerRightPanel.measure(availableWidth, availableHeight, this.measureState);
                this.innerTopPanel.measure(availableWidth, availableHeight, this.measureState);
                this.innerBottomPanel.measure(availableWidth, availableHeight, this.measureState);
                MeasureState measureState = this.measureState;
                // the series area never gets smaller than the inner panels, and at least 10 in each direction
                int minWidth = Math.max(measureState.leftMargin + measureState.rightMargin, 10);
                int minHeight = Math.max(measureState.topMargin + measureState.bottomMargin, 10);
                int leftSize = measureState.leftSize;
                int rightSize = measureState.rightSize;
                // Continuing with leftSize 50, rightSize 30, topSize 20, bottomSize 40 and zero
                // margins: contentWidth is 400, areaLeft 60, areaRight 460, rightEdge 490;
                // contentHeight is 320, areaTop 30, areaBottom 350, bottomEdge 390; the returned
                // size is 400 by 320.
                int contentWidth = availableWidth - leftSize - rightSize;
                int topSize = measureState.topSize;
                int bottomSize = measureState.bottomSize;
                int contentHeight = availableHeight - topSize - bottomSize;
                int areaLeft = leftSize + paddingLeft;
                // When the panels leave less than minWidth, the area keeps minWidth, so the right
                // panel is pushed past the available width rather than the area shrinking; heights
                // behave the same way.
                int areaRight = (contentWidth >= minWidth ? contentWidth : minWidth) + areaLeft;
                int rightEdge = rightSize + areaRight;
                int areaTop = topSize + paddingTop;
                int areaBottom = (contentHeight >= minHeight ? contentHeight : minHeight) + areaTop;
                int bottomEdge = bottomSize + areaBottom;
                ((RenderableSeriesArea)this.chartView.getRenderableSeriesArea()).r(areaLeft, areaTop, areaRight, areaBottom);
                this.chartView.getAnnotationSurface().layout(areaLeft, areaTop, areaRight, areaBottom);
                this.chartView.getModifierSurface().layout(areaLeft, areaTop, areaRight, areaBottom);
                // Outer panels fill the ring between padding and area: left and right span the
                // area's height, top and bottom its width, so the corners get no panel.
                this.leftPanel.arrange(paddingLeft, areaTop, areaLeft, areaBottom);
                this.rightPanel.arrange(areaRight, areaTop, rightEdge, areaBottom);
                this.topPanel.arrange(areaLeft, paddingTop, areaRight, areaTop);
                this.bottomPanel.arrange(areaLeft, areaBottom, areaRight, bottomEdge);
                // Inner panels overlap the series area as strips along its edges, each as deep as
                // its measured margin; with leftMargin 15 and areaLeft 60, innerLeftEdge is 75.
                int innerLeftEdge = this.measureState.leftMargin + areaLeft;
                int innerRightEdge = areaRight - this.measureState.rightMargin;
                int innerTopEdge = this.measureState.topMargin + areaTop;
                int innerBottomEdge = areaBottom - this.measureState.bottomMargin;
                this.innerLeftPanel.arrange(areaLeft, areaTop, innerLeftEdge, areaBottom);
                this.innerRightPanel.arrange(innerRightEdge, areaTop, areaRight, areaBottom);
                this.innerTopPanel.arrange(areaLeft, areaTop, areaRight, innerTopEdge);
                this.innerBottomPanel.arrange(areaLeft, innerBottomEdge, areaRight, areaBottom);
                return new MeasuredSize(areaRight - areaLeft, areaBottom - areaTop);
            }
            finally {
                // Runs after every pass, returned or thrown; because the panels only raise fields
                // with Math.max, anything left over would act as a floor for the next pass.
                this.measureState.clear();
            }
        }
        // Not attached: no panel is measured or arranged.
        return MeasuredSize.EMPTY;
    }

    @Override
    public final boolean isAttached() {
        return this.attached;
    }

    @Override
    public void attachSurface(ServiceLookup serviceLookup) {
        this.serviceLookup = serviceLookup;
        // chartView is fetched from the lookup by class, and attached is set only after it has
        // been assigned.
        this.chartView = (ChartSurface)serviceLookup.getService(ChartSurface.class);
        this.attached = true;
    }

    @Override
    public void detachSurface() {
        // With chartView null, pickPanel returns null, so later attachChild calls place hosts in
        // no panel.
        this.chartView = null;
        this.serviceLookup = null;
        this.attached = false;
    }

    /**
     * Maps orientation 1 to the right panel, 2 to left, 3 to top and 4 to bottom, and flipped
     * picks the inner counterpart. Orientation 5 goes to the bottom panel when inverted and
     * otherwise falls through to the right panel; other nonzero codes give null.
     */
    public final StackLayoutBase pickPanel(int orientation, boolean flipped, boolean inverted) {
        if (this.chartView == null) {
            return null;
        }
        // orientation codes start at 1; 0 is not a valid value
        if (flipped) {
            if (orientation == 0) {
                // throw null raises a NullPointerException, so orientation 0 fails here instead of
                // reaching the switch.
                throw null;
            }
            switch (orientation - 1) {
                // No break: when not inverted, control falls into case 0 and returns the inner
                // right panel.
                case 4: {
                    if (inverted) return this.innerBottomPanel;
                }
                case 0: {
                    return this.innerRightPanel;
                }
                case 1: {
                    return this.innerLeftPanel;
                }
                case 2: {
                    return this.innerTopPanel;
                }
                case 3: {
                    return this.innerBottomPanel;
                }
            }
            return null;
        }
        if (orientation == 0) {
            throw null;
        }
        switch (orientation - 1) {
            // Same fall-through as the flipped branch: without inverted this returns rightPanel.
            case 4: {
                if (inverted) return this.bottomPanel;
            }
            case 0: {
                return this.rightPanel;
            }
            case 1: {
                return this.leftPanel;
            }
            case 2: {
                return this.topPanel;
            }
            case 3: {
                return this.bottomPanel;
            }
        }
        return null;
    }

}
