/*
 * Callback LoginFragment2 implements to receive a user id; a non-null id starts a login.
 */
package app.login2;

import app.workspace.WorkspaceFragment;

public interface LoginResultListener{
    void onLoginInfo(WorkspaceFragment source, String userId, Boolean flag);
}
