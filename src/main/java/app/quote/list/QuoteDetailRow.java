/*
 * Renders one quote row of the list and keeps it current. The constructor fills four field lists,
 * and touchX picks the active one: 1 bid/ask, 2 last trades, 3 lifetime figures, anything else the
 * main list. createCell stores each created TextView in views3 under its column alignment ordinal,
 * and updateField writes one field from a StockQuote into the view with the same ordinal.
 * bindQuote swaps the observed quote and registers this row for the active fields. After that,
 * onDataChanged updates single fields on the UI thread while fillCells repaints them all, and
 * decimals, set at bind time, drives every price format and roundTo.
 */
package app.quote.list;

import android.app.Activity;
import android.support.v4.media.SharedHelpers;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.fields.AppUtils;
import app.fields.QuoteColumn;
import app.fields.QuoteFormatter;
import app.fields.StyleType;
import app.ids.DimenRes;
import app.ids.StringResIds;
import app.lang.Language;
import app.model2.StockQuote;
import app.model4.AppDataKey;
import app.model4.ThemeColor;
import app.table.ui.CellStyle;
import app.table.ui.TableRowRenderer;
import app.ui3.DataObserver;
import app.ui3.ObserverRegistry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 报价列表数据行。按模式 (0..3) 注册并显示不同的字段组。
 */
public class QuoteDetailRow extends TableRowRenderer implements DataObserver {

    /**
     * Field keys for the default mode. The constructor fills each of the four lists once, and
     * getActiveFields hands the chosen one both to fillCells and to bindQuote's registration.
     */
    public final ArrayList mainFields = new ArrayList();
    public final ArrayList bidAskFields = new ArrayList();
    public final ArrayList lastTradeFields = new ArrayList();
    public final ArrayList lifeFields = new ArrayList();
    /**
     * Digits after the decimal point for price text and for the truncation in roundTo; bindQuote
     * resets it on every bind, clamping non-positive values to 0.
     */
    public int decimals = 0;

    /** 各字段对应的 TextView. */
    public final DetailRowViews views3 = new DetailRowViews();
    /**
     * Quote currently bound and observed; null means the row has no data. Only bindQuote should
     * change it, because it also adds and removes this row as an observer of the quote.
     */
    public StockQuote quote;

    /**
     * Unbinds when the object is collected so the quote drops this row from its observers; false
     * skips the refresh.
     */
    @Override
    public void finalize() throws Throwable { bindQuote(null, 0, false); super.finalize(); }

    public QuoteDetailRow(Activity ctx, ViewGroup parent) {
        super(ctx, parent);
        // One device type gets the small font, 40-unit rows and 1-unit vertical padding; every
        // other type keeps the base class values.
        if (density.deviceType == 3) { fontSize = DimenRes.fontsize_small; rowHeight = 40; paddingY = 1; }

        // 模式 0
        mainFields.clear();
        // fillCells walks each list in the order it is filled here, so this order is the order in
        // which cells are written.
        mainFields.add(AppDataKey.Nominal); mainFields.add(AppDataKey.PrevClose);
        mainFields.add(AppDataKey.Open); mainFields.add(AppDataKey.High);
        mainFields.add(AppDataKey.Low); mainFields.add(AppDataKey.Value);
        // 模式 1
        bidAskFields.clear();
        bidAskFields.add(AppDataKey.LongName); bidAskFields.add(AppDataKey.ATFlagBid);
        bidAskFields.add(AppDataKey.BidPrice); bidAskFields.add(AppDataKey.BidQty);
        bidAskFields.add(AppDataKey.ATFlagAsk); bidAskFields.add(AppDataKey.AskPrice);
        bidAskFields.add(AppDataKey.AskQty); bidAskFields.add(AppDataKey.SettleFlagNominal);
        bidAskFields.add(AppDataKey.Nominal); bidAskFields.add(AppDataKey.PrevClose);
        bidAskFields.add(AppDataKey.LastQty0); bidAskFields.add(AppDataKey.Premium);
        bidAskFields.add(AppDataKey.Volume);
        // 模式 2
        lastTradeFields.clear();
        lastTradeFields.add(AppDataKey.LongName);
        lastTradeFields.add(AppDataKey.LastPrice1); lastTradeFields.add(AppDataKey.LastQty1);
        lastTradeFields.add(AppDataKey.LastPrice2); lastTradeFields.add(AppDataKey.LastQty2);
        lastTradeFields.add(AppDataKey.LastPrice3); lastTradeFields.add(AppDataKey.LastQty3);
        lastTradeFields.add(AppDataKey.SettleFlagPrevCls); lastTradeFields.add(AppDataKey.PrevClose);
        lastTradeFields.add(AppDataKey.CalFlagOpen); lastTradeFields.add(AppDataKey.Open);
        lastTradeFields.add(AppDataKey.High); lastTradeFields.add(AppDataKey.Low);
        // 模式 3
        lifeFields.clear();
        lifeFields.add(AppDataKey.LongName); lifeFields.add(AppDataKey.LifeHigh);
        lifeFields.add(AppDataKey.LifeLow); lifeFields.add(AppDataKey.PrevVol);
        lifeFields.add(AppDataKey.VolNetChg); lifeFields.add(AppDataKey.OpenInterest);
        lifeFields.add(AppDataKey.OIChg); lifeFields.add(AppDataKey.ExpiryDate);
        lifeFields.add(AppDataKey.NumOfTrade); lifeFields.add(AppDataKey.VolPerTrade);
    }

