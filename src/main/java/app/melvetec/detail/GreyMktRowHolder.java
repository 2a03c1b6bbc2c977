/*
 * Plain holder for a table row's container, two text views and two untyped slots. The ClickHandler
 * constructor leaves every field null; the other constructor stores the fragment in owner and
 * nulls the rest.
 */
package app.melvetec.detail;

import android.view.View;
import android.widget.TextView;

import app.ui.ClickHandler;
import app.settings.AccountListFragment;
import app.infobar.ActionClickListener;

public class GreyMktRowHolder {

    public View container;
    public TextView symbolView;
    public TextView priceView;
    public Object extraData;
    public Object owner;

    public GreyMktRowHolder(ClickHandler handler) {
    }

    public GreyMktRowHolder(AccountListFragment fragment, ActionClickListener listener) {
        owner = fragment;
        container = null;
        symbolView = null;
        priceView = null;
        extraData = null;
    }
}
