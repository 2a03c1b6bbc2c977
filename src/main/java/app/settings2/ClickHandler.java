/*
 * Routes a click by `kind`: 0 sends it to a `LanguageSettingsFragment`'s `notifyBack`, 1 to a
 * `ThemeFragment`'s `notifyBack`, and any other value to a `ProfileRowHolder`'s `handleCellClick`
 * with the clicked view.
 */
package app.settings2;

import android.view.View;

public class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickHandler(Object data, int mode) {
        kind = mode;
        target = data;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                ((LanguageSettingsFragment) target).notifyBack();
                break;
            case 1:
                ((ThemeFragment) target).notifyBack();
                break;
            // Every other kind casts `target` to `ProfileRowHolder`, so a target of another type
            // throws `ClassCastException` here.
            default:
                final ProfileRowHolder profileRowHolder = (ProfileRowHolder) target;
                profileRowHolder.handleCellClick(v);
                break;
        }
    }
}
