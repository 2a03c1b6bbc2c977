/*
 * Holds the views that CashTransferFragment2 binds in onCreateView and reads in its theme,
 * language and input handlers. Every field starts null and stays null when the inflated layout
 * lacks the matching id.
 */
package cashtransfer;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustEditText;

/**
 * Fields are grouped as laid out: bank options row, account details, input fields, then the note
 * and confirm button.
 */
public final class CashTransferViews {
        public RelativeLayout bankOptionsContainer = null;
        public TextView bankNameCaption = null;
        public TextView bankNameValue = null;
        public TextView notAvailableCaption = null;

        public RelativeLayout accountDetailsContainer = null;
        public TextView bankAddressCaption = null;
        public TextView bankAddressValue = null;
        public View separator1 = null;
        public TextView accountNameCaption = null;
        public TextView accountNameValue = null;
        public View separator2 = null;
        public TextView accountNoCaption = null;
        public TextView accountNoValue = null;
        public TextView toAccountNoCaption = null;
        public CustEditText accountEdit = null;
        public CustEditText amountEdit = null;
        public TextView amountCaption = null;
        public CustEditText remarkEdit = null;
        public TextView remarkCaption = null;

        public TextView notePtValue = null;
        public View separator3 = null;
        public CustButton confirmButton = null;
        public TextView noteValue = null;

}
