package app.charmap;

/**
 * The listener of a LoginSession, told of login results and trade responses (the network manager
 * implements it).
 */
public interface SessionListener {
}
