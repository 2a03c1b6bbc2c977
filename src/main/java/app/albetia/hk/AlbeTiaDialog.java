package app.albetia.hk;

import androidx.fragment.app.DialogFragment;

/**
 * The login screen's HK login prompt (LoginFragment.progressDialog). dismissEnabled is cleared
 * before the screen itself dismisses it, so the dialog can tell that dismissal from one the user
 * made. listener is the login screen that opened it.
 */
public class AlbeTiaDialog extends DialogFragment {
    public boolean dismissEnabled = true;
    public AlbeTiaListener listener;
}
