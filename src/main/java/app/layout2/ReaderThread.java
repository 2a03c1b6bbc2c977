/*
 * Reads packets from the SocketClient while it is ready, gunzips any that start with a fixed
 * 3-byte prefix, and queues each one on the shared received list under its lock. When no
 * ReceiveThread on the StreamClient listener is alive, it starts one to process the queue. A
 * failed, empty or unreadable packet ends the loop and leaves a value in connection.state. Unless
 * that state is 4, the state is mapped to an error code, and any code other than 1 is sent through
 * ErrorNotifyTask. Finally it waits for the processing thread, drains what is left, and
 * disconnects, which clears the queue.
 */
package app.layout2;

import androidx.annotation.NonNull;
import androidx.fragment.app.IntEnums;

import app.quote.session.ErrorNotifyTask;
import app.quote.session.ReceiveThread;
import app.quote.session.StreamClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

/**
 * Background thread to receive packets from remote host.
 * It will run until connection is closed or lost.
 */
public class ReaderThread
extends Thread {

  /**
   * The connection.
   */
  public final SocketClient connection;

  /**
   * Creates a new instance.
   */
  public ReaderThread(@NonNull SocketClient con, String tname) {
    super(tname);
    connection = con;
  }

  @Override
  public void run() {
    byte[] buff = null;

    while (connection.isReady()) {
      buff = null;

      try {
        // readPacket returns null when the stream ends before a full length header or partway
        // through a packet body; that case ends the loop below with state 5 or 6.
        buff = connection.readPacket();
      }
      catch (Exception e) {
        e.printStackTrace();
        // Any exception from readPacket ends reading with state 6.
        connection.state = 6;
        break;
      }

      if (buff != null) {
        // decompress data that starts with the 3-byte compression prefix
        if (buff.length > 0) {
          int size = buff.length;
          // Only packets longer than the prefix are unzipped, so a packet of exactly the 3 prefix
          // bytes passes through as data.
          boolean zipped =
            (size > 3 && buff[0] == 90 && buff[1] == 57 && buff[2] == 57);
          if (zipped) {
            GZIPInputStream stream = null;
            try {
              // The prefix is skipped: for a 50-byte packet, bytes 3 to 49 (47 bytes) go to the
              // GZIP reader.
              stream = new GZIPInputStream(new ByteArrayInputStream(
                Arrays.copyOfRange(buff, 3, size)));

              final ByteArrayOutputStream bos = new ByteArrayOutputStream();
              final byte[] buffer = new byte[1024];
              int bytesRead = 0;

              // put decompressed data to buffer
              while ((bytesRead = stream.read(buffer, 0, 1024)) != -1) {
                bos.write(buffer, 0, bytesRead);
              }
              bos.flush();
              buff = bos.toByteArray();
            }
            catch (IOException e) {
              e.printStackTrace();
              // A corrupt compressed packet becomes null, which takes the state 7 branch and stops
              // the reader.
              buff = null;
            }
            finally {
              if (stream != null) {
                try {
                  stream.close();
                }
                catch (IOException e) {}
              }
            }
          }
        }
        else {
          // An empty packet also ends reading with state 7.
          buff = null;
        }

        if (buff != null && buff.length > 0) {
          if (connection.gotData == false) {
            connection.gotData = true;
          }

          if (connection.received == null) {
            connection.received = new ArrayList<byte[]>();
          }

          if (buff.length > 0) {
            // under the lock ReceiveThread takes the head with: an add unlocked beside its remove(0) can be lost
            synchronized (connection.received) {
            connection.received.add(buff);
            }
          }

          if (connection.listener != null) {
            StreamClient client = (StreamClient) connection.listener;

            // keep the running processing thread if any
            Thread current = client.receiveThread;
            if (current != null && current.isAlive()) {
              // While the earlier ReceiveThread is alive, it is left running and no new one is
              // started; continue goes straight to the next read.
              continue;
            }

            Thread previous = client.receiveThread;
            if (previous != null && previous.isAlive()) {
              client.receiveThread.interrupt();
            }
            client.receiveThread = null;
            // The handle is stored on the client so that the next packet and the shutdown join
            // below can find it.
            client.receiveThread = new ReceiveThread(client, "ProcessInfoThread");
            client.receiveThread.start();
          }
        }
        else {
          connection.state = 7;
          break;
        }
      }
      else {
        // no packet was read
        connection.state = (connection.gotData ? 6 : 5);
        break;
      }
    }

    // Nothing is reported when the state is 4, the value disconnect() sets, or when there is no
    // listener to tell.
    if (!IntEnums.is(connection.state, 4) &&
      connection.listener != null
    ) {
      StreamClient client = (StreamClient) connection.listener;
      int errorCode = 7;

      // The switch works on IntEnums.ordinal of the state, not the raw int: 0 to 3 give code 1,
      // which suppresses the notice, 10 keeps the initial 7, and unlisted values give 19.
      switch (IntEnums.ordinal(connection.state)) {
        case 0:
        case 1:
        case 2:
        case 3:
          errorCode = 1;

          break;
        case 5:
        case 6:
          errorCode = 5;

          break;
        case 8:
          errorCode = 11;

          break;
        case 9:
          errorCode = 12;

          break;
        case 10:
          break;
        case 11:
          errorCode = 8;

          break;
        default:
          errorCode = 19;

          break;
      }

      // connection is aborted if an error is detected
      if (errorCode != 1) {
        // A new Timer for each error runs the notice once after 500 ms on its own thread, and
        // cancel() in finally ends that thread even if the task throws.
        final Timer timer = new Timer();
        final ErrorNotifyTask notifyTask = new ErrorNotifyTask(
          client, client, errorCode
        );
        timer.schedule(new TimerTask() {
          @Override
          public void run() {
            try {
              notifyTask.run();
            }
            finally {
              timer.cancel();
            }
          }
        }, 500L);
      }
    }

    // the packets read before the end (a login's refusal, which the server closes after) are
    // handled before disconnect() clears the queue
    if (connection.listener != null) {
      StreamClient client = (StreamClient) connection.listener;
      Thread current = client.receiveThread;
      try {
        // The join lets the running processing thread finish before the queue is checked; an
        // interrupt only skips the wait.
        if (current != null) current.join();
      }
      catch (InterruptedException e) {}
      if (!connection.received.isEmpty() && connection.listener != null) {
        // Calling run() instead of start() drains the remaining packets on this thread, so they
        // are handled before disconnect().
        new ReceiveThread(client, "ProcessInfoThread").run();
      }
    }

    // make sure resources are released
    connection.disconnect();
  }

}
