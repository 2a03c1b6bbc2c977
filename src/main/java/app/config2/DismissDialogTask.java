/*
 * Dismisses the shared alert dialog and clears DialogHelper.alertDialog, but only while that
 * dialog is showing.
 */
package app.config2;

public class DismissDialogTask implements Runnable {
    public DismissDialogTask() {
    }

    @Override
    public void run() {
        var dlg = DialogHelper.alertDialog;
        if (dlg != null && dlg.isShowing()) {
            dlg.dismiss();
            DialogHelper.alertDialog = null;
        }
    }
}
