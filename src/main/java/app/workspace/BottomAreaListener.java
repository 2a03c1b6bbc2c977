package app.workspace;

/**
 * The host of the bottom area (BottomAreaFragment.listener), a RootActivity; the bottom area
 * casts it to reach the drawer and the layouts.
 */
public interface BottomAreaListener {
}
