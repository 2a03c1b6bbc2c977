/*
 * Groups child modifiers in a SeriesCollection. Surface, axis, series, annotation and gesture
 * events go to the collection as a whole, while touch down and up are looped over the children
 * here, each cast to XAxisModifier. Attach and detach reach the children only when this group's
 * services have a parent.
 */
package app.modifiers;

import app.binding.TouchTarget;
import app.chart.collections.SeriesCollection;
import app.chart.surface.ChartSurface;
import app.chart.services.RenderState;
import observable.CollectionChangeEvent;
import app.display.ObjectKey;
import app.service.ServiceLookup;
import app.touch2.HitTestModifier;
import app.touch2.TouchState;
import chart.theme.ChartTheme;

import java.util.Arrays;

// A modifier that holds child modifiers and forwards surface events, themes and touches to them.
// Its hit tester is its modifier surface.
public class ModifierGroup extends SurfaceModifierBase implements HitTestModifier  {

    /**
     * Replaced in the constructor; DragModifierBase searches it by name for secondary touches.
     */
    public SeriesCollection modifiers;

    /**
     * The group id of this group.
     */
    public String name = "";

    public ModifierGroup() {
        super();
        XAxisModifier[] repeats = new XAxisModifier[0];
        SeriesCollection modifiers = new SeriesCollection(Arrays.asList(repeats));
        // Swaps in the empty collection, detaching any previous one, and attaches the new one to
        // the parent services when this group already has a parent.
        if (this.modifiers != modifiers) {
            SeriesCollection oldModifier = this.modifiers;
            if (oldModifier != null) {
                oldModifier.detachSurface();
            }

            this.modifiers = modifiers;
            if (services.hasParent) {
                ServiceLookup newModifier = parentSurface.getServices();
                modifiers.attachServices(newModifier, false);
            }
        }
    }

    @Override
    public void attachSurface(ServiceLookup lookup) {
        // super runs first, so the group's services have their parent before the children attach
        // to the same lookup.
        super.attachSurface(lookup);
        if (services.hasParent) {
            modifiers.attachServices(lookup,false);
        }
    }

    @Override
    public void detachSurface() {
        // Children detach before the group itself.
        if (services.hasParent) {
            modifiers.detachSurface();
        }
        super.detachSurface();
    }

    @Override
    public TouchTarget getHitTester() {
        // The group is hit-tested through its modifier surface, which is null while the group is
        // detached.
        return getModifierSurface();
    }

    @Override
    public void onSurfaceEvent(RenderState args) {
        this.modifiers.onSurfaceEvent(args);
    }

    @Override
    public void onAxesChanged(CollectionChangeEvent args) {
        this.modifiers.onAxesChanged(args);
    }

    @Override
    public void onSurfaceReset(ChartSurface surface) {
        this.modifiers.onSurfaceReset(surface);
    }

    @Override
    public void onTouchDown(TouchState event) {
        for (XAxisModifier modifier : (Iterable<XAxisModifier>) modifiers) {
            // Disabled children never see the touch. Enabled ones are called in collection order,
            // and once one marks the event handled, later children receive it only if
            // isAlwaysActive, which returns their attached field.
            if (!modifier.isEnabled()) continue;
            if (modifier.isAlwaysActive() || !event.isHandled) {
                modifier.onTouchDown(event);
            }
        }
    }

    @Override
    public void applyTheme(ChartTheme theme) {
        for (XAxisModifier modifier : (Iterable<XAxisModifier>) modifiers) {
            // Unlike touches, themes reach every child, enabled or not.
            modifier.applyTheme(theme);
        }

    }

    /**
     * Gets the group id of this group.
     */
    @Override
    public final String getGroupId() {
        return this.name;
    }


    @Override
    public void onAnnotationsAdded(CollectionChangeEvent args) {
        this.modifiers.onAnnotationsAdded(args);
    }

    @Override
    public void onAnnotationsRemoved(CollectionChangeEvent args) {
        modifiers.onAnnotationsRemoved(args);
    }

    @Override
    public void onTouchUp(TouchState event) {
        // Same filtering as onTouchDown: disabled children are skipped, and a handled event
        // reaches only always-active ones.
        for (XAxisModifier modifier : (Iterable<XAxisModifier>) modifiers) {
            if (!modifier.isEnabled()) continue;

            if (modifier.isAlwaysActive() || !event.isHandled) {
                modifier.onTouchUp(event);
            }
        }
    }

    @Override
    public void onGestureEvent(ObjectKey args) {
        this.modifiers.onGestureEvent(args);
    }

    @Override
    public void onSurfaceAttached(ChartSurface surface) {
        this.modifiers.onSurfaceAttached(surface);
    }

    @Override
    public void onSurfaceChanged(ChartSurface surface) {
        this.modifiers.onSurfaceChanged(surface);
    }

    @Override
    public void onSeriesCollectionChanged(CollectionChangeEvent args) {
        this.modifiers.onSeriesCollectionChanged(args);
    }

    @Override
    public void onSurfaceDetached(ChartSurface surface) {
        this.modifiers.onSurfaceDetached(surface);
    }

    @Override
    public void onModifiersChanged(CollectionChangeEvent args) {
        this.modifiers.onModifiersChanged(args);
    }
}
