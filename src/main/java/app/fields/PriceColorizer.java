/*
 * Chooses theme colours, background tints and icons for market-data and order views from a style,
 * a value and a flash flag. applyTextStyle is the entry point: a TextView gets a text or
 * background colour picked by the style's ordinal, an ImageView gets an icon, and any other view
 * is passed to applyBackgroundStyle. The sign helpers reduce a value to -1, 0 or 1, or to
 * Short.MIN_VALUE when there is no usable number, and textColorForSignOrDefault turns that sign
 * into a theme colour. Shared static state is the vnMode flag, read once from the region setting,
 * and runningAnimators, which lets a new update cancel the flash animation still running on the
 * same TextView. applyOrderStatusColor colours order-status text separately and reads only vnMode.
 */
package app.fields;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltelin.mobilecore.customctrl.CustEditText;

import app.ids.ColorIds;
import app.ids.DrawableIds;
import app.ids.ResourceIds;

import app.model4.ConnectionState;
import app.model4.Exchange2;
import app.model4.OrderSide;
import app.model4.OrderStatus;
import app.model4.Region;

import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;

import java.util.HashMap;

public class PriceColorizer
{
    /**
     * When false, a style that has a flash colour sets its final text colour at once and starts no
     * animator.
     */
    public static boolean animateChanges = true;

    /**
     * One evaluator shared by every animator, so the textColor animation blends packed ARGB ints
     * as colours rather than as plain integers.
     */
    public static final ArgbEvaluator sArgbEvaluator = new ArgbEvaluator();
    /**
     * Read at class load; supplies the upDownColor swap used by the sign colours and the region
     * that sets vnMode.
     */
    public static final AppSettings settings = AppSettings.getInstance();
    public static final TradeSettings theme = TradeSettings.getInstance();
    /**
     * True when the region setting is VN. It is computed once in the static block, so a later
     * change to settings.region has no effect unless this field is assigned again.
     */
    public static boolean vnMode;
    /**
     * Holds at most one animator set per TextView: applyTextStyle puts the set here before
     * starting it and cancels it when the same view is styled again.
     */
    public static final HashMap<TextView, AnimatorSet> runningAnimators;

    /**
     * The map is created here before any styling call can use it, and vnMode is then overwritten
     * with the region test.
     */
    static
    {
        vnMode = false;
        runningAnimators = new HashMap<>();
        vnMode = settings.region == Region.VN;
    }

    /**
     * Short.MIN_VALUE stands for "no sign": 3.5 gives 1, -0.2 gives -1, 0 gives 0, and null or a
     * String gives Short.MIN_VALUE.
     */
    public static short signOrNone(final Object value)
    {
        return signOrDefault(value, Short.MIN_VALUE);
    }

    public static short signOrDefault(final Object value, final short def)
    {
        short dir = def;
        double num = toDouble(value);
        if (!Double.isNaN(num)) dir = (short) (num > 0 ? 1 : (num < 0 ? -1 : 0));

        return dir;
    }

    /**
     * NaN marks "no number": null, non-Number objects and NaN doubles all return NaN, and callers
     * test for it with Double.isNaN or fall through both comparisons.
     */
    public static double toDouble(Object value)
    {
        double number = Double.NaN;
        if (value != null && value instanceof Number)
        {
            double d = ((Number) value).doubleValue();
            if (!Double.isNaN(d)) number = d;
        }

        return number;
    }

    /**
     * Unlike signOrDefault, this truncates with intValue first, so 0.7 and -0.9 both give 0. A
     * value that narrows to Integer.MIN_VALUE is treated as missing and returns Short.MIN_VALUE.
     */
    public static short toSign(Object value)
    {
        int val = Integer.MIN_VALUE;
        if (value != null && value instanceof Number)
        {
            int n = ((Number) value).intValue();
            if (n != Integer.MIN_VALUE) val = n;
        }

        return (val != Integer.MIN_VALUE) ? (short) (val > 0 ? 1 : (val < 0 ? -1 : 0)) : Short.MIN_VALUE;
    }

    /**
     * Anything that is not an OrderSide, null included, becomes OrderSide.None.
     */
    public static OrderSide toOrderSide(Object value)
    {
        return value instanceof OrderSide ? ((OrderSide) value) : OrderSide.None;
    }

    /**
     * Every ordinal outside the sell list counts as buy, so a side that must show as sell has to
     * be in that list. sideHighlightColor uses the same four sell ordinals.
     */
    public static boolean isBuySide(OrderSide side)
    {
        // side ordinals 2, 6, 8 and 10 are the sell sides
        int ordinal = side.ordinal();
        return ordinal != 2 && ordinal != 6 && ordinal != 8 && ordinal != 10;
    }

