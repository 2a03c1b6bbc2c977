/*
 * Delivers a touch-down first to the processor's own modifier as primary, then to each group
 * member as non-primary. All of them share one TouchState.
 */
package app.touch2;

import java.util.List;

import app.events.ListEvents;

public class DownDispatcher implements ListEvents {
    public final TouchProcessor processor;

    public DownDispatcher(TouchProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void dispatch(Object modifier, Object obj) {
        Modifier modifier2 = (Modifier )modifier;
        List list = (List) obj;
        // Running the owner first lets it set isHandled, which skips later members that are not
        // always active.
        ModifierManager.dispatchDown(this.processor.state, modifier2, true);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ModifierManager.dispatchDown(this.processor.state, (Modifier)list.get(i), false);
        }
    }
}
