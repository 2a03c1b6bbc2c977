/*
 * Each search mode carries a code in searchModeValue, one above its ordinal.
 */
package chart.scale;

public enum SearchMode {
    Exact(1),
    Nearest(2),
    RoundDown(3),
    RoundUp(4);
    
    public final int searchModeValue;

    private SearchMode(int i) {
        this.searchModeValue = i;
    }
}
