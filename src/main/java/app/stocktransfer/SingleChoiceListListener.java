package app.stocktransfer;

/** The owner of a SingleChoiceList (the list applies the choice to it). */
public interface SingleChoiceListListener {
}
