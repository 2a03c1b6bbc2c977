/*
 * Horizontal tab strip for the workspace options screen. A click selects the tab whose index is
 * stored in the view's tag and restyles every tab. It then tells the host to refresh its options
 * when the chosen category changed. Tab views live in tabList and must be TextViews.
 */
package app.workspace;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model4.MenuCategory;

public class TabBar extends LinearLayout implements View.OnClickListener {
    public final WorkspaceOptionsFragment host;
    public final TabList tabList = new TabList(this, null);
    public int selectedIndex = -1;

    /**
     * The clicked view's tag must be its Integer tab index. The category is read from the host's
     * categoryMenu selection, and refreshOptions runs only when it differs from the current
     * category.
     */
    @Override
    public void onClick(View view) {
        selectTab((Integer) view.getTag());
        WorkspaceOptionsFragment workspaceMenuHost = this.host;
        TabBar tabBar = workspaceMenuHost.categoryMenu;
        if (tabBar != null) {
            MenuCategory category = (MenuCategory) workspaceMenuHost.categories.get(tabBar.selectedIndex);
            if (category != workspaceMenuHost.selectedCategory) {
                workspaceMenuHost.selectedCategory = category;
                workspaceMenuHost.refreshOptions();
            }
        }
    }

    public TabBar(WorkspaceOptionsFragment workspaceMenuHost, Context context) {
        super(context);
        this.host = workspaceMenuHost;
    }

    /**
     * An index past the end is ignored. The selected tab gets white text and the activated state,
     * and every other tab gets grey text. For example, with three tabs selectTab(3) changes
     * nothing, and selectTab(1) activates only the middle one.
     */
    public void selectTab(int i) {
        if (i >= tabList.tabItems.size()) {
            return;
        }
        this.selectedIndex = i;
        for (int i2 = 0; i2 < this.tabList.tabItems.size(); i2++) {
            if (i2 == this.selectedIndex) {
                ((TextView) tabList.tabItems.get(i2)).setActivated(true);
                ((TextView) tabList.tabItems.get(i2)).setTextColor(Color.parseColor("#FFFFFFFF"));
            } else {
                ((TextView) tabList.tabItems.get(i2)).setActivated(false);
                ((TextView) tabList.tabItems.get(i2)).setTextColor(Color.parseColor("#FFAAAAAA"));
            }
        }
    }
}
