/*
 * Renderer that turns the host's tick coordinates into three float buffers in computeValues and,
 * in drawSeries, registers one painter per buffer with listener groups 0, 1 and 2. ItemsPainter
 * paints the primary buffer; all three buffers are emptied on each compute and disposed on
 * release.
 */
package app.chart;

import app.chart.render.Canvas2;
import app.chart.render.RendererFactory;
import app.charmap.CharMapTable;
import app.chart.data.TickCoordinates;
import app.chart6.ValueBuffers;
import app.chart.services.ListenerGroups;
import app.dispatch.ConnectionMonitor;
import app.modifiers.DownDispatcher;
import app.modifiers.MoveDispatcher;
import app.util.ValueListener;

import com.scichart.core.model.FloatValues;

public final class SeriesRenderPass extends BaseRenderer implements LabelDrawerHost {

    public final FloatValues primaryValues;
    public final FloatValues secondaryValues;
    public final FloatValues tertiaryValues;
    public final ValueListener primaryPainter;
    public final ValueListener secondaryPainter;
    public final ValueListener tertiaryPainter;
    public static final SeriesDrawer defaultDrawer = new CharMapTable();
    public static final SeriesDrawer alternateDrawer = new android.support.v4.media.session.DateUtils();

    /**
     * An empty buffer or a monitor that is not visible gives false.
     */
    public static boolean hasRenderableValues(FloatValues values, ConnectionMonitor connectionMonitor) {
        return (values.size() > 0) && connectionMonitor.isVisible();
    }

    public SeriesRenderPass() {
        primaryValues = new FloatValues();
        secondaryValues = new FloatValues();
        tertiaryValues = new FloatValues();
        primaryPainter = new ItemsPainter(this);
        secondaryPainter = new MoveDispatcher(this, 1);
        tertiaryPainter = new DownDispatcher(this, 1);
    }

    public void computeValues(RendererFactory rendererFactory, int availableWidth, int availableHeight) {
        primaryValues.clear();
        secondaryValues.clear();
        tertiaryValues.clear();

        ValueBuffers buffers = context.getFormatter().buffers;
        TickCoordinates snapshot = context.getDataSet().getTickCoordinates();
        boolean hasPrimary = snapshot.majorTickCoordinates.size() > 0;
        boolean hasSecondary = snapshot.minorTickCoordinates.size() > 0;
        SeriesDrawer seriesDrawer;
        // Horizontal hosts use alternateDrawer along the height and the others defaultDrawer along
        // the width: a horizontal host of 300 by 40 gets a length of 40.
        int length = availableHeight;
        if (context.isHorizontal()) {
            seriesDrawer = alternateDrawer;
        } else {
            seriesDrawer = defaultDrawer;
            length = availableWidth;
        }

        // The primary buffer comes from major ticks when isTicksVisible holds, the secondary from
        // minor ticks when isInverted holds, and the tertiary from major ticks when isLogarithmic
        // holds; a pass is skipped when its source coordinates are empty.
        if (context.isTicksVisible() && hasPrimary) {
            seriesDrawer.drawAnnotated(primaryValues, snapshot.majorTickCoordinates, length, buffers.firstEven, context);
        }

        if (context.isInverted() && hasSecondary) {
            seriesDrawer.drawValues(secondaryValues, snapshot.minorTickCoordinates, length);
        }

        if (context.isLogarithmic() && hasPrimary) {
            seriesDrawer.drawValues(tertiaryValues, snapshot.majorTickCoordinates, length);
        }
    }

    @Override
    public void drawSeries(Canvas2 canvas, RendererFactory rendererFactory, ListenerGroups listenerRegistry) {
        // Nothing is drawn here; painting happens when the groups' listeners are called, and
        // ItemsPainter then reads whatever primaryValues holds at that moment.
        listenerRegistry.getGroup(0).listeners.add(primaryPainter);
        listenerRegistry.getGroup(1).listeners.add(secondaryPainter);
        listenerRegistry.getGroup(2).listeners.add(tertiaryPainter);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void applyContext(ChartHost context) {

    }

    @Override
    public void releaseResources() {
        primaryValues.disposeItems();
        secondaryValues.disposeItems();
        tertiaryValues.disposeItems();
    }
}
