package app.table2;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import app.model4.TransactionType;
import app.toprank.OrderListener;
import app.workspace.WorkspaceFragment;

/**
 * The screen of the transaction list: it owns the type picker's dialog and the handler its UI tasks
 * run on, and reloads its list when the picker changes the transaction type.
 */
public abstract class TransactionScreen extends WorkspaceFragment implements OrderListener {

    public Dialog dialog = null;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public abstract void changeTransType(TransactionType type);
}
