package app.search;

/**
 * The list adapter that owns a search row; a row click reaches the table through it.
 */
public interface RowOwner {
}
