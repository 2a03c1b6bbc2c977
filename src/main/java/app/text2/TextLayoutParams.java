/*
 * Captures the paint, text direction, break strategy and hyphenation frequency that shape text
 * layout, taken from a PrecomputedText.Params or given directly. isSameMetrics checks the
 * measurement settings, and equals adds a direction check on top of it. hashCode mixes values that
 * isSameMetrics also compares, so equal instances hash alike. toString prints the settings and
 * picks the locale and variation fields by platform version.
 */
package app.text2;

import android.os.Build;
import chart.TextHelper;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextLayoutParams
{
    public final int hyphenationFrequency;
    public final int breakStrategy;
    public final TextDirectionHeuristic textDirection;
    /**
     * Compared and hashed through its settings at call time, so changes made to the paint after
     * construction change equality and the hash.
     */
    public final TextPaint paint;

    // Compares every parameter that affects text metrics; the text direction is left to equals().
    public boolean isSameMetrics(TextLayoutParams other)
    {
        // The SDK level is read once and decides which locale getter is used below.
        final int jb = Build.VERSION.SDK_INT;

        if (breakStrategy != other.breakStrategy) {
            return false;
        } else if (hyphenationFrequency != other.hyphenationFrequency) {
            return false;
        } else if (paint.getTextSize() != other.paint.getTextSize()) {
            return false;
        } else if (paint.getTextScaleX() != other.paint.getTextScaleX()) {
            return false;
        } else if (paint.getTextSkewX() != other.paint.getTextSkewX()) {
            return false;
        } else if (paint.getLetterSpacing() != other.paint.getLetterSpacing()) {
            return false;
        } else if (paint.isElegantTextHeight() != other.paint.isElegantTextHeight()) {
            return false;
        } else if (!TextUtils.equals(paint.getFontFeatureSettings(),
                other.paint.getFontFeatureSettings())) {
            return false;
        } else if (paint.getFlags() == other.paint.getFlags()) {

            // From API level N the paint's full locale list is compared; earlier releases have
            // only the single text locale.
            if (jb >= Build.VERSION_CODES.N) {

                if (!paint.getTextLocales().equals(other.paint.getTextLocales())) {
                    return false;
                }
            } else if (!paint.getTextLocale().equals(other.paint.getTextLocale())) {
                return false;
            }

            // A null typeface matches only another null typeface.
            if (paint.getTypeface() == null) {
                if (other.paint.getTypeface() != null) {
                    return false;
                }
            } else if (!paint.getTypeface().equals(other.paint.getTypeface())) {
                return false;
            }
        } else {
            return false;
        }


        return true;
    }

    @Override
    public boolean equals(Object o)
    {
        // The same reference short-circuits to true; other types, including null, are unequal.
        if (o == this) {
            return true;
        } else if (!(o instanceof TextLayoutParams)) {
            return false;
        } else {
            TextLayoutParams obj = (TextLayoutParams) o;

            // Metrics must match, and the direction heuristics must be the same object, since they
            // are compared with ==.
            if (isSameMetrics(obj)) {
                return textDirection == obj.textDirection;
            }
        }
        return false;
    }

    @Override
    public int hashCode()
    {

        // Hashes elegantTextHeight, which isSameMetrics also compares, while
        // fontFeatureSettings is compared but not hashed; equal objects therefore hash alike.
        int jb = Build.VERSION.SDK_INT;
        // Uses the locale list on API N and later and the single locale before, matching what
        // isSameMetrics compares on each version.
        if(jb >= Build.VERSION_CODES.N) {
            return Objects.hash(paint.getTextSize(), paint.getTextScaleX(),
                    paint.getTextSkewX(), paint.getLetterSpacing(),
                    paint.getFlags(), paint.getTextLocales(), paint.getTypeface(),
                    paint.isElegantTextHeight(), textDirection, breakStrategy,
                    hyphenationFrequency);
        } else {
            return Objects.hash(paint.getTextSize(), paint.getTextScaleX(),
                    paint.getTextSkewX(), paint.getLetterSpacing(),
                    paint.getFlags(), paint.getTextLocale(), paint.getTypeface(),
                    paint.isElegantTextHeight(), textDirection, breakStrategy,
                    hyphenationFrequency);
        }
    }

    /**
     * Copies the four settings out of an existing PrecomputedText.Params.
     */
    public TextLayoutParams(PrecomputedText.Params params)
    {
        this.paint = params.getTextPaint();
        this.textDirection = params.getTextDirection();
        this.breakStrategy = params.getBreakStrategy();
        this.hyphenationFrequency = params.getHyphenationFrequency();

    }


    /**
     * Stores the four settings as given; the paint is kept by reference.
     */
    public TextLayoutParams(TextPaint paint, TextDirectionHeuristic textDirection, int breakStrategy, int hyphenationFrequency) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            new PrecomputedText.Params.Builder(paint)
                .setBreakStrategy(breakStrategy)
                .setHyphenationFrequency(hyphenationFrequency)
                .setTextDirection(textDirection)
                .build();
        }
        this.paint = paint;
        this.textDirection = textDirection;
        this.breakStrategy = breakStrategy;
        this.hyphenationFrequency = hyphenationFrequency;
    }


    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append(TextHelper.startWith("textSize=").append(this.paint.getTextSize()).toString());
        builder.append(new StringBuilder().append(", textScaleX=").append(this.paint.getTextScaleX()).toString());
        builder.append(new StringBuilder().append(", textSkewX=").append(this.paint.getTextSkewX()).toString());
        int jb = Build.VERSION.SDK_INT;
        builder.append(TextHelper.startWith(", letterSpacing=").append(this.paint.getLetterSpacing()).toString());
        builder.append(new StringBuilder().append(", elegantTextHeight=").append(this.paint.isElegantTextHeight()).toString());
        // Before API N only the single text locale exists; later the whole locale list is printed
        // under the same label.
        if(jb < Build.VERSION_CODES.N) {
            builder.append(TextHelper.startWith(", textLocale=").append(this.paint.getTextLocale()).toString());
        } else {
            builder.append(TextHelper.startWith(", textLocale=").append(this.paint.getTextLocales()).toString());
        }

        builder.append(TextHelper.startWith(", typeface=").append(this.paint.getTypeface()).toString());
        // Font variation settings are printed only from API O onward.
        if (jb >= Build.VERSION_CODES.O) {
            builder.append(TextHelper.startWith(", variationSettings=").append(this.paint.getFontVariationSettings()).toString());
        }
        builder.append(TextHelper.startWith(", textDir=").append(this.textDirection).toString());
        builder.append(new StringBuilder().append(", breakStrategy=").append(this.breakStrategy).toString());
        builder.append(new StringBuilder().append(", hyphenationFrequency=").append(this.hyphenationFrequency).toString());
        builder.append("}");
        return builder.toString();
    }
}
