package androidx.biometric;

/**
 * BiometricFragment's package-private members, for the program's posted callbacks and the observer of the fingerprint
 * dialog's cancel request (common/ClientContext).
 */
public final class BiometricFragmentAccess {
    private BiometricFragmentAccess() {
    }

    /** The user cancelled the fingerprint dialog: cancels, dismisses, and clears the request. */
    public static void cancelFromUser(BiometricFragment fragment) {
        fragment.cancelAuthentication(BiometricFragment.CANCELED_FROM_USER);
        fragment.dismiss();
        fragment.mViewModel.setFingerprintDialogCancelPending(false);
    }

    /** Sends the error to the client's callback, then dismisses the prompt. */
    public static void sendErrorAndDismiss(BiometricFragment fragment, int errorCode, CharSequence errorString) {
        fragment.sendErrorAndDismiss(errorCode, errorString);
    }
}
