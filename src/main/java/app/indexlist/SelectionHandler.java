package app.indexlist;

import app.selector.SelectionListener;

/**
 * The screen an IndexSelector reports a picked index type to.
 */
public interface SelectionHandler extends SelectionListener {

    void updateSelection(IndexType selected, boolean animated);

    void refreshView();
}
