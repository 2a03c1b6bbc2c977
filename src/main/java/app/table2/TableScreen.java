package app.table2;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.taltelin.mobilecore.workspace.core.table.TableBaseView;

import java.util.ArrayList;

import app.model4.TransactionType;
import app.toprank.OrderListener;
import app.ui3.DropDownDialog;
import app.workspace.WorkspaceFragment;

/**
 * A list screen with a table and a transaction-type picker: the picker (contentView) shows items in
 * dialog, and the screen reloads its rows when the picker changes the type. The concrete screen
 * says what a row action and a cell tap do.
 */
public abstract class TableScreen extends WorkspaceFragment implements OrderListener {

    public TableBaseView tableView = null;
    /** While set, the table takes no taps (util2.ViewUpdateTask). */
    public boolean inactive = false;

    public ItemSelector contentView = null;
    public DropDownDialog dialog = null;
    public final ArrayList<TransactionType> items = new ArrayList<>();
    public TransactionType selectedItem = null;

    /** The row and column of the last tapped cell, and the number of rows and the action mode a row action uses. */
    public int row = Integer.MIN_VALUE;
    public int column = Integer.MIN_VALUE;
    public int rows = 0;
    public int actionMode = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());

    /** Loads the rows of the transaction type the picker chose. */
    public abstract void changeTransType(TransactionType type);

    /** Runs the row action of the tapped view. */
    public abstract void handleAction(View view, int rows, int actionMode);

    /** Handles a tap on a table cell. */
    public abstract void onCellClick(View view, int row, int column);
}
