/*
 * Handles the submit action of a DemoModeFragment's text field. On the Done action, or on an Enter
 * key-down, it hides the soft keyboard and stores the typed text as themeData.newsHost. It then
 * copies the text into views.mtWebInput. If demo mode is on and the host changed, it calls
 * setConnectionMode(TRUE).
 */
package app.settings;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import app.workspace.BaseScreenFragment;

public class EditorActionListener implements TextView.OnEditorActionListener
{
    public final DemoModeFragment  owner;

    public EditorActionListener(DemoModeFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

        // The key event is null for IME actions, so the Enter test checks event for null before
        // reading it.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

            BaseScreenFragment fragment = this.owner;
            if (textView != null) {
                ((InputMethodManager) fragment.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(textView.getWindowToken(), 0);
            }

            // The old host is kept so the check below can tell whether the text changed.
            String currentHost = this.owner.themeData.newsHost;
            String host = textView.getText().toString();

            if (host == null) {
                host = "";
            }
            this.owner.themeData.newsHost = host;

            if (this.owner.views != null) {
                // The new host is written into the views' mtWebInput, keeping that field
                // matched to newsHost.
                EditText field = this.owner.views.mtWebInput;
                if (field != null) {
                    field.setText(host);
                }
            }

            // String equality decides the change; submitting the same host again leaves the
            // connection mode alone.
            if (this.owner.demoEnabled && !this.owner.themeData.newsHost.equals(currentHost)) {
                this.owner.setConnectionMode(Boolean.TRUE);
            }
        }

        // Returns true for every action, so the editor treats all of them as handled, including
        // the ones skipped above.
        return true;
    }
}
