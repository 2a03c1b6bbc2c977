/*
 * Keeps a list of price ranges for each key, each range with its own tick size. It uses them to
 * find the tick for a price, round a price up to a tick, and step a price up or down by one tick.
 * findTickSize scans each list in stored order, so sortRanges should run after loading. The map is
 * always locked before any per-key list.
 */
package app.config2;

import android.support.v4.media.StringUtils;
import app.model4.Region;
import app.trade.settings.AppSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TickSizeManager {
    public static TickSizeManager instance;
    public final HashMap tickRanges = new HashMap();
    public final AppSettings settings = AppSettings.getInstance();
    /**
     * Set once from the region at construction; it selects the fallback tick, 1.0 for VN and 0.001
     * otherwise.
     */
    public boolean isVietnam = false;

    public TickSizeManager() {
        this.isVietnam = this.settings.region == Region.VN;
    }

    public static synchronized TickSizeManager getInstance() {
        TickSizeManager tickSizeManager;
        synchronized (TickSizeManager.class) {
            if (instance == null) {
                instance = new TickSizeManager();
            }
            tickSizeManager = instance;
        }
        return tickSizeManager;
    }

    /**
     * Rejects an empty key, NaN values, a tick size not above zero, a negative lower bound, or a
     * lower bound not below the upper one. It then appends without clearing existing ranges.
     */
    public void addTickRange(String strKey, double dbTickSize, double dbFromPrice, double dbToPrice) {
        if (!StringUtils.isEmpty(strKey) && !Double.isNaN(dbTickSize) && dbTickSize > 0.0d && !Double.isNaN(dbFromPrice) && dbFromPrice >= 0.0d && !Double.isNaN(dbToPrice) && dbFromPrice < dbToPrice) {
            TickRange newRange = new TickRange(dbTickSize, dbFromPrice, dbToPrice);
            addRange(strKey, newRange, false);
        }
    }

    public void removeRange(String strKey) {
        if (StringUtils.isEmpty(strKey)) {
            return;
        }
        synchronized (this.tickRanges) {
            if (this.tickRanges.containsKey(strKey)) {
                this.tickRanges.remove(strKey);
            }
        }
    }

    /**
     * Walks the list in order, takes the tick of each range whose lower bound the price reaches,
     * and stops at the first range whose upper bound the price has not passed. With [0,10) at 0.01
     * and [10,20) at 0.02, price 10 gives 0.02, but 0.01 when bExclusive is set. Without a
     * matching range the method returns the region fallback, never NaN.
     */
    public double findTickSize(String strKey, double dbPrice, boolean bExclusive) {
        double dbTickSize = Double.NaN;
        if (!StringUtils.isEmpty(strKey)) {
            synchronized (this.tickRanges) {
                if (this.tickRanges.containsKey(strKey)) {
                    ArrayList<TickRange> listRanges = (ArrayList) this.tickRanges.get(strKey);
                    synchronized (listRanges) {
                        for (TickRange range : listRanges) {
                            if ((bExclusive && dbPrice > range.fromPrice) || (!bExclusive && dbPrice >= range.fromPrice)) {
                                dbTickSize = range.tickSize;
                            }
                            if ((bExclusive && dbPrice <= range.toPrice) || (!bExclusive && dbPrice < range.toPrice)) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        return !Double.isNaN(dbTickSize) ? dbTickSize : this.isVietnam ? 1.0d : 0.001d;
    }

    /**
     * Rounds up to a tick, then adds the tick found at the original price: 10.013 with a 0.02 tick
     * rounds to 10.02 and steps to 10.04.
     */
    public double stepUp(String strClientId, double dbPrice) {
        double dbTemp = roundToTick(strClientId, dbPrice);
        double dbIncrement = findTickSize(strClientId, dbPrice, false);
        if (!Double.isNaN(dbIncrement) && dbIncrement > 0.0d) {
            dbTemp += dbIncrement;
        } else {
            dbTemp = dbPrice;
        }
        return dbTemp;
    }

    /**
     * The exclusive lookup makes a boundary price step by the lower range's tick, so with the
     * ranges above, 10.00 steps down to 9.99. When the rounded price is not above the tick, the
     * original price is returned, which keeps results above zero.
     */
    public double stepDown(String strClientId, double dbPrice) {
        double dbTemp = roundToTick(strClientId, dbPrice);
        double dbIncrement = findTickSize(strClientId, dbPrice, true);
        if (!Double.isNaN(dbIncrement) && dbIncrement > 0.0d && !Double.isNaN(dbTemp) && dbTemp > dbIncrement) {
            dbTemp -= dbIncrement;
        } else {
            dbTemp = dbPrice;
        }
        return dbTemp;
    }

    /**
     * Works in thousandths and rounds up to the next tick multiple: 10.013 with tick 0.02 gives
     * 10013 % 20 = 13, so the result is 0.02 × 501 = 10.02. An exact multiple comes back rounded
     * to three decimals. A positive price below 0.0005 becomes one tick, and a tick below 0.0005
     * leaves the price unchanged.
     */
    public double roundToTick(String strClientId, double dbPrice) {
        double dbTickSize = findTickSize(strClientId, dbPrice, false);
        if (!Double.isNaN(dbTickSize) && dbTickSize > 0.0d && !Double.isNaN(dbPrice) && dbPrice > 0.0d) {
            long lPrice = Math.round(1000.0d * dbPrice);
            long lTick = Math.round(1000.0d * dbTickSize);
            if (lTick > 0) {
                if (lPrice <= 0) {
                    dbPrice = dbTickSize;
                } else if (lPrice % lTick != 0) {
                    dbPrice = dbTickSize * ((lPrice / lTick) + 1);
                } else {
                    dbPrice = lPrice / 1000.0d;
                }
            }
        }
        return dbPrice;
    }

    /**
     * With bRemoveExisting, an empty key clears every list and adds nothing, while a known key has
     * its list emptied first. This path does not check that the lower bound is below the upper
     * one, and it skips a range equal, by TickRange.equals, to one already stored.
     */
    public void addRange(String strKey, TickRange newRange, boolean bRemoveExisting) {
        synchronized (this.tickRanges) {
            if (bRemoveExisting) {
                if (StringUtils.isEmpty(strKey)) {
                    this.tickRanges.clear();
                } else if (this.tickRanges.containsKey(strKey)) {
                    ((ArrayList) this.tickRanges.get(strKey)).clear();
                }
            }
            boolean bAllowed = !StringUtils.isEmpty(strKey);
            if (Double.isNaN(newRange.tickSize) || newRange.tickSize <= 0.0d || Double.isNaN(newRange.fromPrice) || newRange.fromPrice < 0.0d || Double.isNaN(newRange.toPrice) || newRange.toPrice <= 0.0d) {
                bAllowed = false;
            }
            if (bAllowed) {
                if (!this.tickRanges.containsKey(strKey)) {
                    this.tickRanges.put(strKey, new ArrayList());
                }
                ArrayList listRanges = (ArrayList) this.tickRanges.get(strKey);
                synchronized (listRanges) {
                    int iIndex = listRanges.indexOf(newRange);
                    if (iIndex <= -1 || iIndex >= listRanges.size()) {
                        listRanges.add(newRange);
                    }
                }
            }
        }
    }

    /**
     * Copies the key set so that the map lock is released between keys, then sorts each list under
     * both locks. The resulting order is by tick size, which matches the price order findTickSize
     * needs only when ticks grow with price.
     */
    public void sortRanges() {
        List listCodes;
        synchronized (this.tickRanges) {
            listCodes = new ArrayList(this.tickRanges.keySet());
        }
        Iterator it = listCodes.iterator();
        while (it.hasNext()) {
            String strCode = (String) it.next();
            if (!StringUtils.isEmpty(strCode)) {
                synchronized (this.tickRanges) {
                    if (this.tickRanges.containsKey(strCode)) {
                        ArrayList listRanges = (ArrayList) this.tickRanges.get(strCode);
                        synchronized (listRanges) {
                            Collections.sort(listRanges, new TickComparator(this));
                        }
                    }
                }
            }
        }
    }
}
