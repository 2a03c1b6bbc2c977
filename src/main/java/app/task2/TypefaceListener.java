package app.task2;

import android.graphics.Typeface;

/** Told the typeface that a font request retrieved. */
public interface TypefaceListener {
    void applyTypeface(Typeface typeface);
}
