package app.workspace;

import java.util.Date;

import app.message.Message;
import app.model4.OrderKind;
import app.model4.PanelLayout;
import app.model4.ScreenType;
import app.model4.ScreenType2;

/**
 * Callbacks from workspace screens to the bottom area; implementers may leave any of them empty.
 */
public interface BottomListener {
    void onOrderSent(PanelLayout layout, ScreenType id, OrderKind kind, String payload);
    void onReset();
    void onRefresh();
    /**
     * force carries whatever flag the caller passes; the bottom area ignores this call.
     */
    void onStatusChanged(WorkspaceFragment frag, int status, boolean force);
    void onConnected(WorkspaceFragment frag, boolean reconnect);
    /** A screen asks to be closed (refreshListener); hosts without a close of their own take it as onConnected. */
    default void onPanelClosed(WorkspaceFragment frag, boolean closing) {
        onConnected(frag, closing);
    }
    void onAccountUpdated(WorkspaceFragment frag, ScreenType2 agent, Message message);
    void onTimeUpdated(WorkspaceFragment frag, Date date, boolean force);
    void onPause3();
}
