/*
 * Holds a tab bar's tab views; constructor arguments are not stored.
 */
package app.workspace;

import java.util.ArrayList;

import app.task2.DispatchRunnable;

public class TabList {
    public ArrayList tabItems = new ArrayList();

    public TabList(TabBar tabBar, DispatchRunnable marker) {
    }
}
