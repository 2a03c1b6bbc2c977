/*
 * Relays BiometricPrompt results to the owning LoginFragment: success calls onAuthReady, a failed
 * attempt does nothing, and an error reports its message and its numeric code as text through
 * onLoginResult.
 */
package app.workspace;

import java.util.Locale;

import androidx.biometric.BiometricPrompt;

public class BiometricCallback extends BiometricPrompt.AuthenticationCallback {
    public final LoginFragment owner;

    @Override
    public void onAuthenticationError(int errCode, CharSequence errString) {
        String result1 = null;
        String result2 = String.format(Locale.US, "%d", errCode);

        // Only these six codes copy errString into result1; any other code leaves it null, and the
        // emptiness check below is tested before anything is reported.
        switch (errCode) {
            case 1:
            case 3:
            case 7:
            case 9:
            case 11:
            case 12:
                result1 = String.format(Locale.US, "%s", errString);
                break;
        }

        if (!android.support.v4.media.SharedHelpers.isEmpty(result1))
            owner.onLoginResult(result1, result2);
    }

    @Override
    public void onAuthenticationFailed() {
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        owner.onAuthReady();
    }

    public BiometricCallback(LoginFragment owner) {
        this.owner = owner;
    }
}
