package app.order.list;

import android.view.View;

import app.model4.AppDataKey;
import app.table.ui.BaseTableAdapter;
import app.table.ui.TableListener;
import app.table.ui.TableRowRenderer;

/**
 * Click handler for a row's up button, reported as BtnUp for the row index captured when the
 * listener was made.
 */
public class UpClickListener implements View.OnClickListener {

    public final QuotePanel owner;
    public final int position;

    public UpClickListener(QuotePanel owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        TableRowRenderer panel = owner;
        int rowIndex = position;
        TableListener adapter = panel.listener;

        if (adapter != null) {
            int x = panel.touchX;
            int y = panel.touchY;
            AppDataKey action = AppDataKey.BtnUp;

            // Assumes the panel's listener is a BaseTableAdapter and uses the last recorded touch
            // point of the panel.
            BaseTableAdapter baseAdapter = (BaseTableAdapter) adapter;
            baseAdapter.dispatchCellClick(v, x, y, action, rowIndex);
        }
    }
}
