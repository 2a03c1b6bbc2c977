/*
 * Runs an action on a View with QuickPad arguments and returns a boolean.
 */
package app.accessibility;

import android.view.View;

public interface ViewCommand {
    boolean perform(View view, QuickPad arguments);
}
