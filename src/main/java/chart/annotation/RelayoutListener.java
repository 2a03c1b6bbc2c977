/*
 * Listener that ignores changes in mode 0 and resets the owner in any other mode.
 */
package chart.annotation;

import app.binding.ValueChangeListener;

public class RelayoutListener implements ValueChangeListener
{
    public final int mode;
    public final AnnotationView owner;

    public RelayoutListener(AnnotationView owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onValueChanged(Object o, Object o2) {
        switch(mode)
        {
            case 0:
                break;
            default:
                owner.reset();
                break;
        }
    }
}
