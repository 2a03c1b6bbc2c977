/*
 * Runs one of several small UI updates, chosen by mode, on a target with two arguments whose types
 * each mode fixes; OrderRowHolder posts it to the UI thread. Mode 0 writes an order's status and
 * colour into an OrderRowHolder, and mode 1 sets a TextView's text. Modes 2 to 4 set labels or
 * fields on fragments, and mode 5 and every other mode replace a RecordListAdapter's two lists. A
 * target or argument of the wrong type for its mode throws ClassCastException at the cast.
 */
package app.portfolio;

import android.widget.EditText;
import android.widget.TextView;

import app.account.Order;
import app.fields.PriceColorizer;
import app.fields.QuoteFormatter;
import app.model4.OrderStatus;
import app.task3.RecordListAdapter;
import app.toprank.TopRankFragment;
import app.albetia.hk.BrokerLoginFragment;
import app.albetia.hk.LoginViewHolder;
import app.albetia.hk.AlbeTiaHkFragment;

import java.util.ArrayList;

public class UiUpdateTask implements Runnable {
    public final Object target;
    /**
     * Selects the branch of run: values 0 to 5 have their own cases, and every other value reaches
     * the default.
     */
    public final int mode;
    public final Object firstArg;
    public final Object secondArg;

    public UiUpdateTask(Object target, Object firstArg, Object secondArg, int mode) {
        this.mode = mode;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    @Override // java.lang.Runnable
    public void run() {
        switch (this.mode) {
            case 0:
                // The first argument is the OrderStatus and the second is the Order whose smf
                // field goes to PriceColorizer; nothing happens when the row has no status label.
                if (((OrderRowHolder) this.target).labels.statusView != null) {
                    ((OrderRowHolder) this.target).labels.statusView.setText(QuoteFormatter.statusLabel((OrderStatus) this.firstArg, false));
                    PriceColorizer.applyOrderStatusColor((OrderStatus) this.firstArg, ((OrderRowHolder) this.target).labels.statusView, ((Order) this.secondArg).smf, false);
                }
                return;
            case 1:
                TextView textView = (TextView) this.firstArg;
                // The first argument is the TextView and the second its text; a null text becomes
                // the empty string, and a null view is skipped.
                if (textView != null) {
                    String text = (String) this.secondArg;
                    if (text == null) {
                        text = "";
                    }
                    textView.setText(text);
                }
                return;
            case 2:
                // The first and second arguments are the texts for TopRankFragment's category and
                // type labels.
                TextView rankCatView = ((TopRankFragment) this.target).rankCatView;
                if (rankCatView != null) {
                    rankCatView.setText((String) this.firstArg);
                }
                TextView rankTypeView = ((TopRankFragment) this.target).rankTypeView;
                if (rankTypeView != null) {
                    rankTypeView.setText((String) this.secondArg);
                }
                return;
            case 3:
                // The first argument fills the login id field and the second fills the password
                // field.
                EditText loginIdField = (EditText) ((BrokerLoginFragment) this.target).views.editLoginId;
                if (loginIdField != null) {
                    loginIdField.setText((String) this.firstArg);
                }
                EditText passwordField = (EditText) ((BrokerLoginFragment) this.target).views.editPassword;
                if (passwordField != null) {
                    passwordField.setText((String) this.secondArg);
                }
                return;
            case 4:
                LoginViewHolder views = ((AlbeTiaHkFragment) this.target).views;
                if (views != null) {
                    // Without a separate label, the second text is appended to the first.
                    boolean appendSecond = views.switchLabel == null;
                    TextView passwordLabel = views.passwordLabel;
                    if (passwordLabel != null) {
                        // For example, first "A" and second "B" with no switchLabel give "AB";
                        // with a switchLabel, the password label gets "A" and the switch label
                        // "B".
                        passwordLabel.setText(((String) this.firstArg) + (appendSecond ? (String) this.secondArg : ""));
                    }
                    TextView switchLabel = ((AlbeTiaHkFragment) this.target).views.switchLabel;
                    if (switchLabel != null) {
                        switchLabel.setText((String) this.secondArg);
                    }
                }
                return;
            case 5:
                ((RecordListAdapter) this.target).items.clear();
                ((RecordListAdapter) this.target).altItems.clear();
                // Both lists were emptied first, so a null or empty argument leaves its list empty
                // when the adapter is notified.
                ArrayList firstList = (ArrayList) this.firstArg;
                if (firstList != null && firstList.size() > 0) {
                    ((RecordListAdapter) this.target).items.addAll((ArrayList) this.firstArg);
                }
                ArrayList secondList = (ArrayList) this.secondArg;
                if (secondList != null && secondList.size() > 0) {
                    ((RecordListAdapter) this.target).altItems.addAll((ArrayList) this.secondArg);
                }
                ((RecordListAdapter) this.target).notifyDataSetChanged();
                return;
            // Same replacement as mode 5, but here both arguments must be non-null lists.
            default:
                ((RecordListAdapter) this.target).items.clear();
                ((RecordListAdapter) this.target).items.addAll((ArrayList) this.firstArg);
                ((RecordListAdapter) this.target).altItems.clear();
                ((RecordListAdapter) this.target).altItems.addAll((ArrayList) this.secondArg);
                ((RecordListAdapter) this.target).notifyDataSetChanged();
                return;
        }
    }
}
