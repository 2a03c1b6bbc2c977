/*
 * Runnable that applies one boolean to a screen chosen by mode. Mode 0 toggles a portfolio row's
 * profit label, mode 1 resets a cash transfer screen and shows its account step, and any other
 * mode enables or disables the stock transfer form and swaps which labels are shown.
 */
package app.portfolio;

import android.view.View;
import androidx.fragment.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cashtransfer.CashTransferConfirmFragment;
import cashtransfer.CashTransferFragment;
import cashtransfer.CashTransferFragment2;
import app.stocktransfer.StockTransferFragment3;

import com.taltelin.mobilecore.customctrl.CustButton;
import com.taltelin.mobilecore.customctrl.CustEditText;

public final class VisibilityTask implements Runnable {
    public final int mode;
    public final Object target;
    public final boolean value;

    public VisibilityTask(Object target, boolean value, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                PortfolioView portView = (PortfolioView) this.target;
                boolean flag = this.value;
                TextView textView = portView.views.profitView;
                if (textView != null) {
                    // True hides the label with INVISIBLE, so it keeps its space in the row
                    // layout.
                    textView.setVisibility(flag ? View.INVISIBLE : View.VISIBLE);
                }
                return;
            case 1:
                CashTransferFragment transferFragment = (CashTransferFragment) this.target;
                boolean flag2 = this.value;
                // Nothing happens until the fragment's content view exists, since its id is needed
                // for the fragment replace below.
                if (transferFragment.viewHolder.contentView != null) {
                    CashTransferConfirmFragment confirmFragment = transferFragment.subFragment;
                    if (confirmFragment != null) {
                        confirmFragment.onTransferInfoLoaded(null);
                    }
                    ScrollView scrollView = transferFragment.viewHolder.scrollView;
                    if (scrollView != null) {
                        scrollView.smoothScrollTo(0, 0);
                    }
                    CashTransferFragment2 fragment2 = transferFragment.accountFragment;
                    if (fragment2 != null) {
                        // A true value clears the account inputs before that step is shown again.
                        if (flag2) {
                            fragment2.clearInputs();
                        }
                        FragmentManager fragmentManager = transferFragment.getChildFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // Added to the back stack so Back returns to the previous child;
                        // commitAllowingStateLoss lets it run even after the state has been saved.
                        transaction.replace(transferFragment.viewHolder.contentView.getId(), transferFragment.accountFragment);
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                    }
                }
                return;
            default:
                StockTransferFragment3 transferFragment3 = (StockTransferFragment3) this.target;
                boolean flag3 = this.value;
                // The type, payee, quantity and confirm controls are all enabled or disabled
                // together by the value.
                ViewGroup viewGroup = (ViewGroup) transferFragment3.views.typeOptionsContainer;
                if (viewGroup != null) {
                    viewGroup.setEnabled(flag3);
                }
                viewGroup = (ViewGroup) transferFragment3.views.payeeOptionsContainer;
                if (viewGroup != null) {
                    viewGroup.setEnabled(flag3);
                }
                CustEditText qtyEdit = (CustEditText) transferFragment3.views.qtyField;
                if (qtyEdit != null) {
                    qtyEdit.setEnabled(flag3);
                }
                Button button = (CustButton) transferFragment3.views.confirmButton;
                if (button != null) {
                    button.setEnabled(flag3);
                }
                TextView textView2 = transferFragment3.views.notAvailableLabel;
                if (textView2 != null) {
                    // The not-available label shows only when the form is disabled, the opposite
                    // of the value labels below.
                    textView2.setVisibility(flag3 ? View.GONE : View.VISIBLE);
                }
                textView2 = transferFragment3.views.payeeValue;
                if (textView2 != null) {
                    textView2.setVisibility(flag3 ? View.VISIBLE : View.GONE);
                }
                textView2 = transferFragment3.views.typeValue;
                if (textView2 != null) {
                    textView2.setVisibility(flag3 ? View.VISIBLE : View.GONE);
                }
                textView2 = transferFragment3.views.maxQtyCaption;
                if (textView2 != null) {
                    textView2.setVisibility(flag3 ? View.VISIBLE : View.GONE);
                }
                textView2 = transferFragment3.views.maxQtyValue;
                if (textView2 != null) {
                    textView2.setVisibility(flag3 ? View.VISIBLE : View.GONE);
                }
                return;
        }
    }
}
