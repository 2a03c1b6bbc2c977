package android.support.v4.media.session;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.CancellationSignal;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import java.util.Calendar;
import java.util.Date;

import app.lang.Language;
import app.trade.settings.TradeSettings;

/**
 * Helpers on mutable dates, where a date at the epoch (time 0) stands for "not set", on the names
 * of stock codes, and on downloadable fonts.
 */
public final class CompatUtils {
    private CompatUtils() {
    }

    /** A new date at the epoch: a date not set yet. */
    public static Date epochDate() {
        return new Date(0L);
    }

    public static Date currentDate() {
        return new Date();
    }

    public static boolean isEpoch(Date date) {
        return date == null || date.getTime() == 0L;
    }

    public static boolean isUnset(Date date) {
        return isEpoch(date);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    /** Puts the date back to the epoch (not set). */
    public static void resetDate(Date date) {
        date.setTime(0L);
    }

    /**
     * Gives target the time of source; with toEndOfDay, the last millisecond of that day, so that
     * an upper bound takes in the whole day.
     */
    public static void setDateFrom(Date target, Date source, boolean toEndOfDay) {
        target.setTime(source.getTime());
        if (toEndOfDay) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(target);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            target.setTime(calendar.getTimeInMillis());
        }
    }

    /** Moves the date by days (back when negative). */
    public static void addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        date.setTime(calendar.getTimeInMillis());
    }

    /** Whether date lies from from to to, both included. */
    public static boolean isBetween(Date date, Date from, Date to) {
        return date != null && !date.before(from) && !date.after(to);
    }

    /** Seconds from since to now. */
    public static double elapsedSeconds(Date since) {
        return (System.currentTimeMillis() - since.getTime()) / 1000.0;
    }

    /** Today's midnight in GMT less the hours: DateUtils's method of the same name (GMT+8's midnight for 8). */
    public static Date startOfDayMinusHours(int hours) {
        return DateUtils.startOfDayMinusHours(hours);
    }

    /** The code as shown: its alias when it has one. */
    public static String formatCode(String code) {
        return TradeSettings.getInstance().getAlias(code);
    }

    public static String fullName(String code, Language language) {
        return TradeSettings.getInstance().getFormattedName(code, language);
    }

    public static String shortName(String code, Language language) {
        return TradeSettings.getInstance().getStockName(code, language);
    }

    public static String displayName(String code, Language language, boolean credit) {
        return TradeSettings.getInstance().getDisplayName(code, language, credit);
    }

    public static FontsContractCompat.FontFamilyResult fetchFontsFromProvider(Context context, FontRequest request,
            CancellationSignal cancellationSignal) throws PackageManager.NameNotFoundException {
        return FontsContractCompat.fetchFonts(context, cancellationSignal, request);
    }
}
