package app.charmap;

import android.support.v4.media.SharedHelpers;

import androidx.fragment.app.IntEnums;

import app.convert.ChineseConverter;
import app.trade.NetworkManager;
import app.util.DataUtils;

import fix.FixMessage;
import fix.RequestType;

import java.util.Date;
import java.util.concurrent.BlockingQueue;

public class ResponseThread extends Thread {

  public final LoginSession owner;
  public final long requestId;
  public final BlockingQueue queue;
  public boolean stopped = false;

  public ResponseThread(LoginSession owner, String name, long requestId,
                        BlockingQueue queue) {
    super(name);
    this.owner = owner;
    this.requestId = requestId;
    this.queue = queue;
  }

  @Override
  public void run() {
    try {
      // The loop exits once the queue is empty rather than waiting, since poll returns at once.
      while (!stopped && queue.size() > 0) {
        byte[] src = (byte[]) queue.poll();
        // poll returns null on an empty queue; that case just rechecks the loop condition.
        if (src == null) continue;
        processResponse(src);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public final void processResponse(byte[] src) {
    LoginSession session = owner;
    RequestEntry request = session.findRequest(requestId);
    // If the request is no longer registered with the session, the chunk is dropped without any
    // callback.
    if (request != null) {
      byte[] data = null;
      if (src.length > 0) {
        String seed = DataUtils.bytesToString(src).replaceAll("\r\n", "");
        if (seed != null && seed.length() > 12) {
          // the first 12 characters carry the key material for the rest
          String key = seed.substring(0, 12);
          seed = seed.substring(12);
          byte[] iv = ChineseConverter.decode(key);
          byte[] decrypted = ChineseConverter.decrypt(
              ChineseConverter.decode(seed), session.sessionToken,
              iv, session.cipherParam);
          // data stays null when decryption yields nothing, when the input is empty, or when the
          // text has 12 characters or fewer; parsing then runs on null.
          if (decrypted != null && decrypted.length > 0) {
            data = decrypted;
          }
        }
      }
      android.support.v4.media.session.AppLog.debug("e", "respStream: %s",
          android.support.v4.media.session.CommonHelpers.toLogText(
              DataUtils.bytesToString(data)));
      FixMessage responseMsg = SharedHelpers.parseSessionMessage(data);
      int resultCode = session.mapResultCode(responseMsg);
      if (responseMsg != null) {
        if (!IntEnums.is(resultCode, 1)) {
          responseMsg.possDup = false;
        } else {
          // A result code matching 1 while the stream state is 3 moves the state to 4 and reports
          // result 4 instead; the message takes the request's status as its sequence number.
          if (session.streamState == 3) {
            session.streamState = 4;
            resultCode = 4;
          }
          responseMsg.sequenceNumber = request.status;
        }
      } else {
        // A three-byte "KO3" body that yields no parsable message maps to result 8.
        if (src.length == 3 &&
            DataUtils.bytesToString(src).equals("KO3")) {
          resultCode = 8;
        }
      }
      // Nothing is delivered unless the login state is 4; result 9 instead removes the request
      // from the session.
      if (session.loginState == 4) {
        if (resultCode == 9) {
          session.removeRequest(request.key);
        } else {
          if (!IntEnums.is(resultCode, 1)) {
            SessionListener listener = session.listener;
            if (listener != null) {
              ((NetworkManager) listener).onAlbeTiaResult(
                  responseMsg != null ?
                      responseMsg.sequenceNumber :
                      Integer.MIN_VALUE,
                  resultCode, responseMsg);
            }
          }
          // Only messages whose session type is not None count as activity and reach
          // onTradeResponse.
          if (responseMsg != null &&
              !responseMsg.session.equals(
                  RequestType.None)) {
            session.lastActivity = new Date();
            SessionListener listener = session.listener;
            if (listener != null) {
              ((NetworkManager) listener).onTradeResponse(
                  responseMsg.sequenceNumber, responseMsg);
            }
          }
        }
      }
    }
  }
}
