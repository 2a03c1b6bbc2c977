package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ids.ViewIds;
import app.message.LedgerUpdate;
import app.message.Message;
import app.stockholding.StockHoldingFragment;
import app.stocktransfer.StockTransferFragment2;
import app.trade.settings.TradeSettings;

import brokerstub.TradeBook;

import fix.RequestType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

/**
 * The VN stock transfer, from the start: the header's right button opens the holdings, a
 * holding's transfer button opens the transfer form (the payee, the quantity the stand-in allows);
 * a quantity and its confirm bring the confirm page in the form's place (the account, the stock,
 * the payee), with the one-time password, whose confirm sends the transfer: the stand-in's holding
 * falls by it.
 */
@RunWith(RobolectricTestRunner.class)
// the frames are drawn as on a device
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VnStockTransferTest extends VnWorkspaceJobs {
    @Test
    public void aHoldingIsTransferred() throws Exception {
        TradeBook.Account account = STUB.trade.book.clients.get("demo").accounts.get(0);
        long held = account.holdings.get("SHB");
        RootActivity root = loggedIn();
        View area = holdingsArea(root, "SHB");
        // a buy filled while a holdings reply is on its way: the area, settled open (its frames drawn,
        // as on a device) once its first replies landed, swiped shut and opened again by the header's
        // button, asks again; the stand-in's reply (no HPG) waits to be sent, its log held, while
        // HPG x800 is bought and pushed; that older reply then lands: the pushed holding stays
        Map<?, ?> asked = TradeSettings.getInstance().messages;
        View decor = root.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        DrawerLayout drawer = (DrawerLayout) root.views.drawer;
        assertTrue(ProgramStarter.until(() -> HoldingsWorkspaceTest.draw(decor, frame) && drawer.isDrawerOpen(area)
                && asked.values().stream().noneMatch(m -> m instanceof LedgerUpdate), 30000L));
        ProgramStarter.drag(drawer, area.getWidth() * 0.75f, 0);
        assertTrue(ProgramStarter.until(() -> HoldingsWorkspaceTest.draw(decor, frame) && !drawer.isDrawerVisible(area), 30000L));
        synchronized (STUB.trade.log) {
            ProgramStarter.tap(root.findViewById(ViewIds.btn_area_right));
            boolean asking = ProgramStarter.until(() -> HoldingsWorkspaceTest.draw(decor, frame)
                    && asked.values().stream().anyMatch(m -> ((Message) m).requestType == RequestType.StockHoldingAll.ordinal())
                    && waiting() > 0, 30000L);
            assertTrue(waiting() + " " + asked.values().stream().map(m -> m.getClass().getSimpleName() + ":" + ((Message) m).requestType + ":" + ((Message) m).sentAt)
                    .collect(java.util.stream.Collectors.toList()) + " " + STUB.trade.log, asking);
            // each asked reply built and waiting (one held up elsewhere by the stand-in, the test goes on without it)
            ProgramStarter.until(() -> waiting() >= asked.values().stream().filter(m -> m instanceof LedgerUpdate).count(), 10000L);
            STUB.trade.book.handle("demo", AccountJobsTest.order("C10001", "HPG", "B", 800));
            assertTrue(tree(area), ProgramStarter.until(() -> AccountJobsTest.texts(area).contains("HPG"), 30000L));
        }
        assertTrue(ProgramStarter.until(() -> asked.values().stream().noneMatch(m -> m instanceof LedgerUpdate), 30000L));
        ProgramStarter.step();
        assertTrue(tree(area), AccountJobsTest.texts(area).contains("HPG"));
        StockHoldingFragment holdings = found(root.getSupportFragmentManager(), area);
        View row = rowOf(area, "SHB");
        ImageButton transfer = first(row, ImageButton.class);
        assertTrue(tree(row), transfer != null);
        ProgramStarter.tap(transfer);
        assertTrue(tree(area), ProgramStarter.until(() -> holdings.transferPopover.isResumed() && holdings.transferPopover.getView() != null, 30000L));
        StockTransferFragment2 transferScreen = holdings.transferPopover;
        View form = transferScreen.getView();
        assertTrue(tree(form), ProgramStarter.until(() -> AccountJobsTest.texts(form).contains("C10007")
                && AccountJobsTest.texts(form).contains(String.format(Locale.US, "%,d", account.holdings.get("SHB"))), 30000L));
        // 500 typed on the quantity's pad, the form's confirm: the confirm page, with the one-time
        // password the stand-in sent to the client's phone, whose confirm sends the transfer
        ProgramStarter.tap(form.findViewById(ViewIds.txt_Qty));
        OrderJobsTest.type(transferScreen.quoteFragment.numPad, "500");
        ProgramStarter.tap(transferScreen.quoteFragment.numPad.findViewById(ViewIds.btn_keypad_Confirm));
        ProgramStarter.step();
        ProgramStarter.tap(form.findViewById(ViewIds.btn_Confirm));
        assertTrue(STUB.trade.log + "\n" + tree(form), ProgramStarter.until(() -> transferScreen.childFragment.isResumed()
                && transferScreen.childFragment.getView() != null && transferScreen.childFragment.getView().isShown()
                && STUB.trade.book.accounts.otpOf("demo") != null, 30000L));
        View confirm = transferScreen.childFragment.getView();
        // the confirm page takes the form's place and names the account the shares go from and the stock
        assertTrue(tree(confirm), ProgramStarter.until(() -> AccountJobsTest.texts(confirm).contains("C10001")
                && AccountJobsTest.texts(confirm).contains("SHB") && AccountJobsTest.texts(confirm).contains("C10007")
                && (transferScreen.quoteFragment.getView() == null || !transferScreen.quoteFragment.getView().isShown()), 30000L));
        ((TextView) confirm.findViewById(ViewIds.edit_SecKey).findViewById(ViewIds.edit_right)).setText(STUB.trade.book.accounts.otpOf("demo"));
        ProgramStarter.step();
        ProgramStarter.tap(confirm.findViewById(ViewIds.btn_Confirm));
        assertTrue(STUB.trade.log + "\n" + tree(confirm), ProgramStarter.until(() -> account.holdings.get("SHB") == held - 500, 30000L));
        // the holdings area shows the holding the stand-in then pushes
        assertTrue(tree(area), ProgramStarter.until(() -> AccountJobsTest.texts(rowOf(area, "SHB")).contains(String.format(Locale.US, "%,d", held - 500)), 30000L));
    }

    /** The stand-in's replies computed and waiting to be sent (their log line held). */
    static long waiting() {
        return Thread.getAllStackTraces().values().stream().filter(t -> Arrays.toString(t).contains("TradeService.note")).count();
    }

    /** The holdings screen in the area (a VN layout's cells hold others), among the fragments and their children. */
    static StockHoldingFragment found(FragmentManager fm, View area) {
        for (Fragment f : fm.getFragments()) {
            View v = f.getView();
            while (v != null && v != area) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (f instanceof StockHoldingFragment && f.isResumed() && v != null) {
                return (StockHoldingFragment) f;
            }
            StockHoldingFragment in = found(f.getChildFragmentManager(), area);
            if (in != null) {
                return in;
            }
        }
        return null;
    }

    /** The table row under the view that shows the text. */
    static View rowOf(View view, String text) {
        if (view instanceof android.widget.ListView) {
            ViewGroup list = (ViewGroup) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AccountJobsTest.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View in = rowOf(((ViewGroup) view).getChildAt(i), text);
                if (in != null) {
                    return in;
                }
            }
        }
        return null;
    }
}
