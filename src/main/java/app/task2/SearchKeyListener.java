/*
 * Handles key events for a SearchView by reading its fields directly. When q reports a showing
 * popup with a selected row, Enter, Search or Tab passes that row to p, and left or right calls
 * setSelection on q with 0 or q.length() and then clears the list selection. Otherwise, releasing
 * Enter over non-blank text cancels the long press and hands the text to n.
 */
package app.task2;

import android.app.SearchableInfo;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

public class SearchKeyListener implements View.OnKeyListener {
    public final SearchView searchView;

    public SearchKeyListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        SearchableInfo searchable = searchView.g0;
        // With g0 null the key is left unhandled, whatever it is.
        if (searchable == null) {
            return false;
        }
        if (searchView.q.isPopupShowing() && searchView.q.getListSelection() != -1) {
            boolean handled = false;
            // In popup mode, only key-down events with no modifiers are acted on, and only when S
            // is also non-null.
            if (searchView.g0 != null && searchView.S != null && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.hasNoModifiers()) {
                if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH
                        || keyCode == KeyEvent.KEYCODE_TAB) {
                    handled = searchView.p(searchView.q.getListSelection());
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    int selection = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? 0 : searchView.q.length();
                    searchView.q.setSelection(selection);
                    searchView.q.setListSelection(0);
                    searchView.q.clearListSelection();
                    searchView.q.a();
                    handled = true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    searchView.q.getListSelection();
                }
            }
            return handled;
        }
        boolean noText = (TextUtils.getTrimmedLength(searchView.q.getText()) == 0);
        // Fires on key release only, and only when the trimmed text is non-empty and no modifiers
        // are held.
        if (!noText && event.hasNoModifiers() && event.getAction() == KeyEvent.ACTION_UP
                && keyCode == KeyEvent.KEYCODE_ENTER) {
            v.cancelLongPress();
            searchView.n(0, null, searchView.q.getText().toString());
            return true;
        }
        return false;
    }
}
