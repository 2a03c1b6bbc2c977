/*
 * Keeps five MovingAverage instances with independent periods in step with one bar list. Every
 * update is forwarded to each of them with the same bar and list, in the order sma1 to sma5. Each
 * forward is skipped when its field is null, but the constructor fills all five.
 */
package app.chart2;

import android.util.Log;

import app.model2.Bar2;

import java.util.ArrayList;

public class MultiMovingAverage {
    /**
     * Public so that callers can reach each average's own series and chart renderer.
     */
    public MovingAverage sma1, sma2, sma3, sma4, sma5;

    public MultiMovingAverage(int period1, int period2, int period3, int period4, int period5) {
        Log.d("UCChartTA3SMA", "new");

        sma1 = new MovingAverage(period1);
        sma2 = new MovingAverage(period2);
        sma3 = new MovingAverage(period3);
        sma4 = new MovingAverage(period4);
        sma5 = new MovingAverage(period5);
    }


    /**
     * Each average inserts its own point at the bar's list position and recomputes the following
     * points for its own period.
     */
    public void append(final Bar2 event, ArrayList list) {

        if(this.sma1 != null) {
            this.sma1.append(event, list);
        }

        if(this.sma2 != null) {
            this.sma2.append(event, list);
        }

        if(this.sma3 != null) {
            this.sma3.append(event, list);
        }

        if(this.sma4 != null) {
            this.sma4.append(event, list);
        }

        if(this.sma5 != null) {
            this.sma5.append(event, list);
        }
    }

    /**
     * Replaces the whole series of every average.
     * @param values the bars to average
     */
    public void setValues(final ArrayList values) {
        if(this.sma1 != null) {
            this.sma1.setValues(values);
        }

        if(this.sma2 != null) {
            this.sma2.setValues(values);
        }

        if(this.sma3 != null) {
            this.sma3.setValues(values);
        }

        if(this.sma4 != null) {
            this.sma4.setValues(values);
        }

        if(this.sma5 != null) {
            this.sma5.setValues(values);
        }
    }

    /**
     * Each average recomputes the points its own period window reaches from the bar onward.
     */
    public void refreshBefore(final Bar2 event, ArrayList list) {

        if(this.sma1 != null) {
            this.sma1.refreshBefore(event, list);
        }

        if(this.sma2 != null) {
            this.sma2.refreshBefore(event, list);
        }

        if(this.sma3 != null) {
            this.sma3.refreshBefore(event, list);
        }

        if(this.sma4 != null) {
            this.sma4.refreshBefore(event, list);
        }

        if(this.sma5 != null) {
            this.sma5.refreshBefore(event, list);
        }
    }

}
