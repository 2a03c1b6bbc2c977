/*
 * Change listener whose mode picks its action. Mode 0 repaints the adorner layer, and only while
 * the owner is selected. Every other mode reads the new value as a y-axis name and then rebuilds
 * layout.
 */
package chart.annotation;

import app.binding.ChartHost;
import app.binding.ValueChangeListener;

public class LayoutListener implements ValueChangeListener
{
    public final int mode;
    public final AnnotationView owner;

    public LayoutListener(AnnotationView owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onValueChanged(Object o, Object o2) {
        switch(mode)
        {
            case 0:
                {
                    if(owner.selectedState.value)
                    {
                        chart.annotation.DraggableAnnotation adornerLayer = owner.getAdornerLayer();
                        if(adornerLayer != null)
                            adornerLayer.postInvalidate();
                    }
                }
                break;
            default:
                {
                    // resolve the new y-axis by name
                    owner.yAxis = owner.findYAxis((String) o2);
                    // Called after the axis is swapped so layout is computed against the new axis,
                    // before reset.
                    owner.onLayoutEnd();
                    owner.reset();
                }
                break;
        }
    }
}
