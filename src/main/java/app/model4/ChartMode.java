/*
 * Two chart modes, Price and Analytic, carrying no data.
 */
package app.model4;

public enum ChartMode {
    Price, Analytic
}
