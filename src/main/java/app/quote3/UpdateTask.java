/*
 * Runnable that applies one deferred UI change chosen by mode. Mode 0 sets the target
 * ComparisonFragment's status button text from payload and shows or hides the button. Any other
 * mode treats payload as an ImageView, sets its activated state, and starts the current drawable
 * when that is an animation.
 */
package app.quote3;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import app.workspace.WorkspaceFragment;

public class UpdateTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object payload;
    public final boolean visible;

    /**
     * target is stored as Object; mode 0 needs it to be a ComparisonFragment.
     */
    public UpdateTask(WorkspaceFragment target, Object payload, boolean visible, int mode) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
        this.visible = visible;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                // visible maps to View.VISIBLE (0) or View.GONE (8). A missing button skips both
                // the text and the visibility.
                if (((ComparisonFragment) this.target).headerViews.statusButton != null) {
                    ((ComparisonFragment) this.target).headerViews.statusButton.setText((String) this.payload);
                    ((ComparisonFragment) this.target).headerViews.statusButton.setVisibility(this.visible ? 0 : 8);
                    return;
                }
                return;
            default:
                // Activation is set first so getCurrent returns the drawable for the new state.
                // The image must hold a StateListDrawable.
                if (this.payload != null) {
                    ((ImageView) this.payload).setActivated(this.visible);
                    Drawable currentDrawable = ((StateListDrawable) ((ImageView) this.payload).getDrawable()).getCurrent();
                    if (currentDrawable instanceof AnimationDrawable) {
                        ((AnimationDrawable) currentDrawable).start();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
