/*
 * Shared single-character strings used to split record text: escape and the file, group, record
 * and unit control separators, plus comma, braces and pipe. All are built once in the static
 * block.
 */
package app.record;

public final class Separators {
	public static final String escape;
	public static final String fileSeparator;
	public static final String groupSeparator;
	public static final String recordSeparator;
	public static final String unitSeparator;
	public static final String comma;
	public static final String openBrace;
	public static final String closeBrace;
	public static final String pipe;
	
	public Separators() {
		super();
	}
	
	static {
		String.valueOf('=');
		escape = String.valueOf('\u001b');
		fileSeparator = String.valueOf('\u001c');
		groupSeparator = String.valueOf('\u001d');
		recordSeparator = String.valueOf('\u001e');
		unitSeparator = String.valueOf('\u001f');
		comma = String.valueOf(',');
		openBrace = String.valueOf('{');
		closeBrace = String.valueOf('}');
		String.valueOf('^');
		String.valueOf('-');
		pipe = String.valueOf('|');
	}
}
