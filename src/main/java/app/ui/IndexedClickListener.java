/*
 * Callback for a click that reports an integer along with the view.
 */
package app.ui;

import android.view.View;

public interface IndexedClickListener {
    void onIndexedClick(View view, int integer);
}
