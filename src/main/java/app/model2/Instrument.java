package app.model2;

import android.support.v4.media.session.DateUtils;
import app.ui3.ObserverRegistry;
import app.text.LocalizedStrings;

import java.util.Date;

/*
 * Contains market data for an instrument.
 *
 */
public class Instrument extends ObserverRegistry {

	/**
	 * Integer.MIN_VALUE means no key was given.
	 */
	public final int key;
	public int rank = Integer.MIN_VALUE;
	public String title = null;
	public String subtitle = null;
	public LocalizedStrings info = new LocalizedStrings();
	public Date timestamp = DateUtils.epochDate();

	/**
	 * Default constructor
	 */
	public Instrument(){
		this.key = Integer.MIN_VALUE;
	}
	
	/**
	 * Constructor with key
	 * @param key Instrument key
	 */
	public Instrument(int key){
		this.key = key;
	}
	
	/**
	 * Creates a deep copy of this Instrument object.
	 * This method clones the timestamp Date and info LocalizedStrings fields.
	 *
	 * @return A new Instrument object that is a deep copy of this instance
	 */
	@Override
	public Object clone() {
		Instrument instrument = (Instrument) super.clone();
		// Date and LocalizedStrings are mutable, so each is cloned to keep the copy independent of
		// the original.
		instrument.timestamp = (Date) this.timestamp.clone();
		instrument.info = (LocalizedStrings) this.info.clone();
		return instrument;
	}

    @Override
	public boolean equals(Object obj) {
		// Equality needs a positive key on this instance and a set key on the other. An instance
		// with a non-positive key never equals anything.
		return obj instanceof Instrument && (Boolean.valueOf(this.key > 0) &&
				((Instrument) obj).key != Integer.MIN_VALUE && this.key == ((Instrument) obj).key);
	}
}
