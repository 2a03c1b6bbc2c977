/*
 * Carries either a loaded typeface with result code 0, or a null typeface with a nonzero failure
 * code.
 */
package font.loader;

import android.annotation.SuppressLint;
import android.graphics.Typeface;

public final class FontLoadResult
{
    public final Typeface typeface;
    public final int resultCode;

    @SuppressLint({"WrongConstant"})
    public FontLoadResult(Typeface typeface)
    {
        this.typeface = typeface;
        this.resultCode = 0;
    }

    /**
     * FontLoader passes codes such as -1, -2, -3 or a per-font code here.
     */
    public FontLoadResult(int resultCode)
    {
        this.typeface = null;
        this.resultCode = resultCode;
    }
}