    @Override
    public void fillCells() {
        // updating stays false while every active cell is rewritten and is set back to true only
        // once the whole pass is done.
        updating = false;
        StockQuote data = quote;
        // With no bound quote, a fresh StockQuote stands in so each active cell is still rewritten
        // from it instead of keeping a recycled row's text.
        if (data == null) data = new StockQuote("");
        ArrayList fields = getActiveFields();
        for (Object k : fields) updateField((AppDataKey) k, data);
        updating = true;
    }

    @Override
    public void onEvent(Language evt) {
        // Only the name cell depends on the language. updateField returns at once for a null
        // quote, so the next line fills the cash label for an unbound row in mode 0.
        updateField(AppDataKey.LongName, quote);
        if (quote == null && touchX == 0) { TextView t = views3.longName; setTextById(t, StringResIds.LBL_CASH); }
    }

    @Override
    public void applyTextColors(ThemeColor cls) {
        super.applyTextColors(cls);
        // views3 is set by a field initializer, which runs after the base constructor; if the base
        // constructor calls this override, views3 is still null here and the repaint is skipped.
        if (views3 == null) return;
        // Repaints all active cells once the base class has applied the new theme.
        updating = false; fillCells(); updating = true;
    }

    public final ArrayList getActiveFields() {
        // touchX holds the display mode; any value outside 1..3, including 0, selects mainFields.
        switch (touchX) {
            case 1: return bidAskFields;
            case 2: return lastTradeFields;
            case 3: return lifeFields;
            default: return mainFields;
        }
    }

    /** 按 d 位小数截断 (ROUND_DOWN); NaN 或无效位数时原样返回 */
    public final double roundTo(double v, int d) {
        // Integer.MIN_VALUE and negative counts mean no usable precision, so the value passes
        // through unchanged.
        if (Double.isNaN(v) || d == Integer.MIN_VALUE || d < 0) return v;
        // Starting from Double.toString uses the double's shortest decimal text rather than its
        // exact binary value, which can lie just below the printed number and lose a digit when
        // truncated. ROUND_DOWN cuts toward zero: roundTo(1.239, 2) gives 1.23 and roundTo(-1.239,
        // 2) gives -1.23.
        return new BigDecimal(Double.toString(v)).setScale(d, BigDecimal.ROUND_DOWN).doubleValue();
    }

