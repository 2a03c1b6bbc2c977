package androidx.biometric;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * The steps of BiometricFragment's authentication-error handling, for the program's copy of its
 * error observer (app/dispatch/MultiCallback). Biometric 1.1.0 keeps several of these helpers
 * private, so they are done here from the fragment's and the view model's package-private members,
 * in the library's order.
 */
public final class BiometricErrorAccess {
    private static final String TAG = "BiometricFragment";

    private BiometricErrorAccess() {
    }

    /** The error code of a BiometricErrorData (passed as Object: the class is package-private). */
    public static int errorCode(Object errorData) {
        return ((BiometricErrorData) errorData).getErrorCode();
    }

    public static CharSequence errorMessage(Object errorData) {
        return ((BiometricErrorData) errorData).getErrorMessage();
    }

    public static int allowedAuthenticators(BiometricFragment fragment) {
        return fragment.mViewModel.getAllowedAuthenticators();
    }

    /** Marks the error handled, so the observer does not see it again. */
    public static void clearError(BiometricFragment fragment) {
        fragment.mViewModel.setAuthenticationError(null);
    }

    public static String fingerprintErrorString(Context context, int errorCode) {
        return ErrorUtils.getFingerprintErrorString(context, errorCode);
    }

    /** Who cancelled the prompt (0 internal, 1 user, 2 negative button, 3 client). */
    public static int canceledFrom(BiometricFragment fragment) {
        return fragment.mViewModel.getCanceledFrom();
    }

    public static boolean isDismissedInstantly(BiometricFragment fragment) {
        return fragment.mViewModel.isFingerprintDialogDismissedInstantly();
    }

    public static void setDismissedInstantly(BiometricFragment fragment, boolean instantly) {
        fragment.mViewModel.setFingerprintDialogDismissedInstantly(instantly);
    }

    public static Handler handler(BiometricFragment fragment) {
        return fragment.mHandler;
    }

    public static void dismiss(BiometricFragment fragment) {
        fragment.dismiss();
    }

    /** Whether the prompt shows the fingerprint dialog rather than the framework prompt. */
    public static boolean isUsingFingerprintDialog(BiometricFragment fragment) {
        if (Build.VERSION.SDK_INT < 28) {
            return true;
        }
        FragmentActivity activity = fragment.getActivity();
        if (activity != null && fragment.mViewModel.getCryptoObject() != null
                && DeviceUtils.shouldUseFingerprintForCrypto(activity, Build.MANUFACTURER, Build.MODEL)) {
            return true;
        }
        return Build.VERSION.SDK_INT == 28 && !PackageUtils.hasSystemFeatureFingerprint(fragment.getContext());
    }

    /** Reports the error to the client's callback, unless a credential is being confirmed or no result is awaited. */
    public static void sendErrorToClient(BiometricFragment fragment, final int errorCode, final CharSequence errorString) {
        final BiometricViewModel viewModel = fragment.mViewModel;
        if (viewModel.isConfirmingDeviceCredential()) {
            Log.v(TAG, "Error not sent to client. User is confirming their device credential.");
            return;
        }
        if (!viewModel.isAwaitingResult()) {
            Log.w(TAG, "Error not sent to client. Client is not awaiting a result.");
            return;
        }
        viewModel.setAwaitingResult(false);
        viewModel.getClientExecutor().execute(() -> viewModel.getClientCallback().onAuthenticationError(errorCode, errorString));
    }

    /** Shows the message in the fingerprint dialog's error state (the default text when null). */
    public static void showFingerprintErrorMessage(BiometricFragment fragment, CharSequence errorMessage) {
        CharSequence message = errorMessage != null ? errorMessage : fragment.getString(R.string.default_error_msg);
        fragment.mViewModel.setFingerprintDialogState(2);
        fragment.mViewModel.setFingerprintDialogHelpMessage(message);
    }

    /** Lets the user confirm the device credential instead (a lockout on a secured device). */
    public static void launchConfirmCredential(BiometricFragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            Log.e(TAG, "Failed to check device credential. Client FragmentActivity not found.");
            return;
        }
        KeyguardManager keyguardManager = KeyguardUtils.getKeyguardManager(activity);
        if (keyguardManager == null) {
            fragment.sendErrorAndDismiss(12, fragment.getString(R.string.generic_error_no_keyguard));
            return;
        }
        BiometricViewModel viewModel = fragment.mViewModel;
        CharSequence subtitle = viewModel.getSubtitle();
        CharSequence credentialDescription = subtitle != null ? subtitle : viewModel.getDescription();
        Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(viewModel.getTitle(), credentialDescription);
        if (intent == null) {
            fragment.sendErrorAndDismiss(14, fragment.getString(R.string.generic_error_no_device_credential));
            return;
        }
        viewModel.setConfirmingDeviceCredential(true);
        if (isUsingFingerprintDialog(fragment)) {
            viewModel.setPromptShowing(false);
            if (fragment.isAdded()) {
                FragmentManager manager = fragment.getParentFragmentManager();
                Fragment dialog = manager.findFragmentByTag("androidx.biometric.FingerprintDialogFragment");
                if (dialog != null) {
                    if (dialog.isAdded()) {
                        ((FingerprintDialogFragment) dialog).dismissAllowingStateLoss();
                    } else {
                        manager.beginTransaction().remove(dialog).commitAllowingStateLoss();
                    }
                }
            }
        }
        intent.setFlags(134742016);
        fragment.startActivityForResult(intent, 1);
    }
}
