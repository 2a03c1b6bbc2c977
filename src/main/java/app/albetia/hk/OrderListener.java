package app.albetia.hk;

import android.app.Dialog;

/**
 * A two-step dialog flow that ActionClickListener case 0 drives. state holds an enum value as an
 * int (see androidx.fragment.app.IntEnums: 1 asking, 2 proceeding). A tap while asking proceeds when
 * canContinue is set and closes otherwise; a tap while proceeding closes. Closing closes the host
 * screen (callback), marks the flow closed and dismisses the dialog.
 */
public abstract class OrderListener {
	public int state = 1;
	public boolean canContinue = false;
	public boolean closed = false;
	public Object callback = null;
	public Dialog dialog = null;

	/** Shows the views of the current state. */
	public abstract void updateViews();

	/** Runs the step that the proceeding state stands for. */
	public abstract void proceed();
}
