package app.toprank;

/**
 * The screen a picker reports its choice to; pickers cast it to the screen they belong to.
 */
public interface OrderListener {
}
