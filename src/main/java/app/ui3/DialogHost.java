package app.ui3;

/**
 * The owner of a shared dialog (CustomAlertDialog2.dismissListener): while one is set, dismissing
 * the dialog also clears the shared reference DialogHelper keeps to it.
 */
public interface DialogHost {
}
