/*
 * Tracks which modifiers are attached to which surfaces. Attaching wraps a modifier in a
 * TouchProcessor added to the surface and records it per modifier and per surface. Hit-test
 * modifiers are also listed so that processors can find others in the same group; detaching undoes
 * all three records. The two static dispatch helpers decide whether a modifier receives a down or
 * up call, given the shared TouchState.
 */
package app.touch2;

import android.support.v4.media.session.CommonHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.chart.surface.ModifiableSurface;

public class ModifierManager implements ModifierListener {
    /**
     * Static, so group lookups see hit-test modifiers attached through any manager instance.
     */
    public static List hitTestModifiers = new ArrayList();
    public HashMap sourceGroups = new HashMap();
    public HashMap handlersByModifier = new HashMap();
    /**
     * Reused by every findGroupMembers call, so a returned list is overwritten by the next call.
     */
    public List groupMembers = new ArrayList();

    public static List findGroupMembers(ModifierManager modifierManager, HitTestModifier childModifier) {
        modifierManager.groupMembers.clear();

        String groupId = childModifier.getGroupId();
        // A null or empty group id yields an empty list; the modifier itself is excluded by
        // identity.
        if (groupId != null && !groupId.isEmpty()) {

            int size = hitTestModifiers.size();
            for (int i = 0; i < size; i++) {
                HitTestModifier sameChild = (HitTestModifier)hitTestModifiers.get(i);
                if (sameChild != childModifier && groupId.equals(sameChild.getGroupId())) {
                    modifierManager.groupMembers.add(sameChild);
                }
            }
        }
        return modifierManager.groupMembers;
    }


    public static void dispatchDown(TouchState touchState, Modifier modifier, boolean isPrimary) {
        // Disabled modifiers never receive the event; once isHandled is set, only always-active
        // modifiers still do.
        if (modifier.isEnabled() && (modifier.isAlwaysActive() || !touchState.isHandled)) {
            modifier.getName();
            touchState.isPrimary = isPrimary;
            modifier.onTouchDown(touchState);
        }
    }

    public static void dispatchUp(TouchState touchState, Modifier modifier, boolean isPrimary) {
        if (modifier.isEnabled() && (modifier.isAlwaysActive() || !touchState.isHandled)) {
            modifier.getName();
            touchState.isPrimary = isPrimary;
            modifier.onTouchUp(touchState);
        }
    }



    @Override
    public void onDetached(Modifier modifier) {
        // A modifier with no recorded processor is ignored, so a second detach does nothing.
        TouchProcessor processor = (TouchProcessor)this.handlersByModifier.get(modifier);
        if (processor != null) {
            TouchProcessor removed = (TouchProcessor) this.handlersByModifier.remove(modifier);
            removed.source.removeModifier(removed);
            if (modifier instanceof HitTestModifier) {
                hitTestModifiers.remove(modifier);
            }
            ModifiableSurface source = processor.source;
            List list2 = (List)this.sourceGroups.get(source);
            list2.remove(modifier);
            // Dropping empty lists keeps sourceGroups free of surfaces with no modifiers.
            if (list2.isEmpty()) {
                this.sourceGroups.remove(source);
            }
        }
    }


    @Override
    public void onAttached(ModifiableSurface modifiableSurface, Modifier modifier) {
        CommonHelpers.checkNotNull(modifiableSurface, "source is null");

        // Detaching first means re-attaching replaces the previous processor, on the same or
        // another surface, instead of adding a second one.
        onDetached(modifier);
        TouchProcessor tpNew = new TouchProcessor(this, modifiableSurface, modifier);
        modifiableSurface.addModifier(tpNew);

        this.handlersByModifier.put(modifier, tpNew);
        List list2 = (List)this.sourceGroups.get(modifiableSurface);
        if (list2 == null) {
            list2 = new LinkedList();
            this.sourceGroups.put(modifiableSurface, list2);
        }

        list2.add(modifier);
        if (modifier instanceof HitTestModifier) {
            hitTestModifiers.add((HitTestModifier)modifier);
        }
    }


}
