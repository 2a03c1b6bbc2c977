/*
 * Saved view state carrying a parent Parcelable in superState, with EMPTY_STATE standing for no
 * parent. When built from a Parcelable, EMPTY_STATE is stored as null and null is rejected. When
 * read from a Parcel, a null parent becomes EMPTY_STATE. writeToParcel writes superState, and
 * CREATOR only restores states whose written parent was null.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ViewStateBase implements Parcelable {
   public static final Parcelable.Creator CREATOR;
   public static final ViewStateBase EMPTY_STATE;
   public final Parcelable superState;

   static {
      EMPTY_STATE = new EmptyState();
      CREATOR = new StateCreator();
   }

   public ViewStateBase(EmptyState emptyState) {
      super();
      this.superState = null;
   }

   public ViewStateBase(Parcel source, ClassLoader loader) {
      super();
      Parcelable state = source.readParcelable(loader);
      // After this constructor superState is never null, because a null read is replaced by
      // EMPTY_STATE.
      this.superState = state == null ? ViewStateBase.EMPTY_STATE : state;
   }

   public ViewStateBase(Parcelable parcelable) {
      super();
      if (parcelable == null) {
         throw new IllegalArgumentException("superState must not be null");
      } else {
         this.superState = parcelable == ViewStateBase.EMPTY_STATE ? null : parcelable;
      }
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel parcel, int parcelableFlags) {
      parcel.writeParcelable(this.superState, parcelableFlags);
   }
}
