/*
 * Restores ViewStateBase from a parcel. Both createFromParcel variants read one parcelable,
 * require it to be null and return the shared EMPTY_STATE, so a parcel holding a real parent state
 * throws IllegalStateException.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

public final class StateCreator implements Parcelable.ClassLoaderCreator
{
   public ViewStateBase createFromParcel(Parcel parcel) {
      if(parcel.readParcelable(null) != null) throw new IllegalStateException("superState must be null");
      return ViewStateBase.EMPTY_STATE;
   }

   public ViewStateBase createFromParcel(Parcel parcel, ClassLoader classLoader) {
      if(parcel.readParcelable(classLoader) != null) throw new IllegalStateException("superState must be null");
      return ViewStateBase.EMPTY_STATE;
   }

   public ViewStateBase[] newArray(int length) {
      return new ViewStateBase[length];
   }
}
