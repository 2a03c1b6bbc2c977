package app.chart.render;

import app.binding.CloseableResource;

/**
 * Base of the Canvas2 back ends.
 */
public abstract class BaseCanvas extends CloseableResource implements Canvas2 {
}
