package app.changepassword;

import app.dialog.Alignment;

/**
 * Posted to the UI thread from ChangePasswordFragment.onResponse. It makes the screen's popover
 * non-cancelable and opens the screen's otpDialog inside it with no alignment. The width and
 * height are fixed when the runnable is built, so the size is computed before posting.
 */
public final class DialogResizer implements Runnable {
    public final ChangePasswordFragment screen;
    public final int width;
    public final int height;

    @Override
    public final void run() {
        ChangePasswordFragment screen = this.screen;
        int width = this.width;
        int height = this.height;
        int defaultMode = ChangePasswordFragment.DEFAULT_MODE;
        screen.popover.setCancelable(false);
        screen.openPopoverFragment(screen.otpDialog, null, width, height,
                Alignment.None, true, true);
    }

    public DialogResizer(ChangePasswordFragment screen, int width,
                         int height) {
        this.screen = screen;
        this.width = width;
        this.height = height;
    }
}
