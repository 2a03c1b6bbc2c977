/*
 * Callback that receives a menu view and the chosen ScreenType2.
 */
package app.ui;

import android.view.View;

import app.model4.ScreenType2;

public interface MenuActionListener {
    void onMenuItemSelected(View view, ScreenType2 screenType);
}
