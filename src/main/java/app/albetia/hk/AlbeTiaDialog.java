package app.albetia.hk;

import androidx.fragment.app.DialogFragment;

/**
 * The login screen's progress dialog. dismissEnabled is cleared before the screen itself
 * dismisses it, so the dialog can tell that dismissal from one the user made.
 */
public class AlbeTiaDialog extends DialogFragment {
    public boolean dismissEnabled = true;
}
