package chart.renderer;

/** A tooltip shown over the chart in place of the wrapped one (the cursor modifier's). */
public class OverlayRenderer extends ModifierRenderer {
    public final ModifierRenderer inner;

    public OverlayRenderer(ModifierRenderer inner) {
        super(inner.getContext(), inner.seriesInfo);
        this.inner = inner;
    }

    @Override
    public void update(chart.hittest.SeriesInfoBase info) {
        inner.update(info);
        setText(inner.getText());
        setTextColor(inner.getCurrentTextColor());
    }
}
