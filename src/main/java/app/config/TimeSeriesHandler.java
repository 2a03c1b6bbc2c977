/*
 * Parses a time series response into Bar samples. Parsing counts as started only when the ts1
 * status is "OK". Each dated <sample> replaces sample with a new Bar, and the <fid> children fill
 * its open, close, high, low and volume by the field ID read from the id attribute. Only the most
 * recent sample is held.
 */
package app.config;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;
import app.model2.Bar;
import app.util.BaseXmlParser;
import app.util.DataUtils;

/**
 * Time series data parser.
 *
 */
public class TimeSeriesHandler extends BaseXmlParser {
	/**
	 * Constructs the time series handler.
	 * @param tzo Time zone offset.
	 */
	public TimeSeriesHandler(int tzo) {
		timeZoneOffset = tzo;
	}

	@Override
	public void onStartTag(String tag, HashMap<String, String> attributes) {
		switch (tag) {
		case "ts1":
			final String value = getString(attributes, "status", null);
			if (!SharedHelpers.isEmpty(value)) {
				// The status is compared case-insensitively, so "ok" also starts parsing.
				if (value.toUpperCase(Locale.US).equals("OK")) {
					started = true;
				}
			}
			break;

		case "sample":
			final Date date = getDate(attributes, "date", "MM/dd/yyyy");
			// An unset date keeps the previous sample, so the fields that follow go to it, or are
			// ignored if there is none.
			if (!DateUtils.isUnset(date)) {
				sample = new Bar(0, date);
			}
			break;

		case "fid":
			fid = getString(attributes, "id", null);
			break;
		}
	}

	@Override
	public void onText(String tag, String value) {
		if (sample != null) {
			if (value != null) {
				if (tag.equals("fid")) {
					if (!SharedHelpers.isEmpty(fid)) {
						// Unparsable text becomes NaN, which is stored as is.
						final double d = DataUtils.parseDoubleOr(value,
								Double.NaN);
						switch (fid) {
						case "OPEN":
							sample.setRawOpen(d);
							break;
						case "CLOSE":
							sample.setRawClose(d);
							break;
						case "HIGH":
							sample.setRawHigh(d);
							break;
						case "LOW":
							sample.setRawLow(d);
							break;
						case "VOLUME":
							sample.setVolume(d);
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onEndTag(String name) {
		switch (name) {
		case "fid":
			// Cleared so that each fid element starts without the previous ID.
			fid = null;
			break;
		}
	}

	/** Last parsed sample. */
	public Bar sample = null;

	/** Current field ID. */
	public String fid = null;
}
