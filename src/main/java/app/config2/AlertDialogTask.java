/*
 * Runs on the UI thread to replace the shared alert held in DialogHelper.alertDialog with a new
 * CustomAlertDialog built from the six captured values. Any alert already showing is dismissed
 * first, so only one such alert is tracked at a time, and DismissDialogTask closes that same
 * shared dialog.
 */
package app.config2;

import android.content.DialogInterface;

import app.ids.AppBaseDelegate;
import app.ui3.CustomAlertDialog;

public class AlertDialogTask implements Runnable {
    public final String title;
    public final String message;
    public final String positiveText;
    public final DialogInterface.OnClickListener positiveListener;
    public final String negativeText;
    public final DialogInterface.OnClickListener negativeListener;

    public AlertDialogTask(final String title, final String message, final String positiveText, final DialogInterface.OnClickListener positiveListener, final String negativeText, final DialogInterface.OnClickListener negativeListener) {
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.positiveListener = positiveListener;
        this.negativeText = negativeText;
        this.negativeListener = negativeListener;
    }

    @Override
    public void run() {
        // With no current activity there is nothing to attach the dialog to, so the task does
        // nothing and the old dialog stays in place.
        if (AppBaseDelegate.currentActivity == null) return;

        try {
            var dlg = DialogHelper.alertDialog;
            if (dlg != null && dlg.isShowing()) {
                dlg.dismiss();
            }
        } catch (Exception ignored) {

        } finally {
            // The shared reference is cleared even when dismiss throws, so a failed dismiss does
            // not leave the old dialog tracked.
            DialogHelper.alertDialog = null;
        }
        DialogHelper.alertDialog = new CustomAlertDialog(AppBaseDelegate.currentActivity);
        DialogHelper.alertDialog.setTitle(this.title);

        DialogHelper.alertDialog.setMessage(message);

        DialogHelper.alertDialog.setPositiveButton(this.positiveText, this.positiveListener);

        // A null negative text, which showSimpleDialog passes, leaves the dialog with only the
        // positive button.
        if (this.negativeText != null)
            DialogHelper.alertDialog.setNegativeButton(this.negativeText, this.negativeListener);

        try {
            // A failure to show is only logged, and the new dialog stays in the shared field.
            DialogHelper.alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
