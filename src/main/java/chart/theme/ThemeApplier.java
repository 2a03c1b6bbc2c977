/*
 * Callback through which ThemeManager.applyTheme delivers the resolved theme.
 */
package chart.theme;

public interface ThemeApplier {
    void applyTheme(ChartTheme chartTheme);
}
