/*
 * Callback interface through which a LoginFragment reports session, network, login, logout,
 * visibility, user change, data and account events to its host; each method receives the reporting
 * fragment as its first argument.
 */
package app.workspace;

import app.message.Message;
import app.model4.ScreenType2;
import app.broker.BrokerEntry;
import app.model.UserPref;

public interface MainListener {
    void onSessionState(LoginFragment frag, boolean isOk);
    void onNetworkState(LoginFragment frag, boolean isOk);
    void onDataUpdated(LoginFragment frag, BrokerEntry userData);
    void onUserChanged(LoginFragment frag, UserPref user);
    void onVisibility(LoginFragment frag, boolean visible);
    void onLoginState(LoginFragment frag, boolean isOk);
    void onLogout(LoginFragment frag);
    void onAccountLoaded(LoginFragment agent, ScreenType2 source, Message message);
}
