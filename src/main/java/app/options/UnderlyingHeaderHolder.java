/*
 * Header cell for the underlying price list that holds contract and exercise price labels, which
 * the adapter fills after inflation. Its language and style hooks do nothing.
 */
package app.options;

import android.app.Activity;
import android.view.ViewGroup;

import app.lang.Language;
import app.model4.ThemeColor;

import app.ui2.TableCellHelper;

import views.HeaderLabels;

public class UnderlyingHeaderHolder extends TableCellHelper {
    public final HeaderLabels header;

    public UnderlyingHeaderHolder(Activity activity, ViewGroup container) {
        super(activity, container);
        // The null argument is cast to SharedHelpers to select that constructor of HeaderLabels.
        header = new HeaderLabels((android.support.v4.media.SharedHelpers) null);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    public void onLanguageChanged(Language lang) {

    }

    @Override
    public void applyStyle(ThemeColor c) {

    }
}
