/*
 * Renderer that picks a label layout from the host's alignment and wraps it in a PaddedLabelLayout
 * when any padding or margin is positive; drawing is delegated to that layout, and refreshLayout
 * rebuilds it from the stored context.
 */
package app.chart;

import app.chart.render.Canvas2;
import app.chart.render.PathVisitor;
import app.chart.render.RendererFactory;

public final class ChartDecorator extends BaseRenderer implements PathVisitor
{
    public LabelLayoutStrategy contentLayout;
    public int marginHorizontal;
    public int marginVertical;

    @Override
    public void onStop() {
        contentLayout.release();
    }

    @Override
    public void releaseResources() {
        if (contentLayout != null) {
            contentLayout.release();
        }
        contentLayout = null;
    }

    @Override
    public void applyContext(ChartHost context) {
        // Ordinal 3 picks by orientation: horizontal hosts get HorizontalTextLabel, the others
        // RotatedTextLabel. Any other ordinal leaves contentLayout as it was, which is null after
        // releaseResources.
        switch (context.getAlignment().ordinal()) {
            case 0:
                contentLayout = new HorizontalTextLabel();
                break;
            case 1:
                contentLayout = new RotatedTextLabel();
                break;
            case 2:
                contentLayout = new ReverseRotatedTextLabel();
                break;
            case 3:
                contentLayout = context.isHorizontal() ? new HorizontalTextLabel() : new RotatedTextLabel();
                break;
        }

        LabelLayoutStrategy sourceProvider = contentLayout;
        int leftPadding = context.getLeftPadding();
        int rightPadding = context.getRightPadding();
        int topPadding = context.getTopPadding();
        int margin = context.getMargin();

        // Zero or negative values count as no padding: left 0, right 0, top -2 and margin 0 keep
        // the layout unwrapped, while left 4 wraps it.
        final boolean shouldPad = (
                (leftPadding > 0) || (rightPadding > 0) ||
                        (topPadding > 0) || (margin > 0));

        contentLayout = shouldPad
                ? new PaddedLabelLayout(sourceProvider, leftPadding, rightPadding, topPadding, margin)
                : sourceProvider;
    }

    /**
     * Skipped while detached, since context is then null; otherwise the old layout is released
     * before a new one is built.
     */
    public void refreshLayout()
    {
        if (!attached) {
            return;
        }
        releaseResources();
        applyContext(context);
    }

    @Override
    public void drawTo(Canvas2 renderer, RendererFactory rendererFactory)
    {
        contentLayout.drawTo(renderer, rendererFactory);
    }
}
