package app.layout2;

/**
 * The owner of a SocketClient, told of the packets it receives and of a lost connection (the
 * reader thread hands them to the stream client that implements this).
 */
public interface ClientListener {
}
