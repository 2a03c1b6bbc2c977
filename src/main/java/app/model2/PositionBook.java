package app.model2;

import app.ui3.ObserverRegistry;

import java.util.HashMap;
import java.util.Iterator;

/*
 * Contains market depth or Level 2 data for a specific price point in the order book.
 * This includes volume at this price level and classification of the source of the volume.
 *
 */
public class PositionBook extends ObserverRegistry {

	/**
	 * Shared by every instance. It swaps which map keys count as primary and secondary: "A"/"B"
	 * normally, "B"/"S" when set.
	 */
	public static boolean reversed;

	public HashMap volumes = new HashMap();
	public double price = Double.NaN;
	/**
	 * Running sum of every positive volume added since the last reset.
	 */
	public long totalVolume = 0;

	/**
	 * Returns the total volume excluding primary and secondary volumes
	 * @return Sum of volumes from other sources
	 */
	public long getOtherVolume(){
		long volume = 0;
		Iterator newIt = volumes.keySet().iterator();
		while (newIt.hasNext()) {
			Object k = newIt.next();
			// Keys that are neither the primary nor the secondary key count as "other", including
			// "FlagOther".
			if (!k.equals(reversed ? "B" : "A") && !k.equals(reversed ? "S" : "B")) {
				volume += volumes.containsKey(k)? (Long) volumes.get(k) : 0;
			}
		}
		return volume;
	}

	/**
	 * Returns the primary volume at this price level
	 * Primary volume is determined by the reversed flag
	 * @return Volume from primary source
	 */
	public long getPrimaryVolume(){
		String fieldKey = reversed ? "B" : "A";
		return volumes.containsKey(fieldKey)?(Long) volumes.get(fieldKey) : 0;
	}

	/**
	 * Returns the secondary volume at this price level
	 * Secondary volume is determined by the reversed flag
	 * @return Volume from secondary source
	 */
	public long getSecondaryVolume(){
		String fieldKey = reversed ? "S" : "B";
		return volumes.containsKey(fieldKey)?(Long) volumes.get(fieldKey) : 0;
	}

	/**
	 * Constructor that initializes with a price and initial volume
	 * @param price Price level
	 * @param volume Initial volume
	 * @param fieldName Source of the volume
	 */
	public PositionBook(double price, long volume, String fieldName){
		this.price = price;
		this.addVolume(volume, fieldName, true);
	}

	/**
	 * Creates a deep copy of this PositionBook object
	 * @return A cloned PositionBook object
	 */
	@Override
	public Object clone() {
		PositionBook item = (PositionBook) super.clone();

		// A new map is built so the clone's volumes can change independently of the original. The
		// Long values are immutable, so sharing them is harmless.
		item.volumes = new HashMap();
		Iterator newIt = this.volumes.keySet().iterator();
		while (newIt.hasNext()) {
			Object k = newIt.next();
			item.volumes.put(k, this.volumes.get(k));
		}

		return item;
	}

	/**
	 * Compares this PositionBook with another object for equality
	 * Two PositionBooks are equal if they have the same price
	 * @param obj Object to compare with
	 * @return True if objects have the same price
	 */
	@Override
	public boolean equals(Object obj) {
		// A NaN price never equals anything, not even itself.
		return obj != null && obj instanceof PositionBook && (!Double.isNaN(this.price) && !Double.isNaN(((PositionBook) obj).price) &&
				this.price == ((PositionBook) obj).price);
	}

	/**
	 * Adds volume to this price level
	 * @param volume Volume to add
	 * @param fieldKey Source field for this volume
	 * @param reset Whether to reset existing volumes before adding
	 */
	public void addVolume(long volume, String fieldKey, boolean reset){
		if(reset) {
			this.volumes.clear();
			this.totalVolume = 0;
		}
		// A null or empty source key is filed under "FlagOther".
		if(fieldKey == null || fieldKey.length() <= 0) {
			fieldKey = "FlagOther";
		}
		// Zero and negative volumes are ignored entirely, so neither the total nor the map
		// changes.
		if(volume > 0) {
			this.totalVolume += volume;
			synchronized (this.volumes) {
				if (this.volumes.containsKey(fieldKey)) {
					// Repeated volume from the same source accumulates. For example, 100 then 50
					// under "A" gives 150.
					volume += (Long) this.volumes.get(fieldKey);
				}
				this.volumes.put(fieldKey, volume);
			}
		}
	}
}
