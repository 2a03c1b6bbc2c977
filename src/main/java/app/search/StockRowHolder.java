package app.search;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.media.SharedHelpers;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.view.ViewGroup;

import app.fields.AppUtils;
import app.ids.ResourceIds;
import app.lang.Language;
import app.model4.ThemeColor;
import app.stock.Stock;
import app.stock.TextSpan;
import app.table.ui.TableRowRenderer;
import app.touch.ClickDispatcher;
import app.ui2.TextAreaViewHolder;

/**
 * Stock row renderer for Search. It keep references to inner view by itself.
 */
public class StockRowHolder extends TableRowRenderer {
    /** Owner of this row (the list adapter). */
    public  RowOwner              owner       ;
    /** keep references to inner view by itself. */
    public  final TextAreaViewHolder    rowViews    = new TextAreaViewHolder((app.task2.ClickAdapter) null);
    public  Activity  context     = null;
    public  Language  language    = Language.English;
    public  Stock    item      = null;         // current stock
    public  int           position    = -1  ;         // logical position of this row in listView
    public  int           subPosition = -1  ;         // secondary position if position is a group
    public  String        highlight   = null;           // keyword to highlight

    public StockRowHolder(Activity context, ViewGroup root) {
        super(context, root);
    }

    @Override
    public View getRootView ( ) {
        return (ViewGroup) rowViews.titleTopImage;
    }
    @Override
    public void refresh() {
        if (context == null) {
            return;                                 // too early
        }
        // text variations
        Stock   q = item == null ? new Stock(null) : item;
        SpannableString symbolText = new SpannableString(q.getName(language));
        SpannableString contentText= new SpannableString(AppUtils.formatSymbol(q.code, 2));
        if (!SharedHelpers.isEmpty(highlight)) {
            // The span lookups read q, so an empty stock is used when no stock is bound.
            TextSpan    span = q.findCodeSpan(highlight);
            if (span != null && span.hasMatch()) {
                contentText.setSpan(new ForegroundColorSpan(Color.RED),
                                    span.start, span.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            span  = q.findNameSpan(highlight, language);
            if (span.hasMatch()) {
                symbolText.setSpan(new ForegroundColorSpan(Color.RED),
                                    span.start, span.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The text views are updated on the UI thread because refresh may be called from other
        // threads, for example on a language event.
        AppUtils.runOnUiThread(() -> {
            // lblSymbol shows the code and lblNameEn the name.
            if (rowViews.titleView != null) {
                rowViews.titleView.setText(contentText);
            }
            if (rowViews.contentView != null) {
                ((TextView) rowViews.contentView).setText(symbolText);
            }
        }, context);
    }
    @Override
    public void fillCells() {
        // updating ends as true; the false assignment has no lasting effect.
        updating = false;
        updating = true;
    }
    @Override
    public void onEvent(Language language) {
        this.language = language;
        refresh();
    }
    @Override
    public void applyTextColors(ThemeColor skin) {
        final   int captionColor  = AppUtils.getThemeColor (ResourceIds.FGCOLOR_TEXT_CAP );
        final   int valueColor    = AppUtils.getThemeColor (ResourceIds.FGCOLOR_TEXT_VAL );
        final   int columnBgColor = AppUtils.getThemeColor (ResourceIds.BGCOLOR_PANEL_SEP);
        // set separator and text colors
        AppUtils.runOnUiThread(new ColorApplier(this, columnBgColor, captionColor, valueColor), context);
    }
}
