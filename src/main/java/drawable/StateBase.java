package drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/** State shared by the StateDrawables made from it; a copy starts from the state it is made from. */
public abstract class StateBase
	extends Drawable.ConstantState
{
	public final StateDrawable holder;
	public int changingConfigurations;


	public StateBase(StateBase that, StateDrawable holder, Resources res)
	{
		this.holder = holder;
		if (that != null) changingConfigurations = that.changingConfigurations;
	}


	/** Gives this state tables of its own, so later changes reach no other drawable. */
	public abstract void mutate();

	@Override
	public int getChangingConfigurations() { return changingConfigurations; }
}
