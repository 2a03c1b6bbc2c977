/*
 * Listener that ignores mode 0. In any other mode it reads the new value as an x-axis name, swaps
 * the owner's x-axis, then starts layout and resets the owner.
 */
package chart.annotation;

import app.binding.ValueChangeListener;

public class TextUpdater implements ValueChangeListener
{
    public final int mode;
    public final AnnotationView owner;

    public TextUpdater(AnnotationView owner, int mode) {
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
                // resolve the new x-axis by name
                owner.xAxis = owner.findXAxis((String) o2);
                owner.onLayoutStart();
                owner.reset();
                break;
        }
    }
}
