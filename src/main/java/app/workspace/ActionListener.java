/*
 * Callback through which a screen fragment reports a chosen profile action.
 */
package app.workspace;

public interface ActionListener {
    public void onActionSelected(BaseScreenFragment screenFragment, ProfileAction action);
}
