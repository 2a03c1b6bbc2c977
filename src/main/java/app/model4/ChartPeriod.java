/*
 * Chart periods; ordinals don't sort by span, since TwoMonths follows Year.
 */
package app.model4;

public enum ChartPeriod {
    None,
    Tick,
    OneMin,
    FiveMins,
    Day,
    Week,
    Month,
    Year,
    TwoMonths,
    ThreeMonths,
    SixMonths,
    FF,
    ;
}
