/*
 * Adapts motion events for one attached modifier. dispatch fills the shared TouchState and, for
 * hit-test modifiers, works out whether the touch lies inside the target and gathers the group
 * members. It then hands the modifier and members to a down or up dispatcher. The handled flag is
 * read back as the result, and the state is cleared for the next event, including when dispatch
 * throws.
 */
package app.touch2;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.Collections;
import java.util.List;

import app.binding.TouchTarget;
import app.chart.surface.ModifiableSurface;
import app.events.ListEvents;

public class TouchProcessor implements TouchHandler {
    public final Modifier modifier;
    public final ModifierManager manager;
    public final ModifiableSurface source;
    public final TouchState state;
    public final PointF point;
    public final ListEvents downCallback;
    public final ListEvents upCallback;

    public TouchProcessor(ModifierManager manager, ModifiableSurface source, Modifier modifer) {
        this.manager = manager;
        this.state = new TouchState();
        this.point = new PointF();
        this.downCallback = new DownDispatcher(this);
        this.upCallback = new UpDispatcher(this);
        this.source = source;
        this.modifier = modifer;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return dispatch(motionEvent, this.upCallback);
    }

    @Override
    public boolean onUp(MotionEvent motionEvent) {
        return dispatch(motionEvent, this.downCallback);
    }

    public boolean dispatch(MotionEvent motionEvent, ListEvents listEvents) {
        List groupMembers;
        try {
            this.state.modifier = this.modifier;
            TouchState touchState = this.state;
            this.state.isInside = true;
            touchState.isPrimary = true;
            this.state.event = motionEvent;
            if (this.modifier instanceof HitTestModifier) {
                HitTestModifier hitTestModifier2 = (HitTestModifier)this.modifier;
                TouchTarget hitTester = hitTestModifier2.getHitTester();

                // The point is set from the event coordinates before both the modifier's hitTest
                // and the target check use it.
                this.point.set(motionEvent.getX(), motionEvent.getY());
                hitTestModifier2.hitTest(this.point, hitTester);

                this.state.isInside = hitTester.hitTest(this.point.x, this.point.y);
                // The lookup fills the manager's shared list, which the dispatcher below uses at
                // once.
                groupMembers = ModifierManager.findGroupMembers(this.manager, hitTestModifier2);
            } else {
                groupMembers = Collections.emptyList();
            }
            listEvents.dispatch(this.modifier, groupMembers);
            boolean handled = this.state.isHandled;
            // Read before clearing, since clear resets isHandled to false.
            this.state.clear();
            return handled;
        } catch (Throwable th) {
            boolean handled = this.state.isHandled;
            this.state.clear();
            // Clearing before rethrowing keeps a failed event from leaving its modifier and event
            // in the state.
            throw th;
        }
    }
}
