/*
 * Binder-side endpoint that turns incoming results into calls on a ResultReceiver. attachInterface
 * lets queryLocalInterface in the same process return this object directly. Remote callers arrive
 * through onTransact, and local callers through send.
 */
package app.result;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.os.IResultReceiver;

import java.util.Objects;

public class ResultReceiverStub extends Binder implements IResultReceiver {

  public static final int DEFAULT_FLAGS = 0;

  public final ResultReceiver receiver;

  public ResultReceiverStub(ResultReceiver receiver) {
    this.receiver = receiver;
    attachInterface(this, "android.support.v4.os.IResultReceiver");
  }

  @Override
  public boolean onTransact(
      int code,
      Parcel data,
      Parcel reply,
      int flags)
      throws RemoteException {
    switch (code) {
      case INTERFACE_TRANSACTION -> {
        reply.writeString("android.support.v4.os.IResultReceiver");
        return true;
      }
      // Transaction 1 expects the interface token, an int result code, then an int flag; non-zero
      // means a Bundle follows. For example, the token followed by 5 and 0 delivers code 5 with
      // null data.
      case 1 -> {
        data.enforceInterface("android.support.v4.os.IResultReceiver");
        int resultCode = data.readInt();
        Bundle resultData = data.readInt() != 0 ?
            Bundle.CREATOR.createFromParcel(data) :
            null;
        Objects.requireNonNull(receiver);
        receiver.onReceiveResult(resultCode, resultData);
        return true;
      }
    }
    // Other codes get Binder's default handling.
    return super.onTransact(code, data, reply, flags);
  }

  @Override
  public void send(int resultCode, Bundle resultData) {
    receiver.onReceiveResult(resultCode, resultData);
  }

  @Override
  public IBinder asBinder() {
    return this;
  }
}
