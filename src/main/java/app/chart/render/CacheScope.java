package app.chart.render;

/**
 * What a fill's gradient or bitmap is laid over: each primitive drawn, or the whole canvas.
 */
public enum CacheScope {
    PerPrimitive,
    PerScreen
}
