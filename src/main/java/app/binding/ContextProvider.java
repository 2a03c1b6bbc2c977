/*
 * Supplies an Android Context to code that needs one.
 */
package app.binding;

import android.content.Context;

public interface ContextProvider {
    Context getContext();
}
