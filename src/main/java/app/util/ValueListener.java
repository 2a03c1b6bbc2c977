/*
 * Callback with two untyped arguments; ItemsPainter casts them to a Canvas2 and a RendererFactory.
 */
package app.util;

public interface ValueListener {

    void accept(Object object1, Object object2);
}
