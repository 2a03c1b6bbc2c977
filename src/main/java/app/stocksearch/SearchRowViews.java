package app.stocksearch;

/**
 * Views of a stock search row, found once when the row is built; each is kept as Object and cast
 * where used.
 */
public final class SearchRowViews {

    public Object root;
    public Object sepH;
    public Object sepV;
    public Object sepV2;
    public Object symbol;
    public Object nameEn;
    public Object nameLocal;
    public Object market;
}
