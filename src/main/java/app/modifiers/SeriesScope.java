/*
 * Names which series an operation covers: all series, the visible ones, the selected ones or the
 * unselected ones.
 */
package app.modifiers;

public enum SeriesScope {
  AllSeries,
  AllVisibleSeries,
  SelectedSeries,
  UnselectedSeries
}
