/*
 * Holds the views DerivativesFragment looks up in onCreateView, so its lifecycle methods and
 * ViewPagerListener can reach them. Most fields are typed Object and cast at each use.
 */
package app.equity.ui;

import android.widget.TextView;

import app.ui3.ObserverRegistry;
import app.dispatch.TaskRunner;
import app.orderbook.DataBinder;
import app.task2.ClickAdapter;

public class ViewRefs {
    public Object menuButton;
    public Object searchButton;
    public Object editButton;
    public Object contentPager;
    public TextView drawerTitleLabel;
    public Object titleView;
    public Object compactTitleView;
    public Object drawerView;
    public Object selectView;
    public Object backButton;
    public Object drawerSelectView;
    public Object indicator;

    public ViewRefs() {
    }

    /**
     * This form stores the DataBinder as contentPager and leaves every other field null.
     */
    public ViewRefs(DataBinder dataBinder, ObserverRegistry dataSource) {
        this.contentPager = dataBinder;
        this.drawerTitleLabel = null;
        this.titleView = null;
        this.compactTitleView = null;
        this.drawerView = null;
        this.menuButton = null;
        this.searchButton = null;
        this.editButton = null;
        this.backButton = null;
        this.selectView = null;
        this.drawerSelectView = null;
    }

    public ViewRefs(ClickAdapter clickAdapter) {

    }

    public ViewRefs(TaskRunner taskRunner) {
    }
}
