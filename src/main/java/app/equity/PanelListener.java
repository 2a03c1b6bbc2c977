/*
 * Callbacks from PairListAdapter for a cancelled pick or a chosen symbol.
 */
package app.equity;

public interface PanelListener {
    void onCancel(PairListAdapter adapter);
    void onItemChosen(PairListAdapter adapter, String code);
}
