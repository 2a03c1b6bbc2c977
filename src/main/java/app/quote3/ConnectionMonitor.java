package app.quote3;

/**
 * The screen a PairSelectorPanel reports the chosen pair to (ComparisonFragment).
 */
public interface ConnectionMonitor {
}
