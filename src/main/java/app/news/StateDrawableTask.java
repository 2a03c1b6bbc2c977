/*
 * Runnable that gives one TextView a text colour and then a state-list background, using its
 * owning NewsFragment's helpers. All four values are captured at construction so the change can be
 * posted and applied later.
 */
package app.news;

import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

public class StateDrawableTask implements Runnable {
   public final NewsFragment owner;
   public final TextView view;
   public final int color;
   public final StateListDrawable drawable;

   @Override
   public void run() {
      this.owner.setViewTextColor(this.view, this.color);
      this.owner.setBackgroundDrawable(this.view, this.drawable);
   }

   public StateDrawableTask(NewsFragment owner, TextView view, int color, StateListDrawable drawable) {
      this.owner = owner;
      this.view = view;
      this.color = color;
      this.drawable = drawable;
   }
}
