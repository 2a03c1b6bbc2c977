/*
 * Row cell of the underlying price list that shows one price. The adapter sets nominal and calls
 * updateCells, which formats the price with the futures nominal format into the row's single text
 * cell. A language change repaints the same value, and the row has no quote subscription.
 */
package app.options;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;

import app.lang.Language;

import app.model4.ThemeColor;

import app.ui2.TableViewController;

public class UnderlyingRowHolder extends TableViewController {
    public final androidx.biometric.QuoteCellViews cells;

    public UnderlyingRowHolder(Activity activity, ViewGroup container) {
        super(activity, container);
        cells = new androidx.biometric.QuoteCellViews(null);
    }

    /**
     * Price shown by the row. It stays 0.0 until the adapter sets it on bind.
     */
    public double nominal;

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onLanguageChanged(Language lang) {
        updateCells();
    }

    @Override
    public void applyHighlight(ThemeColor c) {
        super.applyHighlight(c);
    }

    public void updateCells() {
        String text = QuoteFormatter.formatDefault(QuoteColumn.FormatFuturesNominal, nominal);
        // The cell field is stored without a TextView type, so it is cast here before showText.
        showText((TextView) cells.columnText, text);
    }
}
