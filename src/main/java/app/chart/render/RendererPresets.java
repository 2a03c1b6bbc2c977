package app.chart.render;

/**
 * The painters a series hands to its SeriesRenderer, each drawing a vertex run on a Canvas2 (see
 * Canvas2 for the vertex layouts).
 */
public final class RendererPresets {
    /** A polyline through the vertices, drawn with the pen. */
    public static final Painter BASIC_RENDERER = (canvas, colorProvider, vertices, offset, count) ->
            canvas.drawLinesColor(vertices, offset, count, (AlphaShader) colorProvider);

    /** Line segments (4 floats each) drawn with the pen: bars, band edges and outlines. */
    public static final Painter SOLID_RENDERER = (canvas, colorProvider, vertices, offset, count) ->
            canvas.drawPoints(vertices, offset, count, (AlphaShader) colorProvider);

    /** Rectangles (4 floats each) filled with the brush. */
    public static final Painter SHAPE_RENDERER = (canvas, colorProvider, vertices, offset, count) ->
            canvas.drawPointsWithShader(vertices, offset, count, (PaintShader) colorProvider);

    private RendererPresets() {
    }
}
