package com.taltelin.mobilecore;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.clientinfo.ClientInfoFragment;
import app.ids.ViewIds;

import brokerstub.TradeBook;
import brokerstub.TradeMsg;

import fix.DataType;
import fix.FieldId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The VN workspace's client information, from the start: after the login, the cell's options
 * menu opens it; it shows the account's client information that the stand-in computes (its
 * address names the account, its e-mail the login, its name and dates those of the client's
 * customer record).
 */
@RunWith(RobolectricTestRunner.class)
public class VnClientInfoTest extends VnWorkspaceJobs {
    @Test
    public void theCellsMenuOpensTheClientInformation() throws Exception {
        RootActivity root = loggedIn();
        View screen = open(root, "ClientInfo^None", ClientInfoFragment.class).getView();
        boolean shown = ProgramStarter.until(() -> AccountJobsTest.texts(screen).contains("Account C10001")
                && AccountJobsTest.texts(screen).contains("demo@standin.invalid"), 30000L);
        assertTrue(STUB.trade.log + "\n" + tree(screen), shown);
        // the client's name and birth date, from the customer record that the stand-in sends with
        // the client's (its date as yyyyMMdd-HHmmss, the screen's as dd/MM/yyyy); no date is left unset
        TradeMsg ask = new TradeMsg("UO16");
        ask.groupOrAdd(TradeBook.G_DEFAULT).add().put(FieldId.CLIENT_ID.tag, "C10001");
        String born = STUB.trade.book.handle("demo", ask).groupOrAdd(DataType.CUSTOMER_INFO.code).records.get(0).get(FieldId.BIRTH_DATE.tag);
        String date = born.substring(6, 8) + "/" + born.substring(4, 6) + "/" + born.substring(0, 4);
        TextView name = screen.findViewById(ViewIds.lblValCTI_Name);
        TextView birthday = screen.findViewById(ViewIds.lblValCTI_Birthday);
        assertTrue(tree(screen), ProgramStarter.until(() -> "DEMO".equals(name.getText().toString())
                && date.equals(birthday.getText().toString()) && !AccountJobsTest.texts(screen).contains("01/01/1970"), 30000L));
    }
}
