package app.model2;

import app.ui3.ObserverRegistry;

import java.util.ArrayList;
import java.util.Iterator;

/*
 * Contains a point-in-time summary of financial instrument data.
 *
 */
public class Snapshot extends ObserverRegistry {

	public double openPrice = Double.NaN;
	public double highPrice = Double.NaN;
	public double lowPrice = Double.NaN;
	public double closePrice = Double.NaN;
	public double bidPrice = Double.NaN;
	public double askPrice = Double.NaN;

	public int tradeRank = Integer.MIN_VALUE;
	/** The fund-flow points, oldest first (AppDataKey.FundFlowPoints): replaced whole, never changed in place. */
	public double[] fundFlowPoints = new double[0];

	public ArrayList annotations = new ArrayList();
	public ArrayList tags = new ArrayList();
	public ArrayList codes = new ArrayList();
	public ArrayList symbols = new ArrayList();

	/**
	 * Creates a deep copy of this Snapshot object.
	 * This method clones the annotations list and creates a new list with cloned items.
	 * It also creates new ArrayList instances for tags, codes, and symbols.
	 *
	 * @return A new Snapshot object that is a deep copy of this instance
	 */
	@Override
	public Object clone() {
		Snapshot mfd = (Snapshot) super.clone();

		// Annotations are cloned one by one and cast to TimedEvent, so the list must hold only
		// TimedEvent items.
		mfd.annotations = new ArrayList();
		Iterator newIt = this.annotations.iterator();
		while (newIt.hasNext()) {
			TimedEvent item = (TimedEvent) newIt.next();
			mfd.annotations.add(item.clone());
		}
		// tags, codes and symbols get new lists, but the elements inside them are shared with the
		// original.
		mfd.tags = new ArrayList(tags);
		mfd.codes = new ArrayList(codes);
		mfd.symbols = new ArrayList(symbols);

		return mfd;
	}

}
