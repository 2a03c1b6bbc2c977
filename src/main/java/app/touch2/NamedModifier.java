/*
 * Modifier base whose name is its runtime class's simple name, read once at construction.
 */
package app.touch2;

public abstract class NamedModifier implements Modifier {
    public final String simpleName = getClass().getSimpleName();

    @Override
    public final String getName() {
        return this.simpleName;
    }
}
