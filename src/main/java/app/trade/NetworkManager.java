package app.trade;

/**
 * The hub of the program's connections: the callbacks of the info, trade and G2FF sessions come
 * here. Its members are still to be written from their callers.
 */
public class NetworkManager {
}
