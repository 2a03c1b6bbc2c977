package app.layout2;

import android.support.v4.media.SharedHelpers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * TCP socket connection.
 */
public class SocketClient {

  /**
   * The listener.
   */
  public ClientListener listener;

  /**
   * The socket connection.
   */
  public Socket socket;

  /**
   * The state flag.
   */
  public int state = 1;

  /**
   * The input stream.
   */
  public BufferedInputStream input = null;

  /**
   * The output stream.
   */
  public BufferedOutputStream output = null;

  /**
   * The host address name.
   */
  public String host = "";

  /**
   * The port number on host address.
   */
  public int port = -1;

  /**
   * The timeout limit.
   */
  public int timeout = 30000;

  /**
   * True if any data is received.
   */
  public boolean gotData = false;

  /**
   * The reader thread.
   */
  public Thread readerThread = null;

  /**
   * The received packet data.
   */
  public ArrayList<byte[]> received = new ArrayList<byte[]>();

  /**
   * The session object.
   */
  public LayoutHelper session =
    new LayoutHelper(host, port);

  /**
   * Creates a new instance.
   */
  public SocketClient() {

  }

  /**
   * Closes the I/O streams.
   */
  public final void closeStreams() {
    // close input stream
    if (input != null) {
      try {
        if (readerThread != null && readerThread.isAlive()) {
          readerThread.interrupt();
        }
        readerThread = null;

        input.close();
      }
      catch (IOException e) {}
    }

    // close output stream
    if (output != null) {
      try {
        output.close();
      }
      catch (IOException e) {}
    }

    input = null;
    output = null;
  }

  /**
   * Starts the connection to a remote host using a TCP socket connection.
   *
   * @return
   *  TRUE if the connection is established;
   *  FALSE if failure.
   */
  public boolean connect(
    @NonNull String host,
    int port,
    int timeout) {
    this.host = host;
    this.port = port;
    this.timeout = timeout;
    boolean allok = true;

    try {
      state = 1;
      received.clear();
      allok &= openSocket();
      allok &= openStreams();
    }
    catch (Exception e) {
      e.printStackTrace();

      disconnect();
    }

    return allok;
  }

  /**
   * Opens the TCP socket connection to a host address.
   *
   * @return
   *  TRUE if the operation is successful;
   *  FALSE if failure.
   */
  public final boolean openSocket() {
    boolean flag = true;
    boolean valid = false;

    // close previous opened connection if any
    closeSocket();

    // establish the network connection
    try {
      socket = new Socket(InetAddress.getByName(host), port);
      socket.setTcpNoDelay(true);
      socket.setReuseAddress(false);

      flag = true;
    }
    catch (UnknownHostException e) {
      e.printStackTrace();
    }
    catch (IOException e) {
      e.printStackTrace();
    }

    // check returned socket connection
    valid = (socket != null && socket.isConnected());
    flag = (flag && valid);
    if (flag) {
      try {
        socket.setSoTimeout(timeout);

        // increase default buffer size
        socket.setReceiveBufferSize(1024 * 1024);
        socket.setSendBufferSize(1024 * 1024);

        // connected
        state = 3;
      }
      catch (SocketException e) {
        e.printStackTrace();
        flag = false;
      }
    }
    else {
      // connection failed
      state = 9;
    }

    return flag;
  }

  /**
   * @return
   *  TRUE if a valid connection to the remote host is established;
   *  FALSE if connection is lost.
   */
  public boolean isReady() {
    boolean flag = (
      socket != null && socket.isConnected() && (input != null && output != null));

    return flag;
  }

  /**
   * @return
   *  The data from current packet received from the remote host.
   *
   * @throws IOException
   */
  public byte[] readPacket() throws IOException {
    if (input == null) return null;

    int alen   = 0;
    int size   = 0;
    int offset = 0;
    byte[] bin = new byte[2];
    byte[] tmp = new byte[4];
    byte[] buf = null;

    // get the first 2 bytes of current packet
    while (alen < 2) {
      try {
        int count = input.read(bin, alen, 2 - alen);
        if (count != -1) {
          alen += count;
          continue;
        }
      }
      catch (IOException e) {
        alen = 0;
      }
      break;
    }
    if (alen == 2) {
      size = ((bin[0] & 0xFF) | ((bin[1] & 0xFF) << 8));
    }
    else {
      size = 0;
    }

    // no length yet: read on up to a 4-byte header
    if (size == 0) {
      tmp[0] = bin[0];
      tmp[1] = bin[1];
      int count;

      for (; alen < 4; alen += count) {
        count = input.read(tmp, alen, 4 - alen);
        if (count == -1) {
          break;
        }
      }
      if (alen == 4) {
        size = ((tmp[0] & 0xFF) | ((tmp[1] & 0xFF) << 8));
      }
    }

    if (size > 0) {
      // get the whole packet data
      buf = new byte[size];
      int count;

      for (; offset < size; offset += count) {
        count = input.read(buf, offset, size - offset);
        if (count == -1) {
          // connection error or timeout
          return null;
        }
      }
      return buf;
    }

    return buf;
  }

  /**
   * Closes the socket connection with remote host.
   */
  public final void closeSocket() {
    if (socket != null) {
      try {
        socket.close();
      }
      catch (IOException e) {}
    }
    socket = null;
  }

  /**
   * Opens the input and ouput streams to send and receive messages with
   * remote host.
   *
   * @return
   *  TRUE if both input and output streams are opened successfully;
   *  FALSE if any stream cannot be opened.
   */
  public final boolean openStreams() {
    boolean flag = false;

    // socket must be open
    if (socket != null) {
      // close current streams
      closeStreams();

      try {
        input = new BufferedInputStream(socket.getInputStream());
        output = new BufferedOutputStream(socket.getOutputStream());
      }
      catch (IOException e) {
        e.printStackTrace();
        input = null;
        output = null;
      }

      // connection is established only when I/O streams are available
      flag = (input != null && output != null);
    }

    return flag;
  }

  /**
   * Disconnect from remote host. The reader (at the end of the stream) and the session (on a
   * refused login) may both disconnect at once: one at a time.
   */
  public synchronized void disconnect() {
    // reset state flags
    state = 4;
    gotData = false;

    // close streams and socket
    closeStreams();
    closeSocket();

    synchronized (received) {
      received.clear();
    }
  }

  /**
   * Sends a message to remote host using this connection.
   *
   * @return
   *  TRUE if data is sent successfully;
   *  FALSE if failure.
   */
  public boolean send(@Nullable String msg) {
    boolean flag = false;

    if (!SharedHelpers.isEmpty(msg) && isReady() &&
      output != null) {
      try {
        int offset, temp, orilen;

        final byte[] buff = msg.getBytes("ASCII");
        temp = 0;
        orilen = buff.length;
        do {
          offset = (orilen - temp);
          if (offset > 1024) {
            offset = 1024;
          }

          if (orilen - temp > 2 &&
            buff[temp] == '\r' &&
            buff[temp + 1] == '\n'
          ) {
            offset = 2;
          }

          output.write(buff, temp, offset);
          output.flush();
          temp += offset;
        } while (temp < orilen);

        flag = true;
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }

    return flag;
  }

}