    public final void updateField(AppDataKey key, StockQuote data) {
        // Local aliases for the styles and column formats reused across the cases below.
        final AppDataKey netChg = AppDataKey.NetChg;
        final StyleType CX = StyleType.StyleUpDown;
        final StyleType cgx = StyleType.StylePrevUpDown;
        final QuoteColumn qty = QuoteColumn.FormatQty;
        final StyleType mval = StyleType.StyleVal;
        final QuoteColumn cls = QuoteColumn.FuturesPrice;
        // A null quote or the None key writes nothing, so callers passing a null quote leave the
        // cells as they are.
        if (data == null || key == AppDataKey.None) return;
        // Cases match AppDataKey ordinals, the same numbers createCell uses to store views in
        // views3. Several ordinals share one arm where they write the same view.
        switch (key.ordinal()) {
            case 182: {
                TextView t;
                String name;
                // Outside mode 0 the cell shows the contract name, taken in English and formatted
                // with the FutureMonth column rule. Mode 0 shows the fixed cash label instead.
                if (touchX != 0) {
                    t = views3.longName;
                    Language english = Language.English;
                    name = QuoteFormatter.formatLabel(QuoteColumn.FutureMonth, data.longName.getStringOrFallback(english, english));
                } else {
                    t = views3.longName;
                    name = AppUtils.getStringRes(StringResIds.LBL_CASH);
                }
                postText(t, name);
                return;
            }
            case 192: {
                TextView t = views3.expiryDate;
                postText(t, QuoteFormatter.formatDate(QuoteColumn.FuturesExpiryDate, data.expiryDate)); break;
            }
            case 217:
            case 222: {
                // The nominal price uses the row's decimals. Its colour style follows
                // nominalPrevChg in both branches, while the mode only chooses which view receives
                // it.
                double nomi = data.nominal;
                String nNomi = QuoteFormatter.formatByType(cls, nomi, decimals);
                String settleStr = " ";
                TextView tNominal;
                double changeAmt;
                if (touchX == 0) {
                    tNominal = views3.nominal;
                    changeAmt = data.nominalPrevChg;
                } else {
                    // 非模式 0 时已结算的按盘价后附 "*"
                    settleStr = SharedHelpers.isEmpty(nNomi) || !data.settleFlagNominal ? " " : "*";
                    // Outside mode 0 the value goes to the settle-nominal cell. An empty formatted
                    // price gets a blank suffix rather than a lone star.
                    tNominal = views3.settleNominal;
                    changeAmt = data.nominalPrevChg;
                }
                postTextTask(tNominal, chart.StringConcat.concat(nNomi, settleStr), cgx, changeAmt, true);
                // 按盘价变动后重算升跌
                updateField(netChg, data);
                return;
            }
            case 218:
            case 223: {
                // The star marks a settled previous close only outside mode 0. The suffix is
                // appended only to a non-empty formatted price, so a missing price stays blank.
                String settleStr = (touchX == 0 || !data.settleFlagPrevCls) ? " " : "*";
                StringBuilder basePrice = new StringBuilder();
                basePrice.append(QuoteFormatter.formatByType(cls, Double.valueOf(data.prevClose), decimals));
                if (basePrice.length() > 0) basePrice.append(settleStr);
                postText(views3.prevClose, basePrice.toString());
                // Previous close feeds the net change too, so the change is recomputed here. The
                // net-change arm does not call back, so the chain ends after one step.
                updateField(netChg, data);
                return;
            }
            case 220:
            case 221:
            case 343:
            case 344: {
                // 升跌 = 按盘价 - 前收市价; 升跌% = 升跌 / 前收市价 * 100
                double ntt = roundTo(data.nominal, decimals);
                double prevCls = roundTo(data.prevClose, decimals);
                double nchg = (Double.isNaN(ntt) || ntt <= 0.0 || Double.isNaN(prevCls) || prevCls <= 0.0)
                        ? Double.NaN : (ntt - prevCls);
                double xx = (Double.isNaN(nchg) || Double.isNaN(prevCls) || prevCls <= 0.0)
                        ? Double.NaN : (nchg / prevCls) * 100d;
                // Each cell gets the up/down style together with the value it shows, so the style
                // can follow that value.
                postText(views3.netChange, QuoteFormatter.formatByType(QuoteColumn.FormatFuturesNChg, nchg, decimals), CX, nchg);
                postText(views3.pctChange, QuoteFormatter.formatDefault(QuoteColumn.PctChg, xx), CX, xx);
                return;
            }
            case 229:
            case 230: {
                // Outside mode 0 the calculation flag follows the price as a space plus one
                // character. Mode 0 pads with two spaces so the text width stays the same. Either
                // suffix is added only when a price was formatted.
                String flag = touchX != 0 ? String.format(Locale.US, " %c", Short.valueOf(data.calFlagOpen)) : "  ";
                StringBuilder openStr = new StringBuilder();
                openStr.append(QuoteFormatter.formatByType(cls, Double.valueOf(data.open), decimals));
                if (openStr.length() > 0) openStr.append(flag);
                postText(views3.open, openStr.toString());
                return;
            }
            case 231: {
                TextView t = views3.high;
                postText(t, QuoteFormatter.formatByType(cls, data.high, decimals)); break;
            }
            case 235: {
                TextView t = views3.low;
                postText(t, QuoteFormatter.formatByType(cls, data.low, decimals)); break;
            }
            case 239: {
                TextView t = views3.volume;
                postText(t, QuoteFormatter.formatDefault(QuoteColumn.FuturesVolume, Double.valueOf(data.volume))); break;
            }
            case 240: {
                TextView t = views3.prevVolume;
                postText(t, QuoteFormatter.formatDefault(QuoteColumn.FormatPrvVol, Double.valueOf(data.prevVolume))); break;
            }
            case 242: {
                TextView t = views3.volumeChange;
                postText(t, QuoteFormatter.formatDefault(QuoteColumn.VolChg, data.volNetChg), CX, data.volNetChg);
                return;
            }
            case 243: {
                TextView t = views3.volumePerTrade;
                postText(t, QuoteFormatter.formatDefault(QuoteColumn.VolPerTrade, Double.valueOf(data.volPerTrade))); break;
            }
            case 245: {
                TextView t = views3.turnover;
                postText(t, QuoteFormatter.formatDefault(QuoteColumn.Turnover, data.value), mval, true);
                return;
            }
            case 248:
            case 389:
            case 409: {
                // Bid and ask prices go through setFuturesPrice, which shows A.O. in place of a
                // number when the matching flag is set.
                TextView t = views3.bidPrice; setFuturesPrice(t, data.bidPrice, data.atFlagBid, true); return;
            }
            case 249:
            case 390:
            case 410: {
                TextView t = views3.askPrice; setFuturesPrice(t, data.askPrice, data.atFlagAsk, true); return;
            }
            // Quantities, like turnover and last-trade quantities, use the value style with no
            // up/down colouring.
            case 250: {
                TextView t = views3.bidQty; postText(t, QuoteFormatter.formatDefault(qty, data.bidQty), mval, true); return;
            }
            case 251: {
                TextView t = views3.askQty; postText(t, QuoteFormatter.formatDefault(qty, data.askQty), mval, true); return;
            }
            case 260: {
                TextView t = views3.openInterest;
                postText(t, QuoteFormatter.formatDefault(QuoteColumn.FormatOI, Long.valueOf(data.openInterest))); break;
            }
            case 261: {
                TextView t = views3.numOfTrades;
                postText(t, QuoteFormatter.formatDefault(QuoteColumn.FormatNumOfTrade, Long.valueOf(data.numOfTrade))); break;
            }
            case 285: {
                TextView t = views3.lifeHigh;
                postText(t, QuoteFormatter.formatByType(cls, data.lifeHigh, decimals)); break;
            }
            case 286: {
                TextView t = views3.lifeLow;
                postText(t, QuoteFormatter.formatByType(cls, data.lifeLow, decimals)); break;
            }
            case 313: {
                // Premium is styled from its own value; unlike the price cells it passes false as
                // the last flag.
                postTextTask(views3.premium, QuoteFormatter.formatByType(QuoteColumn.FormatFuturesPremium, data.premium, decimals), CX, data.premium, false);
                return;
            }
            case 322: {
                TextView t = views3.oiChange;
                postText(t, QuoteFormatter.formatDefault(QuoteColumn.OIChg, data.oiChg), CX, data.oiChg);
                return;
            }
            case 345: {
                TextView t = views3.lastPrice1;
                // Each of the three last prices is styled by its own change against the previous
                // close, as the nominal cell is.
                postTextTask(t, QuoteFormatter.formatByType(cls, data.lastPrice1, decimals), cgx, data.lastPrice1PrevChg, true);
                return;
            }
            case 347: {
                TextView t = views3.lastPrice2;
                postTextTask(t, QuoteFormatter.formatByType(cls, data.lastPrice2, decimals), cgx, data.lastPrice2PrevChg, true);
                return;
            }
            case 349: {
                TextView t = views3.lastPrice3;
                postTextTask(t, QuoteFormatter.formatByType(cls, data.lastPrice3, decimals), cgx, data.lastPrice3PrevChg, true);
                return;
            }
            case 351: {
                TextView t = views3.lastQty0; postText(t, QuoteFormatter.formatDefault(qty, data.lastQty0), mval, true); return;
            }
            case 352: {
                TextView t = views3.lastQty1; postText(t, QuoteFormatter.formatDefault(qty, data.lastQty1), mval, true); return;
            }
            case 353: {
                TextView t = views3.lastQty2; postText(t, QuoteFormatter.formatDefault(qty, data.lastQty2), mval, true); return;
            }
            case 354: {
                TextView t = views3.lastQty3; postText(t, QuoteFormatter.formatDefault(qty, data.lastQty3), mval, true); return;
            }
            default: break;
        }
    }

