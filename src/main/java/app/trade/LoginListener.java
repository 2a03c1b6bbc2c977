/*
 * Callback that receives a login outcome together with two message strings.
 */
package app.trade;

public interface LoginListener {
    void onResult(LoginResult loginResult, String userMsg, String errMsg);
}
