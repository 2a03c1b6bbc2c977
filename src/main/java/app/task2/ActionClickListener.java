/*
 * Serves two kinds of click owner, chosen by which constructor ran: a toolbar wrapper, whose click
 * reports a home menu item to the window callback, or a ticket fragment, whose click sends an
 * equity cancel-order event with a stored message. The kind field picks the branch in onClick and
 * fixes how owner and addi are cast.
 */
package app.task2;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.ToolbarWidgetWrapper;
import androidx.appcompat.widget.ToolbarWrapperAccess;
import app.model4.ScreenType2;
import app.message.Message;
import app.order.view.TicketEquityFragment;

public class ActionClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object addi;
    public final int kind;

    public ActionClickListener(ToolbarWidgetWrapper _owner) {
        kind = 0;
        owner = _owner;
        Context context = _owner.getContext();
        // The home item is built once with the wrapper's title as read here, so every later click
        // reports that same item.
        addi = new ActionMenuItem(context, 0, android.R.id.home, 0, 0, _owner.getTitle());
    }

    public ActionClickListener(TicketEquityFragment _owner, Message msg) {
        kind = 1;
        owner = _owner;
        addi = msg;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                ToolbarWidgetWrapper host = (ToolbarWidgetWrapper)owner;
                Window.Callback callback = ToolbarWrapperAccess.windowCallback(host);
                // A selection is passed on only when a callback exists and the menu is prepared;
                // otherwise the click is ignored.
                if (callback != null && ToolbarWrapperAccess.isMenuPrepared(host)) {
                    callback.onMenuItemSelected(0, (ActionMenuItem)addi);
                }
                return;
            default:
                TicketEquityFragment host2 = (TicketEquityFragment)owner;
                ScreenType2 value = ScreenType2.EquityCancelOrder;
                Message msg = (Message) addi;
                host2.sendEvent(value, msg);
        }
    }
}
