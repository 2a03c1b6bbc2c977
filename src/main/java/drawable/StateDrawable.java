package drawable;

import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;

/** A state-list drawable whose state transitions are kept in a DrawableState. */
public class StateDrawable
	extends StateListDrawable
{
	public final DrawableState state;


	public StateDrawable(DrawableState state, Resources res)
	{
		this.state = state;
	}
}
