/*
 * Reads a long-lived HTTP body made of length-prefixed chunks and queues each complete chunk for a
 * consumer. readBody loops over a 4-byte big-endian length followed by exactly that many bytes. It
 * adds each chunk to the pending queue, signals event 1000 through the callback, and returns null
 * on every path. onResponse runs when the body ends: it clears unconsumed chunks and, unless
 * stopped was set, reports 601 if any chunk arrived or 600 if none. reset recreates the queue and
 * the flags.
 */
package app.charmap;

import app.net.DataCallback;
import app.net.Downloader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class StreamReader extends Downloader {

  /**
   * Ends the read loop only between chunks; onResponse skips its end-of-stream error when this is
   * set and then clears it.
   */
  public boolean stopped = false;
  public boolean dataReceived = false;
  public BlockingQueue pending;

  public StreamReader(int logsiz, boolean roles, boolean ln) {
    super(logsiz, roles, ln);
    reset();
  }

  @Override
  public void onResponse(byte[] response) {
    android.support.v4.media.session.AppLog.debug("g", "STREAM_END");
    if (pending != null && pending.size() > 0) {
      pending.clear();
    }
    if (!stopped) {
      DataCallback callback = this.callback;
      if (callback != null) {
        callback.onError(Thread.currentThread().getId(),
            (dataReceived) ? 601 : 600, "STREAM_END");
      }
    }
    stopped = false;
    dataReceived = false;
  }

  @Override
  public void reset() {
    super.reset();
    stopped = false;
    dataReceived = false;
    pending = new LinkedBlockingQueue();
  }

  @Override
  public byte[] readBody(HttpURLConnection connection, InputStream in) {
    DataInputStream streams = new DataInputStream(in);
    boolean stop = false;
    while (!stopped && !stop) {
      byte[] imgdata;
      int readBytes = 0;
      int length = 0;
      try {
        // readInt reads four bytes big-endian, so bytes 00 00 01 00 give 256; any failure,
        // including a closed stream, abandons the body with null.
        length = streams.readInt();
      } catch (Exception ex) {
        ex.printStackTrace();
        return null;
      }
      // A zero or negative length is reported as error 602 and ends the loop.
      if (length <= 0) {
        DataCallback callback = this.callback;
        if (callback != null) {
          callback.onError(Thread.currentThread().getId(),
              602, "INVALID_LEN");
        }
        break;
      } else {
        // Read one length-prefixed chunk, growing the buffer as data arrives
        ByteArrayOutputStream chunk =
            new ByteArrayOutputStream(Math.min(length, 8192));
        byte[] buffer = new byte[Math.min(length, 8192)];
        while (readBytes < length) {
          int read = -1;
          try {
            // Each read asks only for the bytes still missing, so the next length prefix is never
            // consumed as chunk data.
            read = in.read(buffer, 0,
                Math.min(buffer.length, length - readBytes));
          } catch (EOFException ex) {
            // treated as end of stream
          } catch (Exception ex) {
            ex.printStackTrace();
            return null;
          }
          if (read == -1) {
            // End of stream reached
            stop = true;
            break;
          }
          chunk.write(buffer, 0, read);
          readBytes += read;
        }
        // A chunk cut short by end of stream is discarded, and the outer loop stops.
        if (readBytes == length) {
          imgdata = chunk.toByteArray();
          // Queue the complete chunk
          if (!dataReceived) {
            dataReceived = true;
          }
          pending.add(imgdata);
          DataCallback callback = this.callback;
          if (callback != null) {
            callback.onEvent(Thread.currentThread().getId(),
                1000, null);
          }
        }
      }
    }
    return null;
  }
}
