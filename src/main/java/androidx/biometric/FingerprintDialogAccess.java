package androidx.biometric;

/**
 * FingerprintDialogFragment's package-private members, for the program's posted runnables
 * (app/task2/DispatchRunnable).
 */
public final class FingerprintDialogAccess {
    private FingerprintDialogAccess() {
    }

    /** Puts the dialog back to its fingerprint prompt (icon and help text). */
    public static void resetDialog(FingerprintDialogFragment dialog) {
        dialog.resetDialog();
    }
}
