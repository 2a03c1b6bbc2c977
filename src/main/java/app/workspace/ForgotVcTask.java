/*
 * Runnable that places the info dialog in the LoginFragment's dialog host at the given left and
 * top offsets and shows it under the tag forgotVC.
 */
package app.workspace;

import app.dialog.Alignment;

public class ForgotVcTask implements Runnable {
    public final LoginFragment owner;
    public final int left;
    public final int top;

    @Override
    public void run() {
        // The isAdded check keeps a repeated run from showing the host a second time while it is
        // still attached.
        if (owner.dialogFragment != null && owner.fragmentManager != null && !owner.dialogFragment.isAdded()) {
            owner.dialogFragment.showFragment(owner.infoDialog, null, left, top, true, Alignment.None, true);
            owner.dialogFragment.show(owner.fragmentManager, "forgotVC");
        }
    }

    public ForgotVcTask(LoginFragment owner, int left, int top) {
        this.owner = owner;
        this.left = left;
        this.top = top;
    }
}
