package app.model2;

import app.model4.AppDataKey;
import app.ui3.ObserverRegistry;

/*
 * Contains quote data for an instrument
 *
 */
public class Quote extends ObserverRegistry {

	/**
	 * Identity for equals: Integer.MIN_VALUE marks "no key", and a quote with that key never
	 * equals anything, not even itself.
	 */
	public final int key;
	public final boolean valid;

	/**
	 * Integer.MIN_VALUE, Long.MIN_VALUE, Short.MIN_VALUE and NaN mark a field as unset; the update
	 * methods test for these values.
	 */
	public long volume = Long.MIN_VALUE;
	public double adjustedPrice = Double.NaN;
	public double lastPrice = Double.NaN;
	public int tradeCount = Integer.MIN_VALUE;

	/**
	 * Divisor for adjustedPrice. setMultiplier keeps it strictly positive, so the division never
	 * uses zero, a negative value or NaN.
	 */
	public double multiplier = 1.0;
	public boolean isAuction = false;
	public double volumeChange = Double.NaN;
	public short priceChangeDirection = Short.MIN_VALUE;

	/**
	 * Clears all quote fields and indicators to defaults.
	 *
	 * This method:
	 * - Resets all quote-related fields to their default/invalid values
	 * - Notifies listeners about the changes in trade count, price, and volume
	 * - Clears price change and auction indicators
	 * - Resets the price multiplier to default (1.0)
	 */
	public void reset() {
		if (tradeCount != Integer.MIN_VALUE) {
			tradeCount = Integer.MIN_VALUE;
			dispatch(AppDataKey.NumOfTrade);
		}

		// Reset volume, which also handles the related fields and notifications
		setVolume(Long.MIN_VALUE);

		if (lastPrice != Double.NaN) {
			lastPrice = Double.NaN;
			updateAdjustedPrice();
			updatePriceChange(Double.NaN);
			updateIsAuction();
		}

		// A NaN multiplier fails the "> 0" test and becomes 1.0, which restores the default
		// divisor.
		setMultiplier(Double.NaN);
	}

	/**
	 * Default constructor that creates a valid quote with no key
	 */
	public Quote() {
		this.key = Integer.MIN_VALUE;
		this.valid = true;
		this.reset();
	}

	/**
	 * Updates the price change direction by comparing the last price with a reference price.
	 *
	 * This method:
	 * 1. Compares the last price with the given price
	 * 2. Determines the price change direction:
	 *    - 1 when the last price is above the given price
	 *    - -1 when the last price is below the given price
	 *    - 0 otherwise
	 * 3. Notifies listeners if the direction has changed
	 * 4. Only compares valid positive prices
	 *
	 * @param price Reference price to compare the last price against
	 */
	public void updatePriceChange(double price) {
		short priceDir = 0;

		double last = this.lastPrice;
		// Direction is 0 unless both prices are real and positive. For example, last 10.5 against
		// 10.0 gives 1, and last 0 gives 0.
		if (!Double.isNaN(price) && !Double.isNaN(last) && price > 0 && last > 0) {
			if (last > price)
				priceDir = 1;
			else if (last < price)
				priceDir = -1;
		}

		if (priceChangeDirection != priceDir) {
			priceChangeDirection = priceDir;
			dispatch(AppDataKey.Price);
		}
	}

	/**
	 * Sets the volume value and updates related fields.
	 *
	 * This method:
	 * - Updates the volume if it has changed
	 * - Recalculates the volume change from the previous value
	 * - Updates auction status based on new volume
	 * - Notifies volume change and volume update listeners
	 *
	 * @param volume New volume value
	 */
	public void setVolume(long volume) {
		if (this.volume != volume) {
			double volChange = Double.NaN;
			// A change is only computed between two set, positive volumes. For example, 1500 after
			// 1200 gives 300; an unset or zero volume on either side gives NaN.
			if (this.volume != Long.MIN_VALUE && this.volume > 0 && volume != Long.MIN_VALUE && volume > 0) {
				volChange = volume - this.volume;
			}
			this.volume = volume;
			// The auction flag depends on volume, so it must be refreshed after the new volume is
			// stored.
			this.updateIsAuction();

			if (this.volumeChange != volChange) {
				this.volumeChange = volChange;
				dispatch(AppDataKey.VolPrevChg);
			}

			dispatch(AppDataKey.Volume);
		}
	}

	/**
	 * Constructor for creating a quote with a specific key and validity state
	 * @param valid Whether the quote is valid
	 * @param key Integer key for the quote
	 */
	public Quote(boolean valid, int key){
		this.key = key;
		this.valid = valid;
		this.reset();
	}

	@Override
	public Object clone() {
		return (Quote) super.clone();
	}

    @Override
	public boolean equals(Object obj) {
		return obj instanceof Quote && ((Quote)obj).key != Integer.MIN_VALUE &&
				((Quote)obj).key == this.key && ((Quote)obj).valid == this.valid;
	}

	/**
	 * Updates whether the quote represents an auction.
	 *
	 * The quote is considered an auction if the last price is a number <= 0
	 * and the volume is greater than 0. Listeners are notified if the
	 * auction status has changed.
	 */
	public final void updateIsAuction() {
		// NaN fails "<= 0", so an unset price never counts as an auction.
		boolean isAuction = !Double.isNaN(lastPrice) && lastPrice <= 0;
		isAuction &= volume > 0;

		if (this.isAuction != isAuction) {
			this.isAuction = isAuction;
			dispatch(AppDataKey.IsAuction);
		}
	}

	/**
	 * Updates the adjusted price based on the last price and multiplier
	 */
	public final void updateAdjustedPrice() {
		// For example, lastPrice 250 with multiplier 100 gives 2.5. A NaN price stays NaN.
		double adjustedPrice = !Double.isNaN(lastPrice) ? this.lastPrice / this.multiplier : lastPrice;
		if (this.adjustedPrice != adjustedPrice) {
			this.adjustedPrice = adjustedPrice;
			dispatch(AppDataKey.Price);
		}
	}

	/**
	 * Sets the price multiplier and updates the adjusted price accordingly
	 * @param multiplier The new multiplier value
	 */
	public void setMultiplier(double multiplier) {
		// "!(multiplier > 0)" also catches NaN, which a "<= 0" test would miss.
		if(!(multiplier > 0)) multiplier = 1.0;
		if (this.multiplier != multiplier) {
			this.multiplier = multiplier;
			this.updateAdjustedPrice();
		}
	}
}
