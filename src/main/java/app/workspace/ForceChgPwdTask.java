package app.workspace;

import app.dialog.Alignment;

/**
 * Shows the forced password change dialog at the given position.
 */
public class ForceChgPwdTask implements Runnable {
    public final LoginFragment owner;
    public final int left;
    public final int top;

    @Override
    public void run() {
        // shown at once (showNow), so that a second result finds it added and does not show it again
        if (owner.dialogFragment != null && !owner.dialogFragment.isVisible() && !owner.dialogFragment.isAdded()
                && owner.fragmentManager != null) {
            owner.dialogFragment.showFragment(owner.passwordDialog, null, left, top, true, Alignment.None, true);
            owner.dialogFragment.showNow(owner.fragmentManager, "forceChgPwdVC");
        }
    }

    public ForceChgPwdTask(LoginFragment owner, int left, int top) {
        this.owner = owner;
        this.left = left;
        this.top = top;
    }
}
