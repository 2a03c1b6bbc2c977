/*
 * Callback contract reporting a credential value and Boolean state from OneTimePasswordFragment.
 */
package app.changepassword;

public interface OnCredentialsListener {
    void onCredentials(OneTimePasswordFragment fragment, String value, Boolean state);
}
