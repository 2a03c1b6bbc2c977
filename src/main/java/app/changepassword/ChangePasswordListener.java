package app.changepassword;

/**
 * The screen that opened a ChangePasswordFragment (a login screen); the fragment keeps it as host2
 * and reports a finished change back to it.
 */
public interface ChangePasswordListener {
}
