package app.binding;

/**
 * A hold taken on a ResourceHost (see SurfaceLease); releasing it lets the host go.
 */
public interface State extends Releasable {
}
