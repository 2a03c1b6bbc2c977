package app.quote;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * One expiry of an options product: its strikes, in the order added, and the option of each
 * strike, calls in bidQuotes and puts in askQuotes (strike to Quote).
 */
public class Series {
    public final Date expiry;
    /** The band of the product the series belongs to. */
    public PriceBand band;
    public String underlying;
    public boolean expired = false;
    public final ArrayList<Double> strikes = new ArrayList<Double>();
    public final HashMap<Double, Quote> bidQuotes = new HashMap<Double, Quote>();
    public final HashMap<Double, Quote> askQuotes = new HashMap<Double, Quote>();

    public Series(Date expiry, String underlying) {
        this.expiry = expiry;
        this.underlying = underlying;
    }

    public void addCall(double strike, Quote call) {
        synchronized (strikes) {
            addStrike(strike);
            bidQuotes.put(strike, call);
        }
    }

    public void addPut(double strike, Quote put) {
        synchronized (strikes) {
            addStrike(strike);
            askQuotes.put(strike, put);
        }
    }

    private void addStrike(double strike) {
        if (!strikes.contains(strike)) {
            strikes.add(strike);
        }
    }
}
