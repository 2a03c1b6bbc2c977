/*
 * Declares callbacks for a drawer view closing, opening, sliding and changing state.
 */
package app.drawer;

import android.view.View;

public interface DrawerListener {
    void onDrawerClosed(View drawerView);

    void onDrawerOpened(View drawerView);

    void onDrawerSlide(View drawerView, float slideOffset);

    void onDrawerStateChanged(int newState);
}