    /**
     * Same as textColorForSignOrDefault with FGCOLOR_TEXT_VAL as the default colour.
     */
    public static int textColorForSign(final short sign, final boolean defaultVals, final boolean zeroHighlight)
    {
        return textColorForSignOrDefault(sign, defaultVals, zeroHighlight, Short.MIN_VALUE);
    }

    /**
     * Precedence: a positive sign is coloured only when defaultVals is false; with defaultVals
     * true, positives keep the default colour. Negatives are always coloured. Zero is coloured
     * only when zeroHighlight is set. upDownColor swaps the positive and negative colours. A
     * defColorID of Short.MIN_VALUE means the plain value colour is used as the default.
     */
    public static int textColorForSignOrDefault(short sign, boolean defaultVals, boolean zeroHighlight, int defColorID)
    {
        // Default colour id, used when the sign is missing, when a positive sign is suppressed by
        // defaultVals, or when the sign is zero without zeroHighlight.
        int colorID = ResourceIds.FGCOLOR_TEXT_VAL;
        if (defColorID != Short.MIN_VALUE) colorID = defColorID;
        int colorPos = ResourceIds.FGCOLOR_TEXT_POSITIVE;
        int colorNeg = ResourceIds.FGCOLOR_TEXT_NEGATIVE;
        if (sign != Short.MIN_VALUE)
        {
            // With upDownColor false, a positive sign takes FGCOLOR_TEXT_NEGATIVE and a negative
            // sign FGCOLOR_TEXT_POSITIVE; with it true the names match. Example: sign 1,
            // defaultVals false, upDownColor false gives the NEGATIVE resource. Sign 1 with
            // defaultVals true matches none of the branches and keeps the default.
            if (!defaultVals && sign > 0) colorID = settings.upDownColor ? colorPos : colorNeg;
            else if (sign < 0) colorID = settings.upDownColor ? colorNeg : colorPos;
            else if (zeroHighlight && sign == 0) colorID = ResourceIds.FGCOLOR_TEXT_ZERO;
        }

        // Only the resource id is chosen above; the theme turns it into the colour int returned
        // here.
        return AppUtils.getThemeColor(colorID);
    }

