package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.evnotra.EvnoTraFragment;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.ids.ViewIds;
import app.rightsub.RightSubTicketFragment;

import brokerstub.TradeBook;
import brokerstub.TradeMsg;

import fix.DataType;
import fix.FieldId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/**
 * The VN workspace's rights subscription of otpuser (asked a one-time password at login too), from
 * the start: the cell's options menu opens the rights (EvnoTra), which list the rights the stand-in
 * offers on the account's holdings (with their sub rate); a row's exec button opens the
 * subscription ticket of that right (with the account's buying power), whose confirm page shows
 * the subscription and sends it with the one-time password, which the stand-in checks (a wrong one
 * is refused) before it registers the subscription. The list, asked again at its query key
 * (nothing asks it after a subscription), shows the rights exercised.
 */
@RunWith(RobolectricTestRunner.class)
// the ticket's boxes are drawn as on a device
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VnRightsTest extends VnWorkspaceJobs {
    @Test
    public void aRightsRowsTicketSubscribes() throws Exception {
        RootActivity root = loggedInWithOtp();
        EvnoTraFragment rights = open(root, "EvnoTra^None", EvnoTraFragment.class);
        View screen = rights.getView();
        ListView table = screen.findViewById(ViewIds.view_TableContent).findViewById(ViewIds.custom_wrapped_section_listview);
        // the table shows its rows (the newest first: SHB's)
        assertTrue(STUB.trade.log + "\n" + tree(screen), ProgramStarter.until(() -> {
            return AccountJobsTest.texts(table).contains("SAIGON-HANOI BANK RIGHTS");
        }, 30000L));
        // SHB's row shows the entitlement id the stand-in gave that right and its sub rate (from:to)
        String shbRow = null;
        for (int i = 0; i < table.getChildCount(); i++) {
            if (AccountJobsTest.texts(table.getChildAt(i)).contains("SAIGON-HANOI BANK RIGHTS")) {
                shbRow = AccountJobsTest.texts(table.getChildAt(i));
            }
        }
        String rate = QuoteFormatter.formatDefault(QuoteColumn.FormatSubRatio, Double.parseDouble(right("RISHB", FieldId.RATE_FROM)))
                + ":" + QuoteFormatter.formatDefault(QuoteColumn.FormatSubRatio, Double.parseDouble(right("RISHB", FieldId.RATE_TO)));
        assertTrue(shbRow + " " + rate, shbRow != null && shbRow.contains("RISHB") && shbRow.contains(rate));
        ImageButton exec = first(table, ImageButton.class);
        assertTrue(tree(screen), exec != null);
        // the row's key shows the subscription's art and word, not the order book's amend
        android.content.res.Resources res = exec.getResources();
        int art = res.getIdentifier("btn_confirm_rightsub_normal", "drawable", res.getResourcePackageName(app.ids.DrawableIds.btn_confirm_rightsub));
        assertTrue(tree(screen), org.robolectric.Shadows.shadowOf(exec.getDrawable().getCurrent()).getCreatedFromResId() == art);
        ProgramStarter.tap(exec);
        assertTrue(tree(root.getWindow().getDecorView()), ProgramStarter.until(() -> found(root.getSupportFragmentManager()) != null
                && found(root.getSupportFragmentManager()).getView() != null
                && AccountJobsTest.texts(found(root.getSupportFragmentManager()).getView()).contains("SHB"), 30000L));
        RightSubTicketFragment subscription = found(root.getSupportFragmentManager());
        View ticket = subscription.getView();
        // the ticket's buying power and available balance: the account's free cash that the stand-in
        // answered with (UQ34), as the ticket formats it
        TradeBook.Account account = STUB.trade.book.clients.get("otpuser").accounts.get(0);
        String power = QuoteFormatter.formatDefault(QuoteColumn.FormatBuyPower, STUB.trade.book.availableCash(account, "VND"));
        TextView buyingPower = ticket.findViewById(ViewIds.lblVal_BP);
        TextView available = ticket.findViewById(ViewIds.lblVal_AvailBal);
        assertTrue(STUB.trade.log + "\n" + tree(ticket), ProgramStarter.until(() -> buyingPower.isShown() && buyingPower.getHeight() > 0
                && power.equals(buyingPower.getText().toString()) && available.getText().toString().replace(",", "").contains(
                String.format(java.util.Locale.US, "%.0f", STUB.trade.book.availableCash(account, "VND"))), 30000L));
        // their boxes' fill keeps their text readable
        for (int id : new int[] {ViewIds.lblVal_BP, ViewIds.lblVal_AvailBal, ViewIds.lblVal_MaxWithDrawBal}) {
            assertTrue(tree(ticket), readable(ticket.findViewById(id)));
        }
        // 100 rights typed on the ticket's pad, its confirm: the confirm page (with the one-time
        // password the stand-in sent to the client's phone) shows the subscription, whose confirm
        // sends it; a wrong password first is refused and registers nothing
        ProgramStarter.tap(ticket.findViewById(ViewIds.EditQty).findViewById(ViewIds.edit_right));
        OrderJobsTest.type(ticket.findViewById(ViewIds.ucview_NumPad), "100");
        ProgramStarter.step();
        View order = ticket.findViewById(ViewIds.btn_Confirm);
        assertTrue(tree(ticket), order.isShown() && order.getHeight() > 0);
        ProgramStarter.tap(order);
        assertTrue(STUB.trade.log + "\n" + tree(ticket), ProgramStarter.until(() -> subscription.helper.isResumed()
                && subscription.helper.getView() != null && subscription.helper.getView().isShown()
                && STUB.trade.book.accounts.otpOf("otpuser") != null, 30000L));
        View confirm = subscription.helper.getView();
        assertTrue(tree(confirm), ProgramStarter.until(() -> AccountJobsTest.texts(confirm).contains("RISHB")
                && AccountJobsTest.texts(confirm).contains(account.accountNo) && AccountJobsTest.texts(confirm).contains("100"), 30000L));
        View send = confirm.findViewById(ViewIds.btn_Confirm);
        TextView secKey = confirm.findViewById(ViewIds.edit_SecKey).findViewById(ViewIds.edit_right);
        assertTrue(tree(confirm), send.isShown() && send.getHeight() > 0 && secKey.isShown());
        String otp = STUB.trade.book.accounts.otpOf("otpuser");
        secKey.setText(otp.equals("000000") ? "111111" : "000000");
        ProgramStarter.step();
        ProgramStarter.tap(send);
        assertTrue(STUB.trade.log.toString(), ProgramStarter.until(() -> STUB.trade.log.toString().contains("OTP002"), 30000L));
        assertTrue(right("RISHB", FieldId.REGISTERED_QTY), right("RISHB", FieldId.REGISTERED_QTY) == null || "0".equals(right("RISHB", FieldId.REGISTERED_QTY)));
        secKey.setText(otp);
        ProgramStarter.step();
        ProgramStarter.tap(send);
        assertTrue(STUB.trade.log + "\n" + tree(confirm), ProgramStarter.until(() -> "100".equals(right("RISHB", FieldId.REGISTERED_QTY)), 30000L));
        // the back key closes the ticket; the rights list, asked again at its query key, shows the
        // 100 exercised and the 100 left of SHB's 200
        android.app.Dialog popover = root.commonPopover.getDialog();
        popover.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        popover.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(ProgramStarter.until(() -> !popover.isShowing(), 30000L));
        ProgramStarter.tap(screen.findViewById(ViewIds.btn_Query_Icon));
        assertTrue(STUB.trade.log + "\n" + tree(screen), ProgramStarter.until(() -> {
            for (int i = 0; i < table.getChildCount(); i++) {
                java.util.List<String> row = WorkspaceLayoutJobTest.texts(table.getChildAt(i));
                if (row.contains("RISHB") && row.subList(row.size() - 2, row.size()).equals(java.util.Arrays.asList("100", "100"))) {
                    return true;
                }
            }
            return false;
        }, 30000L));
    }

    /** The text's colour against its box's fill: a contrast of 4.5 at least. */
    static boolean readable(TextView text) {
        android.graphics.Bitmap box = android.graphics.Bitmap.createBitmap(text.getWidth(), text.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.drawable.Drawable fill = text.getBackground().getConstantState().newDrawable(text.getResources());
        fill.setBounds(0, 0, box.getWidth(), box.getHeight());
        fill.draw(new android.graphics.Canvas(box));
        double a = luminance(box.getPixel(text.getWidth() / 2, text.getHeight() / 2)), b = luminance(text.getCurrentTextColor());
        return (Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05) >= 4.5;
    }

    static double luminance(int color) {
        double l = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = ((color >> (16 - 8 * i)) & 0xff) / 255.0;
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /** A field of an entitlement of otpuser's account (its rate, the rights subscribed), as the stand-in holds it. */
    static String right(String entitlement, FieldId field) {
        TradeMsg q = new TradeMsg("UQ257");
        q.groupOrAdd(TradeBook.G_DEFAULT).add().put(FieldId.CLIENT_ID.tag, STUB.trade.book.clients.get("otpuser").accounts.get(0).accountNo);
        for (Map<Integer, String> r : STUB.trade.book.handle("otpuser", q).groupOrAdd(DataType.RIGHTS_FOR_SUB.code).records) {
            if (entitlement.equals(r.get(FieldId.ENTITLEMENT_ID.tag))) {
                return r.get(field.tag);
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
