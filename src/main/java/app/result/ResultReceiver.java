/*
 * Parcelable wrapper around an IResultReceiver binder, used to pass result callbacks between
 * processes. Unparcelling resolves the binder to the receiver attached in this process if there is
 * one, and to a proxy otherwise. Parcelling lazily creates a ResultReceiverStub around this object
 * and writes its binder.
 */
package app.result;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.IResultReceiver;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {

  public IResultReceiver mReceiver;

  /**
   * A null binder leaves mReceiver null, so a later writeToParcel creates a new stub that points
   * back at this instance.
   */
  public ResultReceiver(Parcel in) {
    IBinder binder = in.readStrongBinder();
    IResultReceiver receiver;
    if (binder == null) {
      receiver = null;
    } else {
      // reuse a local receiver, otherwise talk to the remote one
      IInterface local =
          binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
      // queryLocalInterface returns non-null only when the binder lives in this process, which
      // avoids a proxy round trip.
      receiver = local != null && local instanceof IResultReceiver ?
          (IResultReceiver) local :
          IResultReceiver.Stub.asInterface(binder);
    }
    mReceiver = receiver;
  }

  /**
   * Does nothing here; results reach it through ResultReceiverStub and through CallbackTask kind
   * 0.
   */
  public void onReceiveResult(int resultCode, Bundle resultData) { }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The lock keeps two concurrent writes from creating two different stubs.
    synchronized (this) {
      if (mReceiver == null) {
        mReceiver = new ResultReceiverStub(this);
      }
      dest.writeStrongBinder(mReceiver.asBinder());
    }
  }

  public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
    @Override
    public ResultReceiver createFromParcel(Parcel in) {
      return new ResultReceiver(in);
    }

    @Override
    public ResultReceiver[] newArray(int size) {
      return new ResultReceiver[size];
    }
  };
}
