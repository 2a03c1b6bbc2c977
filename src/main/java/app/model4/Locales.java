/*
 * Exposes one shared constant that aliases java.util.Locale.US.
 */
package app.model4;

import java.util.Locale;

public final class Locales {

	public static final Locale US = Locale.US ;
	
}
