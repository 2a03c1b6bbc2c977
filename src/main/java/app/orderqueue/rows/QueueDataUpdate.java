/*
 * Runs one of two deferred UI updates, chosen by mode. Mode 0 writes a string into a TextView and
 * styles it. Any other mode refills a HoldingListAdapter's header and detail rows from two lists,
 * recounts its items and notifies it. The untyped fields are cast according to mode, so the caller
 * must pass matching types.
 */
package app.orderqueue.rows;

import android.widget.TextView;

import app.fields.PriceColorizer;
import app.fields.StyleType;
import app.milavan.HoldingListAdapter;

import com.taltelin.mobilecore.uicomponent.wsview.UCOrderQueueView;

import java.util.ArrayList;

public class QueueDataUpdate implements Runnable {
    public final Object target;
    public final Object firstValue;
    public final Object secondValue;
    public final boolean emphasis;
    public final int mode;

    /**
     * In mode 0, field1 is the TextView, field2 is its String and target is not read. In any other
     * mode, target is the adapter and field1 and field2 are lists of lists.
     */
    public QueueDataUpdate(Object target, Object field1, Object field2, boolean bold, int mode) {
        this.mode = mode;
        this.target = target;
        this.firstValue = field1;
        this.secondValue = field2;
        this.emphasis = bold;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                TextView view = (TextView) firstValue;
                view.setText((String) secondValue == null ? "" : (String) secondValue);
                // As in OrderQueueTextUpdate, styling is applied only when SharedHelpers.isEmpty returns false.
                if (!android.support.v4.media.SharedHelpers.isEmpty((String) secondValue)) {
                    StyleType type = (UCOrderQueueView.sFlagHighlightMode) ? StyleType.ValSub : StyleType.StyleVal;
                    PriceColorizer.applyTextStyle(type, (TextView) firstValue, null, emphasis);
                    break;
                }
                break;
            // The adapter's lists are cleared first, so a null or empty argument leaves that
            // section empty; addAll copies the inner list references, not the rows.
            default:
                ((HoldingListAdapter) target).headerRows.clear();
                if (firstValue != null && ((ArrayList) firstValue).size() > 0) {
                    ((HoldingListAdapter) target).headerRows.addAll((ArrayList) firstValue);
                }
                ((HoldingListAdapter) target).detailRows.clear();
                if (secondValue != null && ((ArrayList) secondValue).size() > 0) {
                    ((HoldingListAdapter) target).detailRows.addAll((ArrayList) secondValue);
                }
                ((HoldingListAdapter) target).count = 0;
                // count is the total of all inner list sizes; for example, headers [[a,b],[c]] and
                // details [[d,e,f]] give 3 + 3 = 6.
                for (ArrayList arrayList1 : ((HoldingListAdapter) target).headerRows) {
                    ((HoldingListAdapter) target).count += arrayList1.size();
                }
                for (ArrayList arrayList1 : ((HoldingListAdapter) target).detailRows) {
                    ((HoldingListAdapter) target).count += arrayList1.size();
                }
                ((HoldingListAdapter) target).notifyDataSetChanged();
                break;
        }
    }
}
