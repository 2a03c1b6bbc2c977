package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.evnotra.EvnoTraFragment;
import app.ids.ViewIds;
import app.rightsub.RightSubTicketFragment;

import brokerstub.TradeBook;
import brokerstub.TradeMsg;

import fix.DataType;
import fix.FieldId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The VN workspace's rights subscription, from the start: the cell's options menu opens the
 * rights (EvnoTra), which list the rights the stand-in offers on the account's holdings; a row's
 * exec button opens the subscription ticket of that right, whose confirm page sends the
 * subscription, which the stand-in registers.
 */
@RunWith(RobolectricTestRunner.class)
public class VnRightsTest extends VnWorkspaceJobs {
    @Test
    public void aRightsRowsTicketSubscribes() throws Exception {
        RootActivity root = loggedIn();
        EvnoTraFragment rights = open(root, "EvnoTra^None", EvnoTraFragment.class);
        View screen = rights.getView();
        ListView table = screen.findViewById(ViewIds.view_TableContent).findViewById(ViewIds.custom_wrapped_section_listview);
        // the user scrolls the table to its rows (the newest first: SHB's)
        assertTrue(STUB.trade.log + "\n" + tree(screen), ProgramStarter.until(() -> {
            table.setSelection(1);
            return AccountJobsTest.texts(table).contains("SAIGON-HANOI BANK RIGHTS");
        }, 30000L));
        // SHB's row shows the entitlement id the stand-in gave that right
        String shbRow = null;
        for (int i = 0; i < table.getChildCount(); i++) {
            if (AccountJobsTest.texts(table.getChildAt(i)).contains("SAIGON-HANOI BANK RIGHTS")) {
                shbRow = AccountJobsTest.texts(table.getChildAt(i));
            }
        }
        assertTrue(shbRow, shbRow != null && shbRow.contains("RISHB"));
        ImageButton exec = first(table, ImageButton.class);
        assertTrue(tree(screen), exec != null);
        exec.performClick();
        assertTrue(tree(root.getWindow().getDecorView()), ProgramStarter.until(() -> found(root.getSupportFragmentManager()) != null
                && found(root.getSupportFragmentManager()).getView() != null
                && AccountJobsTest.texts(found(root.getSupportFragmentManager()).getView()).contains("SHB"), 30000L));
        RightSubTicketFragment subscription = found(root.getSupportFragmentManager());
        View ticket = subscription.getView();
        // 100 rights typed on the ticket's pad, its confirm: the confirm page (with the one-time
        // password the stand-in sent to the client's phone), whose confirm sends the subscription
        ticket.findViewById(ViewIds.EditQty).findViewById(ViewIds.edit_right).requestFocus();
        OrderJobsTest.type(ticket.findViewById(ViewIds.ucview_NumPad), "100");
        ProgramStarter.step();
        ticket.findViewById(ViewIds.btn_Confirm).performClick();
        assertTrue(STUB.trade.log + "\n" + tree(ticket), ProgramStarter.until(() -> subscription.helper.isResumed()
                && subscription.helper.getView() != null && subscription.helper.getView().isShown()
                && STUB.trade.book.accounts.otpOf("demo") != null, 30000L));
        View confirm = subscription.helper.getView();
        ((TextView) confirm.findViewById(ViewIds.edit_SecKey).findViewById(ViewIds.edit_right)).setText(STUB.trade.book.accounts.otpOf("demo"));
        ProgramStarter.step();
        confirm.findViewById(ViewIds.btn_Confirm).performClick();
        assertTrue(STUB.trade.log + "\n" + tree(confirm), ProgramStarter.until(() -> "100".equals(registered("RISHB")), 30000L));
    }

    /** The rights of an entitlement the account has subscribed to, as the stand-in holds them. */
    static String registered(String entitlement) {
        TradeMsg q = new TradeMsg("UQ257");
        q.groupOrAdd(TradeBook.G_DEFAULT).add().put(FieldId.CLIENT_ID.tag, "C10001");
        for (Map<Integer, String> r : STUB.trade.book.handle("demo", q).groupOrAdd(DataType.RIGHTS_FOR_SUB.code).records) {
            if (entitlement.equals(r.get(FieldId.ENTITLEMENT_ID.tag))) {
                return r.get(FieldId.REGISTERED_QTY.tag);
            }
        }
        return null;
    }

    /** The subscription ticket shown, among the fragments and their children. */
    static RightSubTicketFragment found(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof RightSubTicketFragment && f.isResumed()) {
                return (RightSubTicketFragment) f;
            }
            RightSubTicketFragment in = found(f.getChildFragmentManager());
            if (in != null) {
                return in;
            }
        }
        return null;
    }
}
