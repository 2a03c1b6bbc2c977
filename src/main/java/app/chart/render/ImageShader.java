package app.chart.render;

import app.binding.Releasable;

/**
 * Image made from a bitmap that a Canvas2 can draw.
 */
public interface ImageShader extends Sizeable, Releasable {
}
