package app.quote;

import app.text.LocalizedStrings;
import app.ui3.ObserverRegistry;

/**
 * One ranking or derivative category of the configuration, keyed by its code, with its name,
 * heading, field label and footnote in each language.
 */
public class Derivative extends ObserverRegistry {
    public final String code;
    public final LocalizedStrings name = new LocalizedStrings();
    public final LocalizedStrings heading = new LocalizedStrings();
    public final LocalizedStrings field = new LocalizedStrings();
    public final LocalizedStrings footnote = new LocalizedStrings();

    public Derivative(String code) {
        this.code = code;
    }

    public boolean isValid() {
        return code != null && code.length() > 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Derivative && code != null && code.equals(((Derivative) obj).code);
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
