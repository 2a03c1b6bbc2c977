/*
 * Plain holder for the views of one search row: the root view, the add button, the added label,
 * and the exchange, name and symbol labels. Every constructor leaves the references null except
 * the PanelItem one, which stores the item in symbolLabel. The other constructor arguments are not
 * kept.
 */
package app.symbolsearch;

import android.view.View;
import android.widget.TextView;

import app.panel.PanelItem;
import app.rightsub.RightSubConfirmFragment;
import app.table.ui.TableClickHandler;
import app.trade.UiUpdateTask;

public class SearchRowHolder {

	/*
     * Root view of the cell.
     */
    public View rootView;
    
    /*
     * View objects required to show data contents.
     */
    public Object addButton;
    public TextView addedLabel;
    /**
     * Typed as Object, so callers cast to TextView before use.
     */
    public Object exchangeLabel;
    public Object nameLabel;
    public Object symbolLabel;

    public SearchRowHolder(UiUpdateTask task) {
    	rootView = null;
    	addButton = null;
    	addedLabel = null;
    	exchangeLabel = null;
    	nameLabel = null;
    	symbolLabel = null;
    }

    public SearchRowHolder(TableClickHandler handler) {
    	rootView = null;
    	addButton = null;
    	addedLabel = null;
    	exchangeLabel = null;
    	nameLabel = null;
    	symbolLabel = null;
    }

    public SearchRowHolder() {}

    public SearchRowHolder(PanelItem item, RightSubConfirmFragment fragment) {
    	symbolLabel = item;
    	addButton = null;
    	exchangeLabel = null;
    	nameLabel = null;
    	addedLabel = null;
    }
    
}
