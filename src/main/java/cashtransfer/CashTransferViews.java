package cashtransfer;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustEditText;

/**
 * Holds the views of one cash transfer screen; fields stay null until the fragment binds them in
 * onCreateView, and ids missing from the inflated layout also leave them null.
 */
public final class CashTransferViews {
        public RelativeLayout a = null;
        public TextView b = null;
        public TextView c = null;
        public TextView d = null;

        public RelativeLayout e = null;
        public TextView f = null;
        public TextView g = null;
        public View h = null;
        public TextView i = null;
        public TextView j = null;
        public View k = null;
        public TextView l = null;
        public TextView m = null;
        public TextView n = null;
        public CustEditText o = null;
        public CustEditText p = null;
        public TextView q = null;
        public CustEditText r = null;
        public TextView s = null;

        public TextView t = null;
        public View u = null;
        public CustButton v = null;
        public TextView w = null;

}
