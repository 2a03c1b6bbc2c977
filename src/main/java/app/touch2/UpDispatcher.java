/*
 * Delivers a touch-up first to the processor's own modifier as primary, then to each group member
 * as non-primary, through the shared TouchState.
 */
package app.touch2;

import java.util.List;

import app.events.ListEvents;

public class UpDispatcher implements ListEvents {
    public final TouchProcessor processor;

    public UpDispatcher(TouchProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void dispatch(Object modifier, Object groupMembers) {
        Modifier modifier2 = (Modifier)modifier;
        List list = (List)groupMembers;
        // The owner goes first, so its isHandled can keep members that are not always active from
        // receiving the up.
        ModifierManager.dispatchUp(this.processor.state, modifier2, true);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ModifierManager.dispatchUp(this.processor.state, (Modifier)list.get(i), false);
        }
    }
}
