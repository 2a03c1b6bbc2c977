package app.quote;

import java.util.ArrayList;
import java.util.Date;

import app.text.LocalizedStrings;
import app.ui3.ObserverRegistry;

/**
 * A futures or stock-options commodity, keyed by its price band: its definition id, names, the
 * underlying stock (stock options only) and its option series, one per expiry date, in the order
 * they were first seen.
 */
public class Product extends ObserverRegistry {
    public final PriceBand band;
    public String defId = null;
    public final LocalizedStrings names = new LocalizedStrings();
    public String underlying = null;
    public final ArrayList seriesList = new ArrayList();

    public Product(PriceBand band) {
        this.band = band;
    }

    /** The series expiring on the date; with create, one is added when none exists yet. */
    public Series getSeries(Date date, boolean create) {
        if (date == null) {
            return null;
        }
        synchronized (seriesList) {
            for (Object item : seriesList) {
                Series series = (Series) item;
                if (series.expiry.getTime() == date.getTime()) {
                    return series;
                }
            }
            if (!create) {
                return null;
            }
            Series series = new Series(date, this.underlying);
            series.band = this.band;
            seriesList.add(series);
            return series;
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Product && band.equals(((Product) obj).band);
    }

    @Override
    public int hashCode() {
        return band.hashCode();
    }
}
