/*
 * Three label visibility choices, Once, Always and Never.
 */
package app.chart;

public enum LabelVisibility
{
    Once,
    Always,
    Never;

    private LabelVisibility()
    {
    }
}
