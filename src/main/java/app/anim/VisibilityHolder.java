package app.anim;

import android.view.View;

/** The view whose visibility a ViewAnimatorListener sets around its animation. */
public class VisibilityHolder
{
    public final View view;

    public VisibilityHolder(View view)
    {
        this.view = view;
    }
}
