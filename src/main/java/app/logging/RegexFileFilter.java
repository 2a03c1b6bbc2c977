/*
 * Accepts a file name only when the whole name matches the pattern given at construction, as
 * String.matches requires.
 */
package app.logging;

import java.io.File;
import java.io.FilenameFilter;

public class RegexFileFilter implements FilenameFilter {

    public final String pattern;

    public RegexFileFilter(FileLogger logger, String pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.matches(pattern);
    }
}