    /**
     * Integer.MIN_VALUE in fgColor, bgColor and updatedFgColor means "not set"; only the colours
     * that a style assigns are applied to the view. The switch arms are keyed on StyleType
     * ordinals, so reordering the enum's constants changes which arm a style reaches.
     */
    public static void applyTextStyle(final StyleType style, final View v, final Object value, final boolean flash)
    {
        // A null view is ignored, so callers may pass views that are not inflated.
        if (v == null) return;

        if (v instanceof TextView)
        {
            TextView tv = (TextView) v;
            // StyleType.None leaves the TextView exactly as it is, including any flash animation
            // already running on it.
            if (style != StyleType.None)
            {
                // stop running animators affecting this textview
                if (runningAnimators.containsKey(tv)) runningAnimators.get(tv).cancel();

                int fgColor = Integer.MIN_VALUE;
                int bgColor = Integer.MIN_VALUE;
                // Only flash-enabled updates get the update colour here. Ordinals 8, 9, 30 and 31
                // set their own flash colour below, so they animate whenever animateChanges is
                // true, even with flash false.
                int updatedFgColor = flash ? AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_UPDATE) : Integer.MIN_VALUE;

                switch (style.ordinal())
                {
                    case 1:
                    case 4:
                        fgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
                        break;
                    case 2:
                        fgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL_SUB);
                        break;
                    case 3:
                        fgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF);
                        break;
                    case 5:
                        fgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_CAP);
                        break;
                    case 6:
                        fgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_BLACK);
                        break;
                    case 7:
                        fgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
                        break;
                    case 8:
                        // Flashes in the value's sign colour, then settles on the plain value
                        // colour.
                        updatedFgColor = textColorForSign(signOrNone(value), false, false);
                        fgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
                        break;
                    case 9:
                    {
                        // Long.MIN_VALUE marks a missing or non-numeric value.
                        long longValue = Long.MIN_VALUE;
                        if (value != null && value instanceof Number)
                        {
                            long n = ((Number) value).longValue();
                            if (n != Long.MIN_VALUE) longValue = n;
                        }
                        // Any number, whatever its sign, flashes with the sign -1 colour: 5 and -5
                        // both pass -1. A missing value passes Short.MIN_VALUE, which still
                        // resolves to the default FGCOLOR_TEXT_VAL colour, so the animation runs
                        // with that colour.
                        updatedFgColor = textColorForSign(longValue != Long.MIN_VALUE ? (short) -1 : Short.MIN_VALUE, false, false);
                        fgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
                        break;
                    }
                    case 10:
                    case 14:
                    case 46:
                        // Only StyleUpDownBlack keeps positives in the default colour. Zero is
                        // highlighted only in VN mode and never for StyleUpDown. Example: value 0,
                        // vnMode true and style StyleUpDownBlack gives FGCOLOR_TEXT_ZERO.
                        fgColor = textColorForSign(signOrNone(value), style == StyleType.StyleUpDownBlack, vnMode && style != StyleType.StyleUpDown);
                        break;
                    case 11:
                        // Signed colours with the secondary value colour as the default.
                        fgColor = textColorForSignOrDefault(signOrNone(value), false, false, ResourceIds.FGCOLOR_TEXT_VAL_SUB);
                        break;
                    case 12:
                        fgColor = textColorForSignOrDefault(signOrNone(value), false, false, ResourceIds.FGCOLOR_TEXT_VAL);
                        break;
                    case 17:
                    case 18:
                    case 19:
                    case 21:
                        // defaultVals true: positives stay DEF_BLACK and only negatives are
                        // coloured.
                        fgColor = textColorForSignOrDefault(signOrNone(value), true, false, ResourceIds.FGCOLOR_TEXT_DEF_BLACK);
                        break;
                    case 20:
                        // Same rule with FGCOLOR_TEXT_VAL as the default.
                        fgColor = textColorForSign(signOrNone(value), true, false);
                        break;
                    case 29:
                    case 32:
                    {
                        // use defaults if no sign has been specified
                        short sign = toSign(value);
                        // StyleBidAskLight selects the light bid and ask variants. Because toSign
                        // truncates, 0.5 gives 0 and keeps FGCOLOR_TEXT_VAL, as does a missing
                        // value.
                        final boolean lightVariant = style == StyleType.StyleBidAskLight;
                        int colorID = ResourceIds.FGCOLOR_TEXT_VAL;
                        if (sign != Short.MIN_VALUE)
                        {
                            if (sign > 0) colorID = lightVariant ? ResourceIds.FGCOLOR_TEXT_BID_LIGHT : ResourceIds.FGCOLOR_TEXT_BID;
                            else if (sign < 0) colorID = lightVariant ? ResourceIds.FGCOLOR_TEXT_ASK_LIGHT : ResourceIds.FGCOLOR_TEXT_ASK;
                        }
                        fgColor = AppUtils.getThemeColor(colorID);
                        break;
                    }
                    case 30:
                        // Always flashes the bid colour, then settles on the value colour; the
                        // value itself is not read.
                        updatedFgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_BID);
                        fgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
                        break;
                    case 31:
                        // Same as the previous arm but flashes the ask colour.
                        updatedFgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_ASK);
                        fgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_VAL);
                        break;
                    case 33:
                    {
                        // Truncated sign: positive takes the trade-log buy colour, negative the
                        // sell colour, and zero or missing keeps the value colour.
                        short signToBuySell = toSign(value);
                        int colorVal = ResourceIds.FGCOLOR_TEXT_VAL;
                        if (signToBuySell != Short.MIN_VALUE)
                        {
                            if (signToBuySell > 0) colorVal = ResourceIds.FGCOLOR_TEXT_TLOG_BUY;
                            else if (signToBuySell < 0) colorVal = ResourceIds.FGCOLOR_TEXT_TLOG_SELL;
                        }
                        fgColor = AppUtils.getThemeColor(colorVal);
                        break;
                    }
                    case 36:
                    {
                        // The cast requires an Exchange2. A null value throws on ordinal(), and
                        // resetStyle passes Exchange2.None for StyleType.Exchange.
                        Exchange2 exchg = (Exchange2) value;
                        int id;
                        switch (exchg.ordinal())
                        {
                            case 1:
                                id = ResourceIds.BGCOLOR_EXCHG_HK;
                                break;
                            case 2:
                                id = ResourceIds.BGCOLOR_EXCHG_SH;
                                break;
                            case 3:
                                id = ResourceIds.BGCOLOR_EXCHG_SZ;
                                break;
                            case 4:
                            case 5:
                            case 6:
                                id = ResourceIds.BGCOLOR_EXCHG_US;
                                break;
                            case 7:
                            case 8:
                                id = ResourceIds.BGCOLOR_EXCHG_GREYMKT;
                                break;
                            default:
                                id = ResourceIds.BGCOLOR_EXCHG_NONE;
                                break;
                        }

                        // Ordinals 4 to 6 share one US colour, 7 and 8 share the grey-market
                        // colour, and every other ordinal takes the none colour.
                        final int exchgColor = AppUtils.getThemeColor(id);
                        final Drawable d = tv.getBackground();
                        // Tints the existing background drawable with LIGHTEN instead of replacing
                        // it, so the view must already have a background. API 29 and later use
                        // BlendModeColorFilter, and earlier releases use the PorterDuff overload.
                        // fgColor stays unset, so the text colour is left alone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        {
                            d.setColorFilter(new BlendModeColorFilter(exchgColor, BlendMode.LIGHTEN));
                        } else
                        {
                            d.setColorFilter(exchgColor, PorterDuff.Mode.LIGHTEN);
                        }
                        break;
                    }
                    case 37:
                    case 38:
                        // Positives keep FGCOLOR_TEXT_VAL and negatives are coloured.
                        fgColor = textColorForSignOrDefault(signOrNone(value), true, false, ResourceIds.FGCOLOR_TEXT_VAL);
                        break;
                    case 39:
                    case 40:
                    case 42:
                    case 43:
                    case 44:
                    {
                        short flag = Short.MIN_VALUE;
                        if (value != null && value instanceof Number)
                        {
                            // shortValue narrows the number, so 2.9 becomes 2; a result of
                            // Short.MIN_VALUE is treated as no flag.
                            short n = ((Number) value).shortValue();
                            if (n != Short.MIN_VALUE) flag = n;
                        }
                        // Zero flags are highlighted only in VN mode and never for FlagUpDown.
                        fgColor = textColorForSign(flag, false, vnMode && style != StyleType.FlagUpDown);
                        break;
                    }
                    case 41:
                    {
                        boolean updateDisplay = false;
                        if (value != null && value instanceof Number)
                        {
                            short num = ((Number) value).shortValue();
                            // Any non-zero short turns the highlight on. 0.5 narrows to 0, so it
                            // shows no highlight.
                            if (num != Short.MIN_VALUE) updateDisplay = num != 0;
                        }
                        fgColor = AppUtils.getThemeColor(updateDisplay ? ResourceIds.FGCOLOR_TEXT_DEF_BLACK : ResourceIds.FGCOLOR_TEXT_VAL);
                        // Both colours are always set here, so an earlier highlight is cleared
                        // when the value returns to zero or goes missing.
                        bgColor = AppUtils.getThemeColor(updateDisplay ? ResourceIds.BGCOLOR_AVG_PRICE_HIGHLIGHT : ResourceIds.TRANSPARANT);
                        break;
                    }
                    case 49:
                        // Side highlight background with white text, both resolved through
                        // sideHighlightColor.
                        bgColor = sideHighlightColor(toOrderSide(value));
                        fgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_WHITE);
                        break;
                    case 50:
                    {
                        double numVal = toDouble(value);
                        int defaultColor = ResourceIds.FGCOLOR_TEXT_CAP;
                        int textcolorID = ResourceIds.FGCOLOR_TEXT_BID;
                        // NaN from a missing value fails both comparisons and falls to the else,
                        // so zero and non-numeric values both take FGCOLOR_TEXT_CAP. Positive
                        // takes BID and negative takes ASK.
                        if (numVal < 0) textcolorID = ResourceIds.FGCOLOR_TEXT_ASK;
                        else if (!(numVal > 0)) textcolorID = defaultColor == Short.MIN_VALUE ? ResourceIds.FGCOLOR_TEXT_DEF : defaultColor;
                        fgColor = AppUtils.getThemeColor(textcolorID);
                        break;
                    }
                    case 54:
                    {
                        final short sign = signOrNone(value);
                        final boolean noZeroValColor = vnMode;
                        // In VN mode a missing value is shown as zero and zero is highlighted, so
                        // an empty cell gets the zero colour; outside VN mode a missing value
                        // keeps the default colour.
                        fgColor = textColorForSign(noZeroValColor && sign == Short.MIN_VALUE ? (short) 0 : sign, false, noZeroValColor);
                        break;
                    }
                    case 55:
                    {
                        // The unboxing cast requires a Double: a null or an Integer value throws,
                        // and resetStyle passes 0.0 for StyleType.PctChg.
                        double numVal = (Double) value;
                        if (numVal == Double.MIN_VALUE) numVal = 0.0;
                        int colorID = ResourceIds.BGCOLOR_ZERO;
                        // Same swap as the text colours: with upDownColor true a negative value
                        // takes BGCOLOR_NEGATIVE, and with it false it takes BGCOLOR_POSITIVE.
                        // Zero keeps BGCOLOR_ZERO.
                        if (numVal < 0) colorID = settings.upDownColor ? ResourceIds.BGCOLOR_NEGATIVE : ResourceIds.BGCOLOR_POSITIVE;
                        else if (numVal > 0) colorID = settings.upDownColor ? ResourceIds.BGCOLOR_POSITIVE : ResourceIds.BGCOLOR_NEGATIVE;

                        final int signColor = AppUtils.getThemeColor(colorID);
                        // Like the exchange arm, this tints the current background drawable and
                        // needs one to exist; the text colour is not changed.
                        final Drawable d = tv.getBackground();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        {
                            d.setColorFilter(new BlendModeColorFilter(signColor, BlendMode.LIGHTEN));
                        } else
                        {
                            d.setColorFilter(signColor, PorterDuff.Mode.LIGHTEN);
                        }
                        break;
                    }
                    case 56:
                        // Fixed balance colour; the value is ignored.
                        fgColor = AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_BALANCE);
                        break;
                    default:
                        break;
                }

                // Only ordinals 41 and 49 set a solid background, and it is applied before the
                // text colour.
                if (bgColor != Integer.MIN_VALUE)
                {
                    tv.setBackgroundColor(bgColor);
                }

                // Arms that set no text colour (36, 55 and ordinals without an arm) skip both the
                // animation and setTextColor.
                if (fgColor != Integer.MIN_VALUE)
                {
                    // Animation needs both switches: the global flag and a flash colour from flash
                    // or from the style itself.
                    if (animateChanges && updatedFgColor != Integer.MIN_VALUE)
                    {
                        // start animator for transition to updated fgcolor for newly assigned text
                        ValueAnimator animToUpdateColor = ObjectAnimator.ofInt(tv, "textColor", new int[]{updatedFgColor, updatedFgColor});
                        animToUpdateColor.setDuration(1000);
                        animToUpdateColor.setRepeatCount(1);
                        animToUpdateColor.setEvaluator(sArgbEvaluator);

                        // start animator for transition to configured fgcolor
                        ValueAnimator animToCustomColor = ObjectAnimator.ofInt(tv, "textColor", new int[]{fgColor, fgColor});
                        animToCustomColor.setDuration(10);
                        animToCustomColor.setRepeatCount(1);
                        animToCustomColor.setEvaluator(sArgbEvaluator);

                        // start the set
                        AnimatorSet animSet = new AnimatorSet();
                        // Run in sequence, so the configured colour is applied only after the
                        // flash finishes; cancelling the set stops both.
                        animSet.play(animToUpdateColor).before(animToCustomColor);

                        // monitor the animator and cleanup once running is done
                        runningAnimators.put(tv, animSet);
                        animSet.start();
                        // The cleanup listener is given the view whose map entry this set
                        // occupies.
                        animSet.addListener(new AnimationCleanupListener(tv));
                    } else tv.setTextColor(fgColor);
                }
            }
        } else if (v instanceof ImageView)
        {
            // ImageView arms set only image resources; the colour variables above are not used
            // here.
            ImageView imgView = (ImageView) v;

            int id;
            switch (style.ordinal())
            {
                case 47:
                {
                    int indexType = Integer.MIN_VALUE;
                    if (value != null && value instanceof Number)
                    {
                        // intValue truncates, so 2.7 selects index type 2; anything outside 1 to
                        // 3, or non-numeric, shows the transparent colour resource.
                        int n = ((Number) value).intValue();
                        if (n != Integer.MIN_VALUE) indexType = n;
                    }
                    switch (indexType)
                    {
                        case 1:
                            id = DrawableIds.index_type_01;
                            break;
                        case 2:
                            id = DrawableIds.index_type_02;
                            break;
                        case 3:
                            id = DrawableIds.index_type_03;
                            break;
                        default:
                            id = ColorIds.transparent;
                    }
                    imgView.setImageResource(id);
                    break;
                }
                case 51: /* -1: down, 0: transparent, 1: up */
                {
                    // A missing value defaults to 0 and shows transparent. The sign comes from the
                    // double value, so -0.01 still shows the down icon.
                    final short sign = signOrDefault(value, (short) 0);
                    id = ColorIds.transparent;
                    if (sign > 0) id = DrawableIds.ic_price_green_up;
                    else if (sign < 0) id = DrawableIds.ic_price_red_down;
                    imgView.setImageResource(id);
                    break;
                }
                case 52: /* connecting states run the icon animation */
                {
                    // Values that are not a ConnectionState leave the current icon unchanged.
                    if (!(value instanceof ConnectionState)) break;
                    switch (((ConnectionState) value).ordinal())
                    {
                        case 3:
                        case 5:
                            imgView.setImageResource(DrawableIds.ic_net_connect);
                            // The cast assumes ic_net_connect is an animation drawable; it is
                            // started after being set so that its frames run.
                            AnimationDrawable animDrawable = (AnimationDrawable) imgView.getDrawable();
                            animDrawable.start();
                            break;
                        case 4:
                            int conEstId = ResourceIds.DRAW_INFOBAR_BTN_ONLINE;
                            // The online and disconnect icons are theme-resolved resource ids, so
                            // they follow the active theme.
                            imgView.setImageResource(AppUtils.getThemeResId(conEstId));
                            break;
                        default:
                            final int drawableID = ResourceIds.DRAW_INFOBAR_BTN_DISCONNECT;
                            imgView.setImageResource(AppUtils.getThemeResId(drawableID));
                            break;
                    }
                    break;
                }
                default:
                    break;
            }
        } else
        {
            if (v instanceof CustEditText)
            {
            }

            // Views that are neither TextView nor ImageView receive only background styling.
            applyBackgroundStyle(style, v, value);
        }
    }

    /**
     * Only some ordinals have background arms (10, 13, 28, 48, 49, 53, 55); other styles do
     * nothing. Arms either compute bgColor or set a background resource directly.
     */
    public static void applyBackgroundStyle(final StyleType style, final View v, final Object value)
    {
        if (style == StyleType.None) return;

        int bgColor = Integer.MIN_VALUE;
        switch (style.ordinal())
        {
            case 10:
                // Uses the signed text colour as the solid background.
                bgColor = textColorForSign(signOrNone(value), false, false);
                break;
            case 13:
            {
                double changePercent = toDouble(value);
                // Heat-map bucket: the index starts at 0 and NaN stays 0.
                int index = 0;
                if (!Double.isNaN(changePercent))
                {
                    final double absChange = Math.abs(changePercent);
                    // The interval is 10/19, about 0.526. Bucket k is reached when |change| >
                    // (2k-1) × 0.526, so the thresholds are 0.526, 1.579, 2.632 and so on, up to
                    // 8.947 for bucket 9. Example: 3.0 passes 0.526, 1.579 and 2.632 and stops at
                    // 3.684, giving index 3.
                    final double interval = 10D / 19;
                    double threshold = interval;
                    while (absChange > threshold && index < 9)
                    {
                        threshold = threshold + interval * 2;
                        index = index + 1;
                    }
                    if (index > 9) index = 9;
                    // A negative change mirrors the index: -3.0 gives -3 and so BGCOLOR_HM_LN3.
                    if (changePercent < 0) index = index * -1;
                }

                int id;
                // Buckets 1 and 2 share LP2, -1 and -2 share LN2, and index 0 takes L0, so only
                // |change| up to about 0.526 gets the neutral colour.
                switch (index)
                {
                    case 9:
                        id = ResourceIds.BGCOLOR_HM_LP9;
                        break;
                    case 8:
                        id = ResourceIds.BGCOLOR_HM_LP8;
                        break;
                    case 7:
                        id = ResourceIds.BGCOLOR_HM_LP7;
                        break;
                    case 6:
                        id = ResourceIds.BGCOLOR_HM_LP6;
                        break;
                    case 5:
                        id = ResourceIds.BGCOLOR_HM_LP5;
                        break;
                    case 4:
                        id = ResourceIds.BGCOLOR_HM_LP4;
                        break;
                    case 3:
                        id = ResourceIds.BGCOLOR_HM_LP3;
                        break;
                    case 2:
                    case 1:
                        id = ResourceIds.BGCOLOR_HM_LP2;
                        break;
                    case -2:
                    case -1:
                        id = ResourceIds.BGCOLOR_HM_LN2;
                        break;
                    case -3:
                        id = ResourceIds.BGCOLOR_HM_LN3;
                        break;
                    case -4:
                        id = ResourceIds.BGCOLOR_HM_LN4;
                        break;
                    case -5:
                        id = ResourceIds.BGCOLOR_HM_LN5;
                        break;
                    case -6:
                        id = ResourceIds.BGCOLOR_HM_LN6;
                        break;
                    case -7:
                        id = ResourceIds.BGCOLOR_HM_LN7;
                        break;
                    case -8:
                        id = ResourceIds.BGCOLOR_HM_LN8;
                        break;
                    case -9:
                        id = ResourceIds.BGCOLOR_HM_LN9;
                        break;
                    default:
                        id = ResourceIds.BGCOLOR_HM_L0;
                }
                bgColor = AppUtils.getThemeColor(id);
                break;
            }
            case 28:
            {
                short dirTLog = toSign(value);
                // Zero or missing direction keeps id 0; setBackgroundResource(0) removes the
                // background.
                int drawableID = 0;
                if (dirTLog != Short.MIN_VALUE)
                {
                    if (dirTLog > 0) drawableID = AppUtils.getThemeResId(ResourceIds.DRAW_TLOG_BUY);
                    else if (dirTLog < 0) drawableID = AppUtils.getThemeResId(ResourceIds.DRAW_TLOG_SELL);
                }
                v.setBackgroundResource(drawableID);
                break;
            }
            case 53:
            {
                // Non-OrderSide values become OrderSide.None and then follow isBuySide's ordinal
                // test.
                OrderSide side = toOrderSide(value);
                v.setBackgroundResource(isBuySide(side) ? DrawableIds.bg_ordermini_buy : DrawableIds.bg_ordermini_sell);
                break;
            }
            case 55:
            {
                // Same Double cast requirement as the text arm, but this sets a solid background
                // colour instead of tinting the drawable.
                double numVal = (Double) value;
                if (numVal == Double.MIN_VALUE) numVal = 0.0;
                int colorID = ResourceIds.BGCOLOR_ZERO;

                if (numVal < 0) colorID = settings.upDownColor ? ResourceIds.BGCOLOR_NEGATIVE : ResourceIds.BGCOLOR_POSITIVE;
                else if (numVal > 0) colorID = settings.upDownColor ? ResourceIds.BGCOLOR_POSITIVE : ResourceIds.BGCOLOR_NEGATIVE;

                bgColor = AppUtils.getThemeColor(colorID);
                break;
            }
            case 48:
            {
                short flag = Short.MIN_VALUE;
                if (value != null && value instanceof Number)
                {
                    // shortValue narrows the number; positive marks ceiling, negative marks floor,
                    // and zero or missing is transparent.
                    short n = ((Number) value).shortValue();
                    if (n != Short.MIN_VALUE) flag = n;
                }
                int colorID = ResourceIds.TRANSPARANT;
                if (flag != Short.MIN_VALUE)
                {
                    if (flag > 0) colorID = ResourceIds.BGCOLOR_VIEW_CEILING;
                    else if (flag < 0) colorID = ResourceIds.BGCOLOR_VIEW_FLOOR;
                }
                bgColor = AppUtils.getThemeColor(colorID);
                break;
            }
            case 49:
                // Same side highlight as the TextView arm, without changing the text colour.
                bgColor = sideHighlightColor(toOrderSide(value));
                break;
            default:
                break;
        }

        // The view is left untouched when no arm produced a colour.
        if (bgColor != Integer.MIN_VALUE) v.setBackgroundColor(bgColor);
    }

    /**
     * Re-applies the style with an empty value and no flash. Sign-based styles fall back to their
     * default colour, and other styles show their no-value colour.
     * The exchange and per-cent change styles, which cast their value, get Exchange2.None and 0.0.
     */
    public static void resetStyle(StyleType style, View v)
    {
        // flash is false, but styles that set their own flash colour still animate on reset while
        // animateChanges is true.
        applyTextStyle(style, v, style == StyleType.Exchange ? Exchange2.None : style == StyleType.PctChg ? (Object) 0.0 : null, false);
    }

    public static int sideHighlightColor(OrderSide side)
    {
        // Sell ordinals 2, 6, 8 and 10 take the sell highlight. Every other ordinal, including
        // ordinals that map to Buy and unlisted sides, takes the buy highlight.
        final OrderSide active = OrderSide.Sell;
        OrderSide selection = OrderSide.None;
        switch (side.ordinal())
        {
            case 1:
                selection = OrderSide.Buy;
                break;
            case 2:
                selection = active;
                break;
            case 5:
            case 7:
            case 9:
                selection = OrderSide.Buy;
                break;
            case 6:
            case 8:
            case 10:
                selection = active;
                break;
            default:
                break;
        }
        // Only the sell selection changes the colour; None and Buy both end up with the buy
        // highlight.
        final int bgHilightColor = selection == active ? ResourceIds.BGCOLOR_BTN_SELL_HIGHLIGHT : ResourceIds.BGCOLOR_BTN_BUY_HIGHLIGHT;
        return AppUtils.getThemeColor(bgHilightColor);
    }

    public static void applyOrderStatusColor(final OrderStatus status, TextView tv, OrderSide side, boolean active)
    {
        // Also needs a non-null status, since its ordinal is read straight away.
        if (tv == null) return;

        // Both variables hold resource ids until the end. Integer.MIN_VALUE means "use the
        // fallback": transparent for the background and activeTextColor for the text.
        int bgColor;
        int fgColor;
        final int transparent = ResourceIds.TRANSPARANT;
        // The active flag only chooses the plain text colour: black when active and the value
        // colour otherwise.
        final int activeTextColor = active ? ResourceIds.FGCOLOR_TEXT_DEF_BLACK : ResourceIds.FGCOLOR_TEXT_VAL;
        switch (status.ordinal())
        {
            case 1:
                fgColor = ResourceIds.FGCOLOR_OS_PFILLED;
                bgColor = ResourceIds.BGCOLOR_OS_PFILLED;
                break;
            case 2:
                // VN mode shows this status in plain text. Otherwise the completed colour follows
                // the side, which must be non-null because isBuySide reads its ordinal.
                if (vnMode)
                {
                    fgColor = activeTextColor;
                    bgColor = Integer.MIN_VALUE;
                } else
                {
                    final boolean buy = isBuySide(side);
                    fgColor = buy ? ResourceIds.FGCOLOR_OS_COMPLETED_BUY : ResourceIds.FGCOLOR_OS_COMPLETED_SELL;
                    bgColor = buy ? ResourceIds.BGCOLOR_OS_COMPLETED_BUY : ResourceIds.BGCOLOR_OS_COMPLETED_SELL;
                }
                break;
            case 3:
                fgColor = ResourceIds.FGCOLOR_OS_COMPLETED_BUY;
                bgColor = ResourceIds.BGCOLOR_OS_COMPLETED_BUY;
                break;
            case 4:
                fgColor = ResourceIds.FGCOLOR_OS_COMPLETED_SELL;
                bgColor = ResourceIds.BGCOLOR_OS_COMPLETED_SELL;
                break;
            case 5:
            case 44:
                fgColor = ResourceIds.FGCOLOR_OS_CANCEL;
                bgColor = Integer.MIN_VALUE;
                break;
            case 6:
                fgColor = ResourceIds.FGCOLOR_OS_EXPIRED;
                bgColor = Integer.MIN_VALUE;
                break;
            case 7:
            case 42:
                fgColor = ResourceIds.FGCOLOR_OS_PAPPROVAL;
                bgColor = ResourceIds.BGCOLOR_OS_PAPPROVAL;
                break;
            case 8:
            case 9:
            case 10:
            case 12:
            case 25:
            case 26:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 46:
            case 47:
            case 48:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
                fgColor = activeTextColor;
                bgColor = Integer.MIN_VALUE;
                break;
            case 11:
            case 18:
                fgColor = ResourceIds.FGCOLOR_OS_PROCESSING;
                bgColor = Integer.MIN_VALUE;
                break;
            case 13:
                // Ordinals 13 to 17 get their own colours only in VN mode; elsewhere they use
                // plain text.
                if (vnMode) fgColor = ResourceIds.FGCOLOR_OS_QUEUED;
                else fgColor = activeTextColor;
                bgColor = Integer.MIN_VALUE;
                break;
            case 14:
                if (vnMode) fgColor = ResourceIds.FGCOLOR_OS_QUEUING_SUBMISSION;
                else fgColor = activeTextColor;
                bgColor = Integer.MIN_VALUE;
                break;
            case 15:
                if (vnMode) fgColor = ResourceIds.FGCOLOR_OS_PENDING_SUBMISSION;
                else fgColor = activeTextColor;
                bgColor = Integer.MIN_VALUE;
                break;
            case 16:
                if (vnMode) fgColor = ResourceIds.FGCOLOR_OS_TRANSMITTING;
                else fgColor = activeTextColor;
                bgColor = Integer.MIN_VALUE;
                break;
            case 17:
                if (vnMode) fgColor = ResourceIds.FGCOLOR_OS_PROCESSING;
                else fgColor = activeTextColor;
                bgColor = Integer.MIN_VALUE;
                break;
            case 23:
                // vietnam specific (overrides 'Rejected' FG color)
                if (vnMode)
                {
                    fgColor = ResourceIds.FGCOLOR_OS_APPROVAL_REJECTED;
                    bgColor = Integer.MIN_VALUE;
                    break;
                }
            // Outside VN mode, ordinal 23 falls through to here and gets the rejected colour.
            case 19:
            case 20:
            case 21:
            case 22:
                fgColor = ResourceIds.FGCOLOR_OS_REJECTED;
                bgColor = Integer.MIN_VALUE;
                break;
            case 24:
                fgColor = ResourceIds.FGCOLOR_OS_QUEUING_SUBMISSION;
                bgColor = Integer.MIN_VALUE;
                break;
            case 27:
            case 43:
                fgColor = ResourceIds.FGCOLOR_OS_NEW_ORDER;
                bgColor = ResourceIds.BGCOLOR_OS_NEW_ORDER;
                break;
            default:
                // Unlisted statuses show new-order colours in VN mode; elsewhere both fall back to
                // transparent and plain text.
                if (vnMode)
                {
                    bgColor = ResourceIds.BGCOLOR_OS_NEW_ORDER;
                    fgColor = ResourceIds.FGCOLOR_OS_NEW_ORDER;
                } else
                {
                    bgColor = Integer.MIN_VALUE;
                    fgColor = Integer.MIN_VALUE;
                }
                break;
        }

        int finalBackgroundColor, finalForegroundColor;
        // Fallbacks are resolved here, so every path ends with real theme colours.
        finalBackgroundColor = AppUtils.getThemeColor(bgColor != Integer.MIN_VALUE ? bgColor : transparent);
        finalForegroundColor = AppUtils.getThemeColor(fgColor != Integer.MIN_VALUE ? fgColor : activeTextColor);

        // Background and text are always both set, so a colour left by an earlier status never
        // survives.
        tv.setBackgroundColor(finalBackgroundColor);
        tv.setTextColor(finalForegroundColor);
    }
}
