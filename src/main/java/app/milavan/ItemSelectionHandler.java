package app.milavan;

import app.selector.SelectionListener;

/** The owner of a SingleSelectList: it is told which item the user picked. */
public interface ItemSelectionHandler extends SelectionListener {
    void onItemSelected(SingleSelectList list, String item);
}
