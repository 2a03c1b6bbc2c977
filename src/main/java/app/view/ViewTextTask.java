/*
 * Runnable that pushes one value into a view chosen by kind. Kind 0 loads a URL into the chart web
 * view, and kind 1 sets a futures-options title. Kind 2 sets a news row label, kind 3 focuses and
 * highlights a password field, and other kinds format a Double into the login nominal label. value
 * and target are cast per kind, so a mismatched type throws ClassCastException.
 */
package app.view;

import android.webkit.WebView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;

import java.util.Objects;

import app.changepassword.ChangePasswordFragment;
import app.login.LoginFragment;
import app.news.NewsRowHolder;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.quote.list.FuturesOptionsFragment;

public final class ViewTextTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public ViewTextTask(Object target, Object value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                StockChartFragment page = (StockChartFragment) this.target;
                String value = (String) this.value;
                WebView webView = page.viewHolder14.webView;
                if (webView != null) {
                    // The string goes to loadUrl unchanged, so it may be a page address or a
                    // javascript: URL run in the current page.
                    webView.loadUrl(value);
                    return;
                }
                return;
            case 1:
                FuturesOptionsFragment page2 = (FuturesOptionsFragment) this.target;
                String value2 = (String) this.value;
                TextView titleView = page2.widgets.titleView;
                if (titleView != null) {
                    titleView.setText(value2);
                    return;
                }
                return;
            case 2:
                NewsRowHolder page3 = (NewsRowHolder) this.target;
                String value3 = (String) this.value;
                // The view held in tag is used as a TextView, so it must be one.
                TextView timeLabel = (TextView) page3.views.tag;
                if (timeLabel != null) {
                    timeLabel.setText(value3);
                    return;
                }
                return;
            case 3:
                ChangePasswordFragment page4 = (ChangePasswordFragment) this.target;
                CustEditText field = (CustEditText) this.value;
                int DEFAULT_MODE = ChangePasswordFragment.DEFAULT_MODE;
                Objects.requireNonNull(page4);
                if (field != null) {
                    // The field is stored as focused before it is highlighted, then focus is
                    // requested through that stored reference.
                    page4.focusedField = field;
                    field.setHighlight(true);
                    page4.focusedField.requestInputFocus();
                    return;
                }
                return;
            default:
                LoginFragment page5 = (LoginFragment) this.target;
                Double value4 = (Double) this.value;
                // The Double is formatted with the info-price column format before it is shown.
                page5.nominalLabel.setText(QuoteFormatter.formatDefault(QuoteColumn.FormatInfoPrice, value4));
                return;
        }
    }
}
