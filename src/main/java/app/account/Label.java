/*
 * A code with labels in several languages. clone gives the copy its own notes, and equals matches
 * codes ignoring case, so "abc" equals "ABC".
 */
package app.account;

import app.text.LocalizedStrings;
import app.ui3.ObserverRegistry;

public class Label extends ObserverRegistry {
	public String                code                = null;
	public LocalizedStrings      notes               = new LocalizedStrings();//Labels of various languages
	
	@Override
	public  Object clone() {
		Label cloned     = (Label) super.clone();
		cloned.notes     = (LocalizedStrings)           notes.clone();
		return cloned;
	}
	
	@Override
	public boolean equals(Object another) {
		return (another instanceof Label) && ((Label) another).code.equalsIgnoreCase(code);
	}
}
