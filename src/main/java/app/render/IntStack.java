/*
 * Int array plus a used-slot count starting at 0; capacity 0 gives an empty array and a negative
 * capacity throws.
 */
package app.render;

public final class IntStack {
   public int[] data;
   public int size = 0;

   public IntStack(int init) {
      if (init < 0) {
         throw new IllegalArgumentException("capacity < 0");
      } else {
         this.data = new int[init];
      }
   }
}
