/*
 * Chart periods with a day count and a short label; months count as 30 days and a year as 365.
 */
package app.orderqueue.rows;

public enum PeriodRange {
    OneMonth(30, "1M"), TwoMonth(60, "2M"), ThreeMonth(90, "3M"),
    SixMonth(180, "6M"), OneYear(365, "1Y");


    public int days;
    public String label;

    PeriodRange(final int d, final String str) {
        this.days = d;
        this.label = str;
    }
}
