package websocket;

import app.g2ff.G2ffClient;

import java.net.URI;
import java.net.URISyntaxException;

import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.handshake.ServerHandshake;

/**
 * The WebSocket connection of a G2ffClient. The socket work is done by the Java-WebSocket
 * library; this class keeps the state the client reads (1 closed, 2 connecting, 3 open), queues
 * each text received on the owner's recvQueue and reports the connection events to the owner's
 * onConnectionEvent: 3 open, 4 closed, 5 cannot connect, 6 invalid server address, 7 lost through
 * an error, 8 a message could not be sent.
 */
public class WebSocketClient {
    public G2ffClient owner;
    public String lastError;
    public int state = 1;
    public Connection socket;

    /**
     * Opens the connection to url (ws:// is assumed when it names no scheme); a port above 0
     * replaces the url's own.
     */
    public void connect(String url, int port) {
        close();
        this.lastError = null;
        URI uri;
        try {
            URI base = new URI(url.contains("://") ? url : "ws://" + url);
            if (base.getHost() == null) {
                throw new URISyntaxException(url, "no host");
            }
            uri = new URI(base.getScheme(), base.getUserInfo(), base.getHost(), port > 0 ? port : base.getPort(),
                    base.getPath(), base.getQuery(), null);
        } catch (URISyntaxException | RuntimeException e) {
            this.lastError = e.getMessage();
            notifyOwner(6);
            return;
        }
        this.state = 2;
        this.socket = new Connection(uri);
        this.socket.connect();
    }

    /**
     * Sends one text message; false, with event 8, when the connection is not open.
     */
    public boolean send(String text) {
        Connection connection = this.socket;
        if (connection != null && this.state == 3) {
            try {
                connection.send(text);
                return true;
            } catch (WebsocketNotConnectedException e) {
                this.lastError = e.getMessage();
            }
        }
        notifyOwner(8);
        return false;
    }

    /**
     * Closes the connection; events of the closed socket are no longer reported.
     */
    public void close() {
        Connection connection = this.socket;
        this.socket = null;
        this.state = 1;
        if (connection != null) {
            connection.close();
        }
    }

    public final void notifyOwner(int eventType) {
        G2ffClient client = this.owner;
        if (client != null) {
            client.onConnectionEvent(this, eventType);
        }
    }

    /** The library's socket; only the current one reports to the owner. */
    public class Connection extends org.java_websocket.client.WebSocketClient {
        public Connection(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            if (socket == this) {
                state = 3;
                notifyOwner(3);
            }
        }

        @Override
        public void onMessage(String message) {
            G2ffClient client = owner;
            if (socket == this && client != null && message != null) {
                client.recvQueue.add(message);
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            if (socket == this) {
                int previous = state;
                socket = null;
                state = 1;
                if (previous == 2) {
                    notifyOwner(5);
                } else {
                    notifyOwner(lastError != null ? 7 : 4);
                }
            }
        }

        @Override
        public void onError(Exception ex) {
            if (socket == this) {
                lastError = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            }
        }
    }
}