    /** 竞价盘显示 "A.O.", 否则按期货价格格式显示 */
    public final void setFuturesPrice(TextView tv, Number val, boolean isAO, boolean withQXtime) {
        // An auction order has no price, so the text A.O. replaces the number and no style is
        // passed.
        if (isAO) { postText(tv, "A.O."); return; }
        postText(tv, QuoteFormatter.formatByType(QuoteColumn.FuturesPrice, val, decimals), StyleType.StyleVal, withQXtime);
    }

    @Override
    public void onDataChanged(ObserverRegistry source, AppDataKey key) {
        // on the UI thread, in turn with a rebind (createRowView): a change of the quote a recycled row left,
        // checked on the stream's thread before the rebind, would otherwise post its text after the new quote's
        if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
            AppUtils.runOnUiThread(() -> onDataChanged(source, key), activity);
            return;
        }
        // Only StockQuote sources are handled, and only while the source equals the bound quote.
        // Changes from a quote this row has since left are dropped.
        if (source instanceof StockQuote) {
            StockQuote q = (StockQuote) source;
            if (q.equals(quote)) updateField(key, q);
        }
    }

    // 创建单元格时按字段把 TextView 记入 views3, 供 updateField 更新。
    @Override
    public View createCell(CellStyle cls, int index) {
        View res = super.createCell(cls, index);
        // Each view is stored under the ordinal of its column's alignment key so updateField can
        // find it. Cells with an ordinal not listed here are created but never written by
        // updateField.
        switch (cls.align.ordinal()) {
            // Columns with ordinal 0 are literal separators whose bracket text is copied into the
            // view as it is.
            case 0: if (cls.text.equals("(") || (cls.text.equals(")") && res instanceof TextView)) ((TextView) res).setText(cls.text); break;
            case 182: { TextView tv = views3.longName = (TextView) res;
                // In mode 0 the name cell gets the cash label as soon as it is created, before any
                // quote is bound.
                if (touchX == 0) { setTextById(tv, StringResIds.LBL_CASH); } break; }
            case 192: views3.expiryDate = (TextView) res; break;
            case 217: views3.nominal = (TextView) res; break;
            case 218: views3.prevClose = (TextView) res; break;
            case 220: views3.netChange = (TextView) res; break;
            case 221: views3.pctChange = (TextView) res; break;
            case 230: views3.open = (TextView) res; break;
            case 231: views3.high = (TextView) res; break;
            case 235: views3.low = (TextView) res; break;
            case 239: views3.volume = (TextView) res; break;
            case 240: views3.prevVolume = (TextView) res; break;
            case 242: views3.volumeChange = (TextView) res; break;
            case 243: views3.volumePerTrade = (TextView) res; break;
            case 245: views3.turnover = (TextView) res; break;
            case 248: views3.bidPrice = (TextView) res; break;
            case 249: views3.askPrice = (TextView) res; break;
            case 250: views3.bidQty = (TextView) res; break;
            case 251: views3.askQty = (TextView) res; break;
            case 260: views3.openInterest = (TextView) res; break;
            case 261: views3.numOfTrades = (TextView) res; break;
            case 285: views3.lifeHigh = (TextView) res; break;
            case 286: views3.lifeLow = (TextView) res; break;
            case 313: views3.premium = (TextView) res; break;
            case 322: views3.oiChange = (TextView) res; break;
            // This view receives the nominal price outside mode 0; the mode 0 view is stored under
            // a different ordinal above.
            case 341: views3.settleNominal = (TextView) res; break;
            case 345: views3.lastPrice1 = (TextView) res; break;
            case 347: views3.lastPrice2 = (TextView) res; break;
            case 349: views3.lastPrice3 = (TextView) res; break;
            case 351: views3.lastQty0 = (TextView) res; break;
            case 352: views3.lastQty1 = (TextView) res; break;
            case 353: views3.lastQty2 = (TextView) res; break;
            case 354: views3.lastQty3 = (TextView) res; break;
            default: break;
        }
        return res;
    }

    public void bindQuote(StockQuote q, int type, boolean nullqxText) {
        // The old quote is always unregistered first, so a recycled row never keeps observing the
        // quote it showed before.
        if (quote != null) { quote.removeKey(this); quote = null; }
        // Only the fields of the mode active at this moment are registered, so the mode should be
        // chosen before binding.
        if (q != null) { quote = q; q.registerAll(this, getActiveFields()); }
        // Example: type 3 gives three decimals; 0, negatives and Integer.MIN_VALUE all give 0.
        decimals = (type == Integer.MIN_VALUE || type <= 0) ? 0 : type;
        // true repaints the row through refresh. finalize and the adapter's bindData pass false to
        // skip it.
        if (nullqxText) refresh();
    }

}
