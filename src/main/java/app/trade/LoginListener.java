package app.trade;

/**
 * Receives one login outcome with two extra strings.
 */
public interface LoginListener {
    void onResult(LoginResult loginResult, String str, String str2);
}
