/*
 * Adds no members; joins view containment with layout width and height queries.
 */
package chart.annotation;

import app.binding.ViewContainer;
import layout.LayoutBounds;

public interface Anchorable extends ViewContainer, LayoutBounds {
}
