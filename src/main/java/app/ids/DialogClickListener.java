/*
 * Routes a dialog button press by the kind fixed at construction: 0 logs out and closes a
 * RootActivity, 1 calls deleteSelected on a WatchlistFragment, and any other value resolves a
 * TicketFragment order prompt. The target is cast only when a button is clicked, so a target that
 * does not match its kind fails with a ClassCastException at that point.
 */
package app.ids;

import android.content.DialogInterface;

import com.taltelin.mobilecore.RootActivity;

import app.ticket.TicketFragment;
import app.order.list.WatchlistFragment;

/** Click listeners for dialogs **/
public class DialogClickListener implements DialogInterface.OnClickListener {

    public final Object target;

    public final int kind;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                final RootActivity act = (RootActivity) target;
                if (dialog instanceof DialogInterface && which == DialogInterface.BUTTON_POSITIVE) {
                    act.app.logout();
                    act.finish();
                    act.moveTaskToBack(true);
                }
                break;
            case 1: final WatchlistFragment frag = (WatchlistFragment) target;
                if (which == DialogInterface.BUTTON_POSITIVE) frag.deleteSelected();
                break;
            default:
                final TicketFragment vf = (TicketFragment) target;
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE: case DialogInterface.BUTTON_NEUTRAL:
                        // Negative and neutral both set state to 1, while any other which value
                        // leaves the fragment untouched.
                        vf.state = 1;
                    break;
                    case DialogInterface.BUTTON_POSITIVE:
                        vf.proceedOrder();
                    break;
                }
        }
    }
}
