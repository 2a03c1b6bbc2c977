package app.chart.render;

import app.binding.Releasable;

/**
 * Image a Canvas2 can draw into (drawTexture) and then draw.
 */
public interface Texture extends Sizeable, Releasable {
}
