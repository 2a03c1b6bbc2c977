/*
 * Runnable that enables or disables three pairs of buttons in the owner's viewHolder2, with each
 * flag driving one pair, and skips any button that is null. Android views may only be changed on
 * the main thread, so it is run there.
 */
package app.melbelio;

public class ButtonEnableRunnable
implements Runnable
{
public ButtonEnableRunnable(MelbeLioFragment fragment, boolean mode1, boolean mode2, boolean mode3)
{
	owner = fragment;
	enableFirst = mode1;
	enableSecond = mode2;
	enableThird = mode3;
}

public final MelbeLioFragment owner;
public final boolean enableFirst;
public final boolean enableSecond;
public final boolean enableThird;

public void run()
{
	// The buttons are read from owner when run() executes, not when the runnable is constructed.
	if (owner.viewHolder2.group1Button1 != null)
		owner.viewHolder2.group1Button1.setEnabled(enableFirst);
	
	if (owner.viewHolder2.group1Button2 != null)
		owner.viewHolder2.group1Button2.setEnabled(enableFirst);
	
	if (owner.viewHolder2.group2Button1 != null)
		owner.viewHolder2.group2Button1.setEnabled(enableSecond);
	
	if (owner.viewHolder2.group2Button2 != null)
		owner.viewHolder2.group2Button2.setEnabled(enableSecond);
	
	if (owner.viewHolder2.group3Button1 != null)
		owner.viewHolder2.group3Button1.setEnabled(enableThird);
	
	if (owner.viewHolder2.group3Button2 != null)
		owner.viewHolder2.group3Button2.setEnabled(enableThird);
	
	return;
}
}
