package app.g2ff;

/**
 * The listener of a G2ffClient, told of its status and messages (the network manager implements
 * it).
 */
public interface G2ffListener {
}
