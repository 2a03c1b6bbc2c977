/*
 * Turns market-data numbers, dates and codes into display strings, and maps enum values and short
 * code strings to localized labels. Most numeric paths end in formatNumber, which builds a
 * DecimalFormat with '.' and ',' forced as separators. formatRounded, formatPattern,
 * formatDecimals and formatAbbreviated sit on top of it: each picks a pattern, or a scale and
 * suffix, before handing over. formatByType, formatDate and most label methods switch on enum
 * ordinals, so they depend on each enum's declaration order. The two region flags are read once
 * from AppSettings when the class loads and steer pattern choice throughout, while compactMode is
 * a public switch that callers may flip at any time.
 */
package app.fields;

import android.support.v4.media.SharedHelpers;

import app.trade.settings.AppSettings;
import app.trade.settings.TradeSettings;
import app.lang.Language;
import app.market.Board;
import app.model4.BrokerCode;
import app.model4.ChartMode;
import app.model4.Exchange2;
import app.model4.OrderKind;
import app.model4.OrderSide;
import app.model4.OrderStatus;
import app.model4.Region;
import app.model4.ScreenType;
import app.model4.SettingItem;
import app.model4.ThemeColor;
import app.model4.TransactionType;
import app.ids.StringResIds;
import app.text.LocalizedStrings;
import app.util.DataUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

public class QuoteFormatter {

	/**
	 * Both singletons are captured when the class loads. Later reads of dataMode, language,
	 * showCodeAlias, appMode, brokerCode, timeOffset and symbolTextMap see the current fields of
	 * these same instances.
	 */
	public static final AppSettings settings = AppSettings.getInstance();
	public static final TradeSettings store = TradeSettings.getInstance();
	/**
	 * Every formatter built in formatNumber shares this one symbols object. The static block
	 * forces '.' and ',' so grouping and decimals do not follow the device locale; any other
	 * symbol still comes from the default locale at class load.
	 */
	public static final DecimalFormatSymbols symbols = new DecimalFormatSymbols();
	
	/**
	 * When true, formatLabel pads numeric codes for ordinal 111 to five digits, and settingsLabel
	 * swaps in a different order-type label.
	 */
	public static boolean compactMode = false;
	
	/**
	 * The initializers are overwritten by the static block. Because the flags are derived only
	 * once, a later change to settings.region is not seen here unless something reassigns these
	 * public fields.
	 */
	public static boolean isHkMarket = true;
	public static boolean isVnMarket = false;
	
	static {
		// The two flags are set from one region value, so at most one of them is true; any other
		// region leaves both false.
		isHkMarket = settings.region == Region.HK;
		isVnMarket = settings.region == Region.VN;
		
		symbols.setDecimalSeparator('.');
		symbols.setGroupingSeparator(',');
	}

	/**
	 * Returns "" for an empty pattern, a null value or a NaN. Otherwise a new DecimalFormat is
	 * built on every call, so no formatter state is shared between callers. The '+' prefix is
	 * added only when prefixPlus is set and the value is strictly positive. For example, 1.5 with
	 * "0.0" and prefixPlus gives "+1.5", while 0 or -1.5 get no plus.
	 */
	public static String formatNumber(Number value, String pattern, boolean prefixPlus, RoundingMode rounding) {
		if (SharedHelpers.isEmpty(pattern)) {
			return ""; 
		}
		
		String returnValue = null;

		double value2 = value != null ? value.doubleValue() : Double.NaN;
		if (!Double.isNaN(value2)) {
			DecimalFormat formatter = new DecimalFormat();
			formatter.setCurrency(Currency.getInstance(Locale.US));
			formatter.setDecimalFormatSymbols(symbols);
			formatter.setRoundingMode(rounding);
			formatter.applyPattern(SharedHelpers.isEmpty(pattern) ? "0.#" : pattern);

			if (prefixPlus && value2 > 0) {
				formatter.setPositivePrefix("+"); 
			}
			
			// The original Number is formatted, not value2, so DecimalFormat can format Long and
			// BigDecimal inputs at their own precision instead of going through double.
			returnValue = formatter.format(value);
			// Rounding a tiny negative value can leave a bare minus: -0.001 with "0.00" formats as
			// "-0.00". The look-ahead removes the minus only when everything after it is zeros, so
			// "-0.01" keeps its sign.
			returnValue = returnValue.replaceAll("^-(?=0(.0*)?$)", ""); // strip negative zero numbers
		}
		
		return returnValue != null ? returnValue : "";
	}

	/**
	 * Picks a format by the column's ordinal. Each branch converts the Number to double, long or
	 * int and treats NaN or a MIN_VALUE sentinel as missing; many branches also treat zero as
	 * missing and return "". The pattern usually depends on isVnMarket. decimalPlace is read only
	 * by the branches that call decimalsLabel; formatDefault passes Integer.MIN_VALUE. A null
	 * value returns "" before the column is touched.
	 */
	public static String formatByType(QuoteColumn column, Number value, int decimalPlace) {
		if (value == null) {
			return "";
		}
		
		String returnValue = null;

		String formatPattern = null;
		double value2 = Double.NaN;
		long value3 = Long.MIN_VALUE;
		int value4 = Integer.MIN_VALUE;
						
		// The numeric cases follow QuoteColumn's declaration order, so reordering or inserting
		// enum constants changes which branch a column takes. Only the 76/86 branch compares
		// against a named constant.
		switch (column.ordinal()) {
		case 1:
		case 176:
			// NaN is blank, but zero is shown: outside VN it prints as "0.00". Example: 1234.5
			// gives "1,234.50" outside VN and "1,234.5" in VN.
			value2 = value.doubleValue();
			if (isVnMarket) {
				formatPattern = "#,##0.#";
			} else {
				formatPattern = "#,##0.00#";
			}
			if (Double.isNaN(value2)) {
				return "";
			}
			returnValue = formatPattern(value2, formatPattern);
			break;
		case 2:
		case 25:
		case 39:
		case 40:
		case 41:
		case 48:
		case 49:
		case 50:
		case 51:
		case 53:
		case 54:
		case 80:
		case 98:
		case 178:
		case 179:
		case 180:
		case 181:
		case 182:
		case 183:
		case 184:
		case 185:
		case 186:
		case 187:
			// Outside VN, decimalPattern shrinks the decimals as magnitude grows and drops
			// grouping: 12.345 gives "12.345", 1234.567 uses "0.0#" and gives "1234.57", and
			// 15000.4 uses "0" and gives "15000".
			value2 = value.doubleValue();
			if (Double.isNaN(value2) || value2 == 0) {
				return "";
			}
			formatPattern = "#,##0.###";
			if (!isVnMarket) {
				formatPattern = decimalPattern(value2);
			}
			returnValue = formatPattern(value2, formatPattern);
			break;
		case 3:
		case 10:
			value2 = value.doubleValue();
			// a zero is treated as missing in VN mode
			if (isVnMarket && value2 == 0) {
				value2 = Double.NaN;
			}
			// Outside VN a zero is kept. It formats as "0.00" and is then padded to "0.00  ".
			if (isVnMarket) {
				formatPattern = "#,##0.###";
			} else {
				formatPattern = "#,##0.00#";
			}
			if (Double.isNaN(value2)) {
				return "";
			}
			// With 3, padding applies when exactly two digits follow the point. Outside VN, 12.5
			// becomes "12.50" plus two spaces, so it lines up with three-decimal values such as
			// "12.505".
			returnValue = padTrailingSpace(formatPattern(value2, formatPattern), 3);	
			break;
		case 5:
		case 188:
		case 189:
			value2 = value.doubleValue();
			if (!Double.isNaN(value2) && value2 != 0) {
				// Outside VN there is no grouping and up to four decimals: 0.12345 gives "0.1235".
				formatPattern = isVnMarket ? "#,##0.###" : "0.####";
			} else {
				return "";
			}
			returnValue = formatPattern(value2, formatPattern);
			break;
		case 6:
			// The pattern is chosen before the NaN test; decimalPattern tolerates NaN, and the NaN
			// is then blanked anyway.
			value2 = value.doubleValue();
			formatPattern = "#,##0.###";
			if (!isVnMarket) {
				formatPattern = decimalPattern(value2);
			}
			if (Double.isNaN(value2) || value2 == 0) {
				return "";
			}
			returnValue = formatPattern(value2, formatPattern);
			break;
		case 7:
		case 8:
		case 9:
		case 12:
		case 13:
		case 15:
		case 161:
		case 162:
		case 163:
		case 164:
			// longValue truncates fractions, and only Long.MIN_VALUE is treated as missing. A NaN
			// Double converts to 0 and prints as "0".
			value3 = value.longValue(); 
			
			if (value3 == Long.MIN_VALUE) {
				return "";
			}
			
			formatPattern = "#,##0";
			// The long is widened back to double to reuse the shared path, with grouping: 1234567
			// gives "1,234,567".
			returnValue = formatRounded((double) value3, formatPattern, false);
			break;
		case 11:
		case 18:
		case 20:
		case 21:
		case 140:
		case 141:
		case 142:
		case 145:
		case 146:
		case 147:
		case 148:
		case 149:
		case 150:
		case 151:
		case 152:
		case 153:
		case 154:
		case 155:
		case 156:
		case 157:
		case 158:
		case 159:
			// NaN is replaced by 0, so these columns always show a number: "0.00" outside VN and
			// "0" in VN.
			value2 = value.doubleValue();
			if (Double.isNaN(value2)) {
				value2 = 0;
			}
			formatPattern = "#,##0.00";
			if (isVnMarket) {
				formatPattern = "#,##0";
			}
			returnValue = formatRounded(value2, formatPattern, false);
			break;
		case 14:
			value2 = value.doubleValue();
			
			// Only the exact value Double.MIN_VALUE is blanked here. A NaN continues on to
			// formatNumber, which returns "".
			if (value2 == Double.MIN_VALUE) {
				return "";
			}			
			
			returnValue = formatRounded(value2, "#,##0.###", false);
			break;
		case 16:
			value3 = value.longValue();
			
			// Values below 1 are blank. 12345 prints as "12,345" in VN and as "12345" elsewhere.
			if (isVnMarket) {
				formatPattern = "#,##0";
			} else {
				formatPattern = "0";
			}
			
			if (value3 == Long.MIN_VALUE || value3 < 1) {
				return "";
			}
			
			returnValue = formatRounded((double) value3, formatPattern, false);
			break;
		case 19:
			value2 = value.doubleValue();
			// Zero short-circuits to "0". A NaN reaches formatAbbreviated, which returns "". Other
			// values use a six-character budget with grouping.
			returnValue = value2 != 0 ? formatAbbreviated(value2, 6, false, true) : "0";
			break;
		case 24:
			value2 = value.doubleValue();
			if (Double.isNaN(value2)) {
				value2 = 0;
			}
			// Two to six decimals: 1.5 gives "1.50" and 0.1234567 gives "0.123457".
			returnValue = formatRounded(value2, "#,##0.00####", false);
			break;
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 32:
		case 33:
		case 34:
		case 36:
			value2 = value.doubleValue();
			formatPattern = "#,##0.##";
			// Outside VN the output always has two decimals and no grouping. In VN it has grouping
			// and at most two decimals.
			if (!isVnMarket) {
				formatPattern = "0.00";
			}
			if (!Double.isNaN(value2) && value2 != 0) {
				returnValue = formatRounded(value2, formatPattern, false);
			} else {
				return "";
			}
			break;
		case 38:
			value2 = value.doubleValue();
			formatPattern = "#,##0.##";
			// dataMode 2 allows up to four decimals outside VN; in any other mode, non-VN values
			// are rounded to an integer. VN keeps "#,##0.##" in both modes.
			if (settings.dataMode == 2) {
				if (!isVnMarket) {
					formatPattern = "0.####";				
				}
			} else {
				if (!isVnMarket) {
					formatPattern = "0";				
				}
			}
			if (!Double.isNaN(value2) && value2 != 0) {
				returnValue = formatRounded(value2, formatPattern, false);
			} else {
				return "";
			}
			break;
		case 42:
		case 43:
		case 133:
		case 134:
			value2 = value.doubleValue();
			// In VN, zero counts as missing. Grouping in the abbreviated output is on only for VN.
			if (isVnMarket && value2 == 0) {
				value2 = Double.NaN;
			}
			if (Double.isNaN(value2)) {
				return "";
			}
			returnValue = formatAbbreviated(value2, 5, false, isVnMarket);
			break;
		case 44:
		case 90:
		case 122:
		case 123:
			value2 = value.doubleValue();
			if (isVnMarket && value2 == 0) {
				value2 = Double.NaN;
			}
			if (Double.isNaN(value2)) {
				return "";
			}
			returnValue = formatAbbreviated(value2, 4, false, isVnMarket);
			break;
		case 45:
			value2 = value.doubleValue();
			// In the HK region a NaN is shown as zero: it becomes 0, decimalPattern picks "0.00#",
			// and the result is "0.00" with no plus. In other regions a NaN stays blank. Positive
			// values get a leading '+'.
			if (isHkMarket && Double.isNaN(value2)) {
				value2 = 0;
			}
			formatPattern = "#,##0.###";
			if (!isVnMarket) {
				formatPattern = decimalPattern(value2);
			}
			if (Double.isNaN(value2)) {
				return "";
			}
			returnValue = formatRounded(value2, formatPattern, true);
			break;
		case 46:
			value2 = value.doubleValue();
			formatPattern = "#,##0.##";
			if (!isVnMarket) {
				formatPattern = "0.00";
			}
			// Same rule as the branch above: NaN becomes 0 only in HK, so HK shows "0.00" outside
			// VN while other regions show "".
			if (isHkMarket && Double.isNaN(value2)) {
				value2 = 0;
			}
			if (Double.isNaN(value2)) {
				return "";
			}
			returnValue = formatRounded(value2, formatPattern, true);
			break;
		case 47:
		case 82:
			value2 = value.doubleValue();
			if (isHkMarket && Double.isNaN(value2)) {
				value2 = 0;
			}
			if (Double.isNaN(value2)) {
				return "";
			}
			// The value is taken to be in percent already and is not multiplied: 1.234 gives
			// "+1.23%".
			returnValue = formatRounded(value2, "0.00", true) + "%";
			break;
		case 52:
			value2 = value.doubleValue();
			if (Double.isNaN(value2)) {
				return "";
			}
			// Abbreviated with a five-character budget and a '+' on positive values.
			returnValue = formatAbbreviated(value2, 5, true, isVnMarket);
			break;
		case 56:
		case 62:
			value2 = value.doubleValue();
			if (Double.isNaN(value2)) {
				return "";
			}
			// Rounded to a whole number half up: 2.5 gives "3".
			returnValue = formatRounded(value2, "0", false);
			break;
		case 57:
			value2 = value.doubleValue();
			if (Double.isNaN(value2)) {
				return "";
			}
			returnValue = formatRounded(value2, "0", true);
			break;
		case 58:
		case 120:
			value3 = value.longValue();
			
			// In VN, a zero is mapped onto the sentinel so the check below blanks it.
			if (isVnMarket && value3 == 0) {
				value3 = Long.MIN_VALUE;
			}
			
			if (value3 == Long.MIN_VALUE) {
				return "";
			}
			
			if (isVnMarket) {
				// VN abbreviates with a six-character budget and grouping, while other regions
				// print the plain integer.
				returnValue = formatAbbreviatedNumber((double) value3, 6);
				break;
			}			
			
			returnValue = formatRounded(value3, "0", false);
			break;
		case 59:
			value3 = value.longValue();
			if (value3 == Long.MIN_VALUE) {
				return "";
			}
			returnValue = formatRounded(value3, "0", true);
			break;
		case 60:
			// intValue truncates the fraction, and a NaN Double becomes 0, which prints "0".
			value4 = value.intValue();
			if (value4 == Integer.MIN_VALUE) {
				return "";
			}
			returnValue = String.format(Locale.US, "%d", value4);
			break;
		case 61:
			value2 = value.doubleValue();
			if (Double.isNaN(value2)) {
				return "";
			}
			returnValue = formatPattern(value2, "0.00");
			break;
		case 63:
			value2 = value.doubleValue();
			// decimalsLabel ignores decimalPlace in VN. Elsewhere decimalPlace 3 gives "###0.000",
			// so 1.5 shows as "+1.500".
			formatPattern = decimalsLabel(decimalPlace);
			if (isHkMarket && Double.isNaN(value2)) {
				value2 = 0;
			}
			if (Double.isNaN(value2)) {
				return "";
			}
			returnValue = formatRounded(value2, formatPattern, true);
			break;
		case 64:
			value2 = value.doubleValue();
			formatPattern = decimalsLabel(decimalPlace);
			if (Double.isNaN(value2)) {
				value2 = 0;
			}
			// CEILING rounds toward positive infinity: with two decimals, 1.231 gives "+1.24" and
			// -1.239 gives "-1.23". A NaN becomes 0 and prints "0.00" with no plus.
			returnValue = formatNumber(value2, formatPattern, true, RoundingMode.CEILING);
			break;
		case 65: {
			value2 = value.doubleValue();
			formatPattern = decimalsLabel(decimalPlace);
			if (isVnMarket && Double.isNaN(value2)) {
				value2 = 0;
			}
			// The magnitude is formatted, and the sign only chooses the label: a negative value
			// gets the discount label, while zero or a positive value gets the premium label. The
			// result reads "label: amount".
			String amount = formatRounded(Math.abs(value2), formatPattern, false);
			returnValue = String.format(Locale.US, "%s: %s",
					AppUtils.getStringRes(value2 < 0 ? StringResIds.LBL_INFOBAR_DISCOUNT : StringResIds.LBL_INFOBAR_PREMIUM), amount);
			if (Double.isNaN(value2)) {
				return "";
			}
			break;
		}
		case 66:
			value4 = value.intValue();
			if (value4 == Integer.MIN_VALUE || value4 == 0) {
				return "";
			}
			// formatDecimals with min -1 and max 0 builds the pattern "0", so 15 gives "15%". Zero
			// is blank.
			returnValue = formatDecimals(Double.valueOf(value4), -1, 0, false, false, RoundingMode.HALF_UP) + "%";
			break;
		case 67:
			value2 = value.doubleValue();
			if (Double.isNaN(value2)) {
				value2 = 0;
			}
			// NaN is shown as "0", since formatAbbreviated prints zero as "0".
			returnValue = formatAbbreviated(value2, 5, false, isVnMarket);
			break;
		case 68:
		case 69:
		case 70:
		case 127:
		case 128:
		case 206:
			value4 = value.intValue();
			
			// Negative values are blank, but zero is shown as "0".
			if (value4 == Integer.MIN_VALUE || value4 < 0) {
				return "";
			}
			returnValue = String.format(Locale.US, "%d", value4);
			break;
		case 71:
			value2 = value.doubleValue();
			
			if (isVnMarket) {
				formatPattern = "0.###";
			} else {
				formatPattern = "0.####";
			}
			
			// NaN and zero are blank. VN allows three decimals and other regions four, none with
			// grouping.
			if (Double.isNaN(value2) || value2 == 0) {
				return "";
			}			
			
			returnValue = formatRounded(value2, formatPattern, false);
			break;
		case 72:
		case 75:
		case 77:
		case 78:
			value2 = value.doubleValue();
			if (Double.isNaN(value2)) {
				return "";
			}
			// Grouping is always on: VN uses two fixed decimals, other regions three.
			if (isVnMarket) {
				formatPattern = "#,##0.00";
			} else {
				formatPattern = "#,##0.000";
			}
			returnValue = formatRounded(value2, formatPattern, false);
			break;
		case 73:
		case 74:
			value2 = value.doubleValue();
			
			if (Double.isNaN(value2) || value2 == 0) {
				return "";
			}
			
			// Outside VN, values above 1000 keep one decimal. Exactly 1000 goes to decimalPattern
			// and gets "0.0#", and smaller or negative values get "0.00#".
			if (isVnMarket) {
				formatPattern = "#,##0.0";
			} else {
				if (value2 > 1000) {
					formatPattern = "0.0";
				} else {
					formatPattern = decimalPattern(value2);
				}
			}
			returnValue = formatPattern(value2, formatPattern);
			break;
		case 76:
		case 86:
			value2 = value.doubleValue();
			if (isVnMarket && value2 == 0) {
				value2 = Double.NaN;
			}
			
			if (Double.isNaN(value2)) {
				return "";
			}
			
			formatPattern = "#,##0.000";				
			if (isVnMarket) {
				formatPattern = "#,##0.00";				
			}			
			
			// In VN, FormatPE is the one column without the "x" suffix. Otherwise 12.3456 gives
			// "12.346x" outside VN and "12.35x" in VN.
			if (isVnMarket && column == QuoteColumn.FormatPE) {
				returnValue = formatRounded(value2, formatPattern, false);
			} else { 
				returnValue = formatRounded(value2, formatPattern, false) + "x";
			}			
			break;
		case 79:
		case 84:
		case 89:
			value2 = value.doubleValue();
			if (isVnMarket && value2 == 0) {
				value2 = Double.NaN;
			}
			// In VN, zero is blank and two decimals are used; other regions use three decimals and
			// show "0.000%".
			formatPattern = isVnMarket ? "0.00" : "0.000";
			if (Double.isNaN(value2)) {
				return "";
			}
			returnValue = formatRounded(value2, formatPattern, false) + "%";
			break;
		case 83:
		case 126:
			value2 = value.doubleValue();
			
			if (Double.isNaN(value2) || value2 == 0) {
				return "";
			}
			
			// Outside VN, values above 1000 allow three decimals and no grouping, and the rest go
			// through decimalPattern.
			if (isVnMarket) {
				formatPattern = "#,##0.####";
			} else if (value2 > 1000) {
				formatPattern = "0.###";
			} else {
				formatPattern = decimalPattern(value2);
			}
			returnValue = formatPattern(value2, formatPattern);
			break;
		case 85:
			value2 = value.doubleValue();
			formatPattern = isVnMarket ? "0.00" : "0.000";
			if (Double.isNaN(value2)) {
				return "";
			}
			// Signed percent: 2.5 gives "+2.500%" outside VN.
			returnValue = formatRounded(value2, formatPattern, true) + "%";
			break;
		case 87: {
			value2 = value.doubleValue();
			if (Double.isNaN(value2)) {
				return "";
			}
			// The sign picks the suffix and only the magnitude is printed: -3.456 gives "3.46%
			// OTM", 3.456 gives "3.46% ITM" and 0 gives "0%".
			String suffix = "%";
			if (value2 < 0) {
				suffix = "% OTM";
			} else if (value2 > 0) {
				suffix = "% ITM";
			}
			returnValue = formatRounded(Math.abs(value2), "0.##", false).concat(suffix);
			break;
		}
		case 88:
			value2 = value.doubleValue();
			formatPattern = decimalsLabel(decimalPlace);
			if (Double.isNaN(value2)) {
				return "";
			}
			returnValue = formatRounded(value2, formatPattern, true);
			break;
		case 92:
			value2 = value.doubleValue();
			// With "#.####" no leading zero is forced, so 0.5 prints ".5". Zero and negative
			// values are blank.
			formatPattern = "#.####";
			
			if (Double.isNaN(value2) || value2 <= 0) {
				return "";
			}
			
			returnValue = String.format(Locale.US, "%s", formatPattern(value2, formatPattern));
			break;
		case 93:
			value2 = value.doubleValue();
			formatPattern = "#.##";
			
			if (Double.isNaN(value2) || value2 <= 0) {
				return "";
			}
			
			// Prints a ratio such as "1/2.5" for 2.5, with at most two decimals.
			returnValue = String.format(Locale.US, "1/%s", formatPattern(value2, formatPattern));
			break;
		case 94:
			value2 = value.doubleValue();
			formatPattern = "#.#";
			
			if (Double.isNaN(value2) || value2 <= 0) {
				return "";
			}			
			
			returnValue = String.format(Locale.US, "%s", formatPattern(value2, formatPattern));
			break;
		case 105:
			value3 = value.longValue();
			
			if (isVnMarket && value3 == 0) {
				value3 = Long.MIN_VALUE;
			}
			
			if (value3 == Long.MIN_VALUE) {
				return "";
			}
			
			// formatAbbreviated takes a double, so the long is widened; in VN a zero is blanked
			// first.
			returnValue = formatAbbreviated(value3, 4, false, isVnMarket);			
			break;
		case 106:
			value4 = value.intValue();
			
			if (isVnMarket && value4 == 0) {
				value4 = Integer.MIN_VALUE;
			}
			
			if (value4 == Integer.MIN_VALUE) {
				return "";
			}
			
			// The int is widened to double for formatShortVolume, which caps large magnitudes at
			// "999H".
			returnValue = formatShortVolume(value4, false);
			break;
		case 107:
			value3 = value.longValue();
			
			if (isVnMarket && value3 == 0) {
				value3 = Long.MIN_VALUE;
			}
			
			if (value3 == Long.MIN_VALUE) {
				return "";
			}
			
			returnValue = formatAbbreviated(value3, 5, false, isVnMarket);			
			break;			
		case 108:
			value4 = value.intValue();
			// Values below 1 are blank, and positive counts print as "-5s" for 5.
			if (value4 == Integer.MIN_VALUE || value4 < 1) {
				return "";
			}
			returnValue = String.format(Locale.US, "-%ds", value4);
			break;
		case 109:
			value4 = value.intValue();
			if (value4 == Integer.MIN_VALUE || value4 < 1) {
				return "";
			}
			// Same rule as the branch above with a plus: 5 gives "+5s".
			returnValue = String.format(Locale.US, "+%ds", value4);
			break;
		case 110:
			value4 = value.intValue();
			if (value4 == Integer.MIN_VALUE || value4 < 1) {
				return "";
			}
			// Zero-padded to four digits: 7 gives "0007", while 12345 keeps all five digits.
			returnValue = String.format(Locale.US, "%04d", value4);
			break;
		case 114:
		case 115:
			value2 = value.doubleValue();
			if (Double.isNaN(value2) || value2 == 0) {
				return "";
			}
			// Abbreviated with a four-character budget, a '+' on positive values and grouping in
			// every region.
			returnValue = formatAbbreviated(value2, 4, true, true);
			break;
		case 116:
			value2 = value.doubleValue();
			if (Double.isNaN(value2) || value2 == 0) {
				return "";
			}
			// Three fixed decimals with an "x" suffix: 2 gives "2.000x".
			returnValue = formatRounded(value2, "0.000", false) + "x";
			break;
		case 117:
			value2 = value.doubleValue();
			if (Double.isNaN(value2)) {
				return "";
			}
			returnValue = formatRounded(value2, "0.00", true);
			break;
		case 119:
			value2 = value.doubleValue();
			
			formatPattern = decimalsLabel(decimalPlace);	
			
			if (Double.isNaN(value2) || value2 == 0) {
				return "";
			}
			
			// DOWN truncates toward zero: with two decimals, 1.239 gives "1.23" and -1.239 gives
			// "-1.23".
			returnValue = formatNumber(value2, formatPattern, false, RoundingMode.DOWN);
			break;
		case 121:
		case 137:
		case 138:
		case 139:
			value2 = value.doubleValue();
			if (Double.isNaN(value2)) {
				return "";
			}
			returnValue = formatAbbreviated(value2, 5, false, isVnMarket);
			break;
		case 124:
			value2 = value.doubleValue();
			if (Double.isNaN(value2) || value2 == 0) {
				return "";
			}
			returnValue = formatRounded(value2, "#,##0.000", false) + "x";
			break;
		case 125:
			value2 = value.doubleValue();			

			if (!Double.isNaN(value2)) {
				// A fraction is scaled to a whole percent: 0.256 gives "26%".
				value2 *= 100;
			}

			if (Double.isNaN(value2)) {
				return "";
			}

			returnValue = formatRounded(value2, "0", false) + "%";			
			break;
		case 129:
		case 130:
		case 131:
		case 132:
			value2 = value.doubleValue();
			if (Double.isNaN(value2) || value2 == 0) {
				return "";
			}
			// Grouped abbreviation with a four-character budget; zero is blank.
			returnValue = formatAbbreviatedNumber(value2, 4);
			break;
		case 135:
		case 136:
			value2 = value.doubleValue();
			if (Double.isNaN(value2) || value2 == 0) {
				return "";
			}
			// Same rule as the branch above with a five-character budget.
			returnValue = formatAbbreviatedNumber(value2, 5);
			break;
		case 143:
			formatPattern = "#,##0.00";
			if (isVnMarket) {
				formatPattern = "#,##0";
			}
			// The original Number is passed without conversion or a zero check. Zero prints as
			// "0.00" outside VN, and a NaN Double still yields "" from formatNumber.
			returnValue = formatRounded(value, formatPattern, true);
			break;
		case 144:
			// No missing-value test here: NaN becomes "" inside formatAbbreviated, and zero prints
			// "0".
			returnValue = formatAbbreviated(value.doubleValue(), 6, true, true);
			break;
		case 160:
			value3 = value.longValue();
			
			// Like the plain integer branch, but zero is blank as well.
			if (value3 == Long.MIN_VALUE || value3 == 0) {
				return "";
			}
			
			formatPattern = "#,##0";
			returnValue = formatRounded(value3, formatPattern, false);
			break;
		case 165:
			value2 = value.doubleValue();
			if (Double.isNaN(value2)) {
				return "";
			}
			returnValue = formatRounded(value2, "0.00", false);
			break;
		case 166:
		case 167:
		case 168:
		case 205:
			value2 = value.doubleValue();
			if (Double.isNaN(value2)) {
				return "";
			}
			// At most two decimals plus "%": 12.5 gives "12.5%".
			returnValue = formatRounded(value2, "0.##", false) + "%";
			break;
		case 169:
		case 170:
			value2 = value.doubleValue();
			if (Double.isNaN(value2)) {
				return "";
			}
			returnValue = formatRounded(value2, "0.00", false) + "%";
			break;
		case 171:
		case 172:
		case 173:
			value2 = value.doubleValue();
			
			// Zero is blank; outside VN 3.5 gives "3.50".
			formatPattern = "#,##0.00#";
			if (isVnMarket) {
				formatPattern = "#,##0.###";
			}
			
			if (Double.isNaN(value2) || value2 == 0) {
				return "";
			}
			
			returnValue = formatPattern(value2, formatPattern);			
			break;
		case 174:
			value2 = value.doubleValue();
			formatPattern = isVnMarket ? "#,##0.#" : "#,##0.00#";
			// In HK a NaN is shown as zero ("0.00" outside VN); in other regions it is blank.
			if (isHkMarket && Double.isNaN(value2)) {
				value2 = 0;
			}
			if (Double.isNaN(value2)) {
				return "";
			}
			returnValue = formatPattern(value2, formatPattern);
			break;
		case 175:
			value2 = value.doubleValue();
			formatPattern = isVnMarket ? "#,##0.#" : "#,##0.00#";
			if (Double.isNaN(value2) || value2 == 0) {
				return "";
			}
			returnValue = formatPattern(value2, formatPattern);
			break;
		case 177:
			value2 = value.doubleValue();
			if (Double.isNaN(value2)) {
				return "";
			}
			// Up to eight decimals with grouping, for values that need fine precision.
			returnValue = formatPattern(value2, "#,##0.########");
			break;
		case 192:
			value4 = value.intValue();
			if (value4 == Integer.MIN_VALUE) {
				return "";
			}
			// Grouped integer; a NaN Double converts to 0 and prints "0".
			returnValue = formatRounded((double) value4, "#,##0", false);
			break;
		case 204: {
			value3 = value.longValue();
			// The value is treated as seconds, and integer division already truncates before the
			// floor: 150 gives 2 with the minutes label. Zero gives the never label, and a
			// negative value or the sentinel gives the infinity label.
			if (value3 != Long.MIN_VALUE && value3 >= 0) {
				if (value3 != 0) {
					long minutes = (long) Math.floor(value3 / 60L);
					returnValue = String.format(Locale.US, "%d %s", minutes, AppUtils.getStringRes(StringResIds.LBL_MINUTES));
				} else {
					returnValue = AppUtils.getStringRes(StringResIds.LBL_NEVER);
				}
			} else {
				returnValue = AppUtils.getStringRes(StringResIds.LBL_INFINITY);
			}
			break;
		}
		case 207:
			value2 = value.doubleValue();
			if (Double.isNaN(value2) || value2 == 0) {
				return "";
			}
			returnValue = formatAbbreviated(value2, 5, false, false);
			break;
		case 208:
			// No missing-value check: intValue is printed as is, so a NaN Double shows "0".
			returnValue = String.format(Locale.US, "%d", value.intValue());
			break;
		default:
			value2 = value.doubleValue();
			// Any unlisted column falls back to three fixed decimals with no grouping;
			// String.format prints a NaN as "NaN" rather than "".
			returnValue = String.format(Locale.US, "%.3f", value2);
			break;
		}

		if (returnValue == null) {
			returnValue = "";
		}
		return returnValue;
	}

	/**
	 * BestOffset 2 or 3 with a positive value gives "label > price", with the price abbreviated to
	 * five characters using grouping. BestOffset 4 with exactly zero gives the balance label.
	 * Everything else returns "", including a NaN, which fails both the positive test and the zero
	 * test. A null value throws on the first dereference.
	 */
	public static String formatBidAsk(int BestOffset, Number value) {
		String returnValue = "";
		double safeVal = value.doubleValue();

		if (safeVal == Double.NaN) {
			return returnValue;
		}

		// if only bid price / ask price is available
		if ((BestOffset == 2 || BestOffset == 3)
				&& safeVal > 0) {
			String qtyText = AppUtils.getStringRes(BestOffset == 2 ? StringResIds.LBL_BID : StringResIds.LBL_ASK);
			String priceText = formatAbbreviated(value.doubleValue(), 5, false, true);

			returnValue = String.format(Locale.US, "%s > %s", qtyText, priceText);
		} else if (BestOffset == 4) {
			if (value.doubleValue() == 0) {
				returnValue = AppUtils.getStringRes(StringResIds.LBL_BALANCE);
			}
		}
		return returnValue;
	}

	/**
	 * Maps a column and a code string to display text. Each branch leaves returnValue null when it
	 * has nothing to show, and the final check turns that into "". Unlisted ordinals always return
	 * "".
	 */
	public static String formatLabel(QuoteColumn column, String value) {
		String returnValue = null;

		int stringResId = Integer.MIN_VALUE;

		switch (column.ordinal()) {
		case 111:
			// Without compactMode or showCodeAlias this branch shows nothing. In compact mode a
			// positive numeric code is padded, so "5" becomes "00005"; if the formatted code is
			// empty, the raw value is shown instead.
			if (compactMode || settings.showCodeAlias) {
				String code = AppUtils.formatSymbol(value, 2);
				
				if (compactMode) {
					int number = DataUtils.parseInt(code, Integer.MIN_VALUE);
					if (number != Integer.MIN_VALUE && number > 0) {
						code = String.format(Locale.US, "%05d", number);
					}
				}
				
				if (!SharedHelpers.isEmpty(code)) {
					returnValue = code;
				} else {
					returnValue = value;
				}
			}
			break;
		case 112:
			returnValue = AppUtils.formatSymbol(value, 2);
			// A formatted code that fails isValidCode gives "" rather than the raw text.
			returnValue = AppUtils.isValidCode(returnValue) ? returnValue : null;
			break;
		case 113: {
			// The warrant test runs on the raw value, and the table lookup runs on the normalized
			// symbol. A matched underlying shows its label with a "*" prefix when the value is a
			// warrant; unmatched symbols give "".
			boolean isUdlWarrant = AppUtils.isWarrantCode(value);
			String cleanUdl = AppUtils.normalizeSymbol(value, Exchange2.None, 4);
			
			switch (cleanUdl) {
			case ".HSI":		stringResId = StringResIds.LBL_IDX_HSI; break;
			case ".HSTECH":		stringResId = StringResIds.LBL_IDX_HSTECH; break;
			case ".HSCC":		stringResId = StringResIds.LBL_IDX_HSCCI; break;
			case ".HSCE":		stringResId = StringResIds.LBL_IDX_CEI; break;
			case "HSIc1":		stringResId = StringResIds.LBL_IDX_HSIF_SPOT; break;
			case "HCEIc1":		stringResId = StringResIds.LBL_IDX_CEIF_SPOT; break;
			case "NBDQBAL":
			case "CCOG-NBDQBAL": stringResId = StringResIds.LBL_SSE_NB; break;
			case "CCOG-SZDQBAL":
			case "NBSZDQBAL": stringResId = StringResIds.LBL_SZSE_NB; break;
			case ".SQUOTA.HS": stringResId = StringResIds.LBL_SSE_SB; break;
			case ".SQUOTA.HZ": stringResId = StringResIds.LBL_SZSE_SB; break;
			case ".SZS100": stringResId = StringResIds.LBL_IDX_SZS100; break;
			case ".CHINEXTP": stringResId = StringResIds.LBL_IDX_CHINEXTP; break;
			case ".SZSC1": stringResId = StringResIds.LBL_IDX_SZSC1; break;
			case "SPY.N": stringResId = StringResIds.LBL_IDX_SPY; break;
			case "DIA.N": stringResId = StringResIds.LBL_IDX_DIA; break;
			case "WRT.HKG":
			case "MAIN.HKG":  stringResId = StringResIds.LBL_TOVER_WNT; break;
			
			}
			
			String prefix = isUdlWarrant ? "*" : "";
			returnValue = stringResId != Integer.MIN_VALUE ? String.format(Locale.US, "%s%s", prefix, AppUtils.getStringRes(stringResId)) : null;
			break;
		}
		case 190: {
			Language language = settings.language;
			// Only the first three characters are used, uppercased. In either Chinese language a
			// month abbreviation becomes its two-digit number followed by 月, so "mar24" gives
			// "03月"; an unknown token such as "XYZ" becomes "XYZ月". Other languages show "MAR".
			// Values shorter than three characters give "".
			boolean isChineseNumberScheme = language == Language.SimplifiedChinese || language == Language.TraditionalChinese;
			if (!SharedHelpers.isEmpty(value) && value.length() >= 3) {
				String monthToken = value.substring(0, 3).toUpperCase(Locale.US);
				
				if (isChineseNumberScheme) {
					switch (monthToken) {
					case "JAN": monthToken = "01"; break;
					case "FEB": monthToken = "02"; break;
					case "MAR": monthToken = "03"; break;
					case "APR": monthToken = "04"; break;
					case "MAY": monthToken = "05"; break;
					case "JUN": monthToken = "06"; break;
					case "JUL": monthToken = "07"; break;
					case "AUG": monthToken = "08"; break;
					case "SEP": monthToken = "09"; break;
					case "OCT": monthToken = "10"; break;
					case "NOV": monthToken = "11"; break;
					case "DEC": monthToken = "12"; break;
					}
				}
				returnValue = monthToken != null ? monthToken : "";
			} else {
				returnValue = "";
			}
			
			if (isChineseNumberScheme && !SharedHelpers.isEmpty(returnValue)) {
				returnValue = String.format(Locale.US, "%s月", returnValue);
			}
			break;
		}
		case 191: {
			String name = null;
			if (!SharedHelpers.isEmpty(value)) {
				// The map object itself is the lock, so writers that lock the same object cannot
				// change it between containsKey and get.
				synchronized (store.symbolTextMap) {
					if (store.symbolTextMap.containsKey(value)) {
						// The entry is cast to LocalizedStrings and asked for English with
						// Language.None as the fallback; a missing or empty name becomes "".
						name = ((LocalizedStrings) store.symbolTextMap.get(value)).getStringOrFallback(Language.English, Language.None);
					}
				}
			}
			returnValue = SharedHelpers.isEmpty(name) ? "" : name;
			break;
		}
		case 193:
			if (!SharedHelpers.isEmpty(value)) {
				// Any non-empty code outside the four listed ones maps to the "all" label, while
				// an empty value gives "".
				switch (value) {
				case "OCT":	stringResId = StringResIds.LBL_LINKUP_ONLINE_CASH_TRANSFER; break;
				case "ORS":	stringResId = StringResIds.LBL_LINKUP_RIGHT_SUB; break;
				case "OST":	stringResId = StringResIds.LBL_LINKUP_STOCK_TRANSFER; break;
				case "OCIA":	stringResId = StringResIds.LBL_LINKUP_ONLINE_CIA; break;
				default: 
					stringResId = StringResIds.LBL_ALL; 
					break;
				}
				
				returnValue = stringResId != Integer.MIN_VALUE ? AppUtils.getStringRes(stringResId) : "";
			} else {
				returnValue = "";
			}
			break;
		default:
			break;
		}
		
		if (returnValue == null) {
			returnValue = "";
		}
		
		return returnValue;
	}
	
	/**
	 * A magnitude of at least 100000 is capped at "999H", negatives included. From 10000 to 99999
	 * the value is shown in hundreds with an H: 12350 becomes 123.5 and then "124H" after half-up
	 * rounding. Below 10000 it is a plain rounded integer. NaN gives "".
	 */
	public static String formatShortVolume(double value, boolean prefixPlus) {
		
		String returnValue = null;
		
		if (!Double.isNaN(value)) {
			
			String suffix = "";
			
			if (Math.abs(value) >= 100000) {
				return "999H";
			}
			
			if (Math.abs(value) >= 10000) {
				value = value / 100;
				suffix = "H";
			}
			
			// formatDecimals with both bounds at 0 builds the pattern "0", so no decimals survive.
			returnValue = formatDecimals(value, 0, 0, prefixPlus, false,RoundingMode.HALF_UP) + suffix;
		}
		
		return returnValue != null ? returnValue : "";
	}
	
	/**
	 * length is a character budget that becomes the maximum number of decimals. It loses one up
	 * front, one more when the value is 100 or more, one when it is 10 or more, and one when there
	 * is a suffix. Q and T apply only in VN, and K applies only when the original length is at
	 * most 5. For example, 1234567 with 5 gives 1.234567, suffix M and three decimals, so
	 * "1.235M". 12340 with 5 gives "12.34K", and 123456789 with 4 is left with no decimals and
	 * gives "123M".
	 */
	public static String formatAbbreviated(double value, int length, boolean prefixPlus, boolean useCommaSeparator) { 
		
		String returnValue = null;
		
		length--;
		
		if (!Double.isNaN(value)) {
			boolean negative = value < 0;
			// Scaling is done on the magnitude so the thresholds work for negatives; the sign is
			// restored just before formatting, and DecimalFormat supplies the minus.
			value = Math.abs(value);
			
			double value2 = value;
			
			String suffix = "";
			if (isVnMarket && value2 >= 1000000000000000.0) {
				value2 /= 1000000000000000.0;
				suffix = "Q";
			} else if (isVnMarket && value2 >= 1000000000000.0) {
				value2 /= 1000000000000.0;
				suffix = "T";
			} else if (value2 >= 1000000000.0) {
				value2 /= 1000000000.0;
				suffix = "B";
			} else if (value2 >= 1000000.0) {
				value2 /= 1000000.0;
				suffix = "M";
			} else if (value2 >= 10000.0 && length < 5) {
				value2 /= 1000.0;
				suffix = "K";
			}

			if (value2 >= 100) {
				length -= 2;
			} else if (value2 >= 10) {
				length -= 1;
			}
			
			if (suffix.length() > 0) {
				length--;
			}
			
			double rawValue = negative ? value2 * -1 : value2;

			// value can either be positive or negative, hence the prefix
			returnValue = formatDecimals(rawValue, 0, length, prefixPlus, useCommaSeparator, RoundingMode.HALF_UP) + suffix;
		}
		
		return returnValue != null ? returnValue : "";
	}

	public static String formatAbbreviatedNumber(Number value, int length) { 
		return formatAbbreviated(value.doubleValue(), length, false, true);
	}
	
	/**
	 * Builds a pattern from bounds: an integer part ("#,##0" or "0"), then minDecimal zeros, then
	 * '#' up to maxDecimal. Min 1 and max 3 give "0.0##". A bound that is zero, negative or
	 * Integer.MIN_VALUE is ignored, and when maxDecimal is not above minDecimal no '#' is added.
	 * Values rejected by DataUtils.isInvalidNumber give "".
	 */
	public static String formatDecimals(Number value, int minDecimal, int maxDecimal, boolean prefixPlus, boolean useCommaSeparator, RoundingMode rounding) {

		if (value == null || DataUtils.isInvalidNumber(value)) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(useCommaSeparator ? "#,##0" : "0");

		boolean hasDecimal = false;
		boolean hasMin = minDecimal != Integer.MIN_VALUE && minDecimal > 0;
		boolean hasMax = maxDecimal != Integer.MIN_VALUE && maxDecimal > 0;
	
		if (hasMin) {			
			hasDecimal = true;
			sb.append(".");
			for (int i=0; i<minDecimal; i++) {
				sb.append("0");
			}			
		}
		
		if (hasMax) {
			int decLength = maxDecimal - (hasMin ? minDecimal : 0);
			if (decLength > 0) {
				if (!hasDecimal) {
					sb.append(".");
				}
				for (int i=0; i<decLength; i++) {
					sb.append("#");
				}
			}
		}
		
		return formatNumber(value, sb.toString(), prefixPlus, rounding);
	}

	/**
	 * Shorthand for half-up rounding with no plus prefix.
	 */
	public static String formatPattern(Number value, String pattern) {
		return formatRounded(value, pattern, false);
	}	

	/**
	 * Fixes HALF_UP rounding, the mode most callers here rely on.
	 */
	public static String formatRounded(Number value, String pattern, boolean prefixPlus) {
		return formatNumber(value, pattern, prefixPlus, RoundingMode.HALF_UP);
	}

	/**
	 * In VN the argument is ignored and grouping is used with up to two decimals. Elsewhere "###0"
	 * has no grouping separator and gets exactly length fixed decimals: 2 gives "###0.00", while
	 * zero, negative or MIN_VALUE give an integer pattern.
	 */
	public static String decimalsLabel(int length) { 
		StringBuilder builder = new StringBuilder();
		if (isVnMarket) {
			builder.append("#,##0.##");
		} else {
			builder.append("###0");
			if (length != Integer.MIN_VALUE && length > 0) {
				builder.append(".");
				while (length > 0) {
					builder.append("0");
					length--;
				}
			}
		}
		return builder.toString();
	}
	
	/**
	 * Shows fewer decimals as magnitude grows: 10000 or more gives "0", 1000 or more gives "0.0#",
	 * and anything else gives "0.00#". Because only positive thresholds are tested, NaN and every
	 * negative value, such as -15000, get "0.00#".
	 */
	public static String decimalPattern(double value) {
		String returnValue = "0.00#";
		if (!Double.isNaN(value)) {
			if (value >= 10000) {
				returnValue = "0";
			} else if (value >= 1000) {
				returnValue = "0.0#";
			}
		}
		return returnValue;
	}
	
	/**
	 * Used for columns that do not read decimalPlace; the MIN_VALUE passed in makes decimalsLabel
	 * build an integer pattern outside VN.
	 */
	public static String formatDefault(QuoteColumn column, Number value) {
		return formatByType(column, value, Integer.MIN_VALUE);
	}
	
	/**
	 * The gap is measured from the point itself, so a length of 3 matches two digits after it. A
	 * string that starts with '.' (lastPoint 0) or has no point is left unchanged, and in VN
	 * nothing is padded. Empty input or a non-positive length gives "".
	 */
	public static String padTrailingSpace(String input, int length) {
		
		String returnValue = null;
		
		if (!SharedHelpers.isEmpty(input) && length > 0) {
			// pad two spaces when the fraction has one digit less than the given length
			if (!isVnMarket) {
				int lastPoint = input.lastIndexOf('.');
				if (lastPoint > 0 && (input.length() - lastPoint) == length) {
					input = String.format(Locale.US, "%s  ", input);
				}
			}
			
			returnValue = input;
		}
		
		return returnValue != null ? returnValue : "";
	}

	/**
	 * The period code selects the Board and is also the switch key. A missing board is treated as
	 * session status 8. Period 1 gives ATO for status 2 or 4 and ATC for 3, 5 or 8; period 2 gives
	 * ATC for 3, 5 or 8; period 4 gives ATO for 4 and ATC for 5. For example, period 1 with no
	 * board gives "ATC", and any other combination gives "".
	 */
	public static String auctionPhase(short period) {		
		String result = null;
	
		Board exchangeId = store.getExchangeByCode(period);
		int exchange = exchangeId != null ? exchangeId.sessionStatus : 8;

		switch (period) {
		case 1:
			if (exchange == 2 || exchange == 4) {
				result = "ATO";
			} else if (exchange == 3 || exchange == 5 || exchange == 8) {
				result = "ATC";
			}
			break;		
		case 2: 
			if (exchange == 3 || exchange == 5 || exchange == 8) {
				result = "ATC";
			}
			break;
		case 4:
			if (exchange == 4) {
				result = "ATO";
			} else if (exchange == 5) {
				result = "ATC";
			}
			break;
		default: 
			break;
		}
	
		return result != null ? result: "";
	}

	/**
	 * The column ordinal picks the pattern, with "dd/MM/yyyy" as the default. Ordinal 55 shows the
	 * year only in VN. The result is produced by DataUtils.formatDate with the store's time
	 * offset, and a null result becomes "".
	 */
	public static String formatDate(QuoteColumn column, Date value) {		
		String dateFormat = "dd/MM/yyyy";
		
		switch(column.ordinal()) {
		case 100:
		case 195:
		case 196:
			dateFormat = "HH:mm:ss";
			break;
		case 118:
		case 200:
			dateFormat = "dd/MM/yyyy HH:mm";
			break;
		case 22:
		case 197:
		case 198:
		case 199:
			dateFormat = "dd/MM/yyyy HH:mm:ss";
			break;
		case 55:
			dateFormat = isVnMarket ? "dd/MM/yyyy" : "dd/MM";
			break;
		case 202:
			dateFormat = "dd/MM";
			break;
		case 31:
		case 35:
		case 37:
			dateFormat = "(dd/MM/yyyy)";
			break;
		case 23:
		case 101:
			dateFormat = "yyyy/MM/dd";
			break;
		case 194:
			dateFormat = "HH:mm";
			break;
		case 102:
			dateFormat = "HH:mm   dd/MM/yyyy";
			break;
		case 203:
			dateFormat = "yyyy-MM";
			break;
		case 201:
			dateFormat = "MM/dd";
			break;
		default:
			break;
		}
		
		String returnValue = DataUtils.formatDate(value, dateFormat, store.timeOffset);
		return returnValue != null ? returnValue : "";
	}

	/**
	 * Ids 1 to 4 map to fixed exchange names; any other id returns the supplied value unchanged,
	 * which may itself be null.
	 */
	public static String exchangeName(short id, String value) {
		String result = null;
		switch(id) {
		case 1:
			result = "HOSE";
			break;
		case 2:
			result = "HNX";
			break;
		case 3:
			result = "UPCOM";
			break;
		case 4:
			result = "FUTURES";
			break;
		}		
		return result != null ? result : value;
	}
	
	/**
	 * Ordinals 0 to 9 each have a language label, and any other ordinal gives "".
	 */
	public static String languageName(Language language) {		
		int stringResId = Integer.MIN_VALUE;		
		
		switch (language.ordinal()) {
		case 0: 	stringResId = StringResIds.LANG_ENGLISH; break;
		case 1:		stringResId = StringResIds.LANG_T_CHINESE; break;
		case 2: 	stringResId = StringResIds.LANG_S_CHINESE; break;
		case 3: 	stringResId = StringResIds.LANG_THAI; break;
		case 4: 	stringResId = StringResIds.LANG_VIETNAMESE; break;
		case 5: 	stringResId = StringResIds.LANG_BAHASA; break;
		case 6: 	stringResId = StringResIds.LANG_JAPANESE; break;
		case 7: 	stringResId = StringResIds.LANG_KOREAN; break;
		case 8: 	stringResId = StringResIds.LANG_FRENCH; break;
		case 9: 	stringResId = StringResIds.LANG_SPANISH; break;
		default:	stringResId = Integer.MIN_VALUE; break;
		}
		
		return stringResId != Integer.MIN_VALUE ? AppUtils.getStringRes(stringResId) : "";
	}
	
	/**
	 * Ordinal 0 and ordinals above 12 have no label and give "".
	 */
	public static String linkupTypeName(TransactionType type) {
		int stringResId = Integer.MIN_VALUE;
		
		switch (type.ordinal()) {
		case 1: stringResId = StringResIds.LBL_ALL; break;
		case 2: stringResId = StringResIds.LBL_LINKUP_CASH_MOVEMENT; break;
		case 3: stringResId = StringResIds.LBL_LINKUP_INTEREST; break;
		case 4: stringResId = StringResIds.LBL_LINKUP_STOCK_MOVEMENT; break;
		case 5: stringResId = StringResIds.LBL_LINKUP_TRADING; break;
		case 6: stringResId = StringResIds.LBL_LINKUP_MORTGAGE; break;		
		case 7: stringResId = StringResIds.LBL_LINKUP_STOCK_BORROW_AND_LENDING; break;
		case 8: stringResId = StringResIds.LBL_LINKUP_PERIODICAL_FEE; break;
		case 9: stringResId = StringResIds.LBL_LINKUP_CASH_IN_ADVANCE; break;
		case 10: stringResId = StringResIds.LBL_LINKUP_ENTITLEMENT; break;
		case 11: stringResId = StringResIds.LBL_LINKUP_ONLINE_CASH_TRANSFER; break;
		case 12: stringResId = StringResIds.LBL_LINKUP_RIGHT_SUB; break;
		}
		
		return stringResId != Integer.MIN_VALUE ? AppUtils.getStringRes(stringResId) : "";
	}
	
	public static String marketName(Exchange2 exchange) {
		return marketNameWithMode(exchange, false);
	}
	
	/**
	 * Ordinals 4 to 6 share one market label. Ordinals 7 and 8 switch to a shared label when
	 * isIntraday is true, and unlisted ordinals give "".
	 */
	public static String marketNameWithMode(Exchange2 exchange, boolean isIntraday) {
		int resId = Integer.MIN_VALUE;
		
		switch (exchange.ordinal()) {
		case 1: resId = StringResIds.BTN_MKT_HK; break;
		case 2: resId = StringResIds.BTN_MKT_SH; break;
		case 3: resId = StringResIds.BTN_MKT_SZ; break;
		case 4:
		case 5:
		case 6: resId = StringResIds.BTN_MKT_US; break;
		case 7: resId = isIntraday ? StringResIds.BTN_MKT_GM : StringResIds.BTN_MKT_GM_FUTU; break;
		case 8: resId = isIntraday ? StringResIds.BTN_MKT_GM : StringResIds.BTN_MKT_GM_PM; break;
		}
		
		String name = null;
		if (resId != Integer.MIN_VALUE) {
			name = AppUtils.getStringRes(resId);
		}
		
		return name != null ? name : "";
	}

	/**
	 * plural selects the plural resource. Ordinal 11 gives the "all" label regardless of plural,
	 * and unlisted ordinals, including 0, 3 and 4, give "".
	 */
	public static String sideLabel(OrderSide side, boolean plural) {
		int stringResId = Integer.MIN_VALUE;
		
		switch (side.ordinal()) {
		case 1: stringResId = plural ? StringResIds.LBL_BUY_S : StringResIds.LBL_BUY; break;
		case 2: stringResId = plural ? StringResIds.LBL_SELL_S : StringResIds.LBL_SELL; break;
		case 5: stringResId = plural ? StringResIds.LBL_FORCE_BUY_S : StringResIds.LBL_FORCE_BUY; break;
		case 6: stringResId = plural ? StringResIds.LBL_FORCE_SELL_S : StringResIds.LBL_FORCE_SELL; break;
		case 7: stringResId = plural ? StringResIds.LBL_SHORT_SELL_BUY_S : StringResIds.LBL_SHORT_SELL_BUY; break;
		case 8: stringResId = plural ? StringResIds.LBL_SHORT_SELL_SELL_S : StringResIds.LBL_SHORT_SELL_SELL; break;
		case 9: stringResId = plural ? StringResIds.LBL_MORTGAGE_BUY_S : StringResIds.LBL_MORTGAGE_BUY; break;
		case 10: stringResId = plural ? StringResIds.LBL_MORTGAGE_SELL_S : StringResIds.LBL_MORTGAGE_SELL; break;
		case 11: stringResId = StringResIds.LBL_ALL; break;
		}
		
		return stringResId != Integer.MIN_VALUE ? AppUtils.getStringRes(stringResId) : "";
	}
	
	/**
	 * The id starts as the processing label, so ordinal 0, the explicit no-op ordinals, and the
	 * VN-only ordinals outside VN all keep it. Unlisted ordinals fall to default, which switches
	 * to the new-order label only in VN when shortened is false.
	 */
	public static String statusLabel(OrderStatus status, boolean shortened) {
		int stringResId = StringResIds.LBL_STATUS_PROCESS;
		
		switch (status.ordinal()) {
		case 1: stringResId = StringResIds.LBL_STATUS_PFILLED; break;
		case 2:
		case 3:
		case 4: stringResId = StringResIds.LBL_STATUS_COMPLETED; break;
		case 5: stringResId = StringResIds.LBL_STATUS_CANCELLED; break;
		case 6: stringResId = StringResIds.LBL_STATUS_EXPIRED; break;
		case 7:
		case 11:
		case 17:
		case 18: break;
		case 8: stringResId = StringResIds.LBL_STATUS_APPROVED; break;
		case 9: stringResId = StringResIds.LBL_STATUS_APPROVAL_SUCCESS; break;
		case 10: stringResId = StringResIds.LBL_STATUS_APPROVAL_FAIL; break;
		case 12: stringResId = StringResIds.LBL_STATUS_NEW_REQUEST; break;
		case 13: stringResId = StringResIds.LBL_STATUS_QUEUED; break;
		case 14:
			if (isVnMarket) {
				stringResId = StringResIds.LBL_STATUS_QUEUING_SUBMISSION;
			}
			break;
		case 15:
			if (isVnMarket) {
				stringResId = StringResIds.LBL_STATUS_PENDING_SUBMISSION;
			}
			break;
		case 16:
			if (isVnMarket) {
				stringResId = StringResIds.LBL_STATUS_TRANSMITTING;
			}
			break;
		case 19:
		case 20:
		case 21:
		case 22: stringResId = StringResIds.LBL_STATUS_REJECTED; break;
		case 23: stringResId = isVnMarket ? StringResIds.LBL_STATUS_APPROVAL_REJECTED : StringResIds.LBL_STATUS_REJECTED; break;
		case 24: stringResId = StringResIds.LBL_STATUS_SUBMITTED; break;
		case 25: stringResId = StringResIds.LBL_STATUS_GROUP_ORDER; break;
		case 26: stringResId = StringResIds.LBL_STATUS_HOLD_FUND; break;
		case 27: stringResId = StringResIds.LBL_STATUS_NEW_ORDER; break;
		case 28: stringResId = StringResIds.LBL_STATUS_NEW_PT_ORDER; break;
		case 29: stringResId = StringResIds.LBL_STATUS_NEW_PT_REPLY; break;
		case 30: stringResId = StringResIds.LBL_STATUS_CANCEL_REQ; break;
		case 31: stringResId = StringResIds.LBL_STATUS_CANCEL_PT_REQ; break;
		case 32: stringResId = StringResIds.LBL_STATUS_CANCEL_PT_ORDER; break;
		case 33: stringResId = StringResIds.LBL_STATUS_CANCEL_PT_REPLY; break;
		case 34: stringResId = StringResIds.LBL_STATUS_AMEND_ORDER; break;
		case 35: stringResId = StringResIds.LBL_STATUS_AMEND_NEW; break;
		case 36: stringResId = StringResIds.LBL_STATUS_AMEND_CANCEL; break;
		case 37: stringResId = StringResIds.LBL_STATUS_AMEND_ACCT_NEW; break;
		case 38: stringResId = StringResIds.LBL_STATUS_AMEND_ACCT_CANCEL; break;
		case 39: stringResId = StringResIds.LBL_STATUS_AMEND_PT_REQ; break;
		case 40: stringResId = StringResIds.LBL_STATUS_AMEND_PT_ORDER; break;
		case 41: stringResId = StringResIds.LBL_STATUS_AMEND_PT_REPY; break;
		case 42: stringResId = StringResIds.LBL_STATUS_PENDING; break;
		case 43: stringResId = StringResIds.LBL_STATUS_NEWORAMEND; break;
		case 44: stringResId = StringResIds.LBL_STATUS_CANCEL; break;
		case 45: stringResId = StringResIds.LBL_ALL; break;
		case 46: stringResId = StringResIds.LBL_STATUS_PENDING_INACTIVE; break;
		case 47: stringResId = StringResIds.LBL_STATUS_INACTIVE; break;
		case 48: stringResId = StringResIds.LBL_STATUS_STOP_IN_MKT; break;
		case 50: stringResId = StringResIds.LBL_STATUS_WAITING; break;
		case 51: stringResId = StringResIds.LBL_STATUS_FAIL; break;
		case 52: stringResId = StringResIds.LBL_STATUS_CANCEL_FAIL; break;
		case 53: stringResId = StringResIds.LBL_STATUS_MODIFY_FAIL; break;
		case 54: stringResId = StringResIds.LBL_STATUS_OUTSTANDING; break;
		default:
			if (isVnMarket && !shortened) {
				stringResId = StringResIds.LBL_STATUS_NEW_ORDER;
			}
			break;
		}
		return stringResId != Integer.MIN_VALUE ? AppUtils.getStringRes(stringResId) : "";
	}
	
	/** The order type's label in the given language (the labels come from the current language's strings). */
	public static String orderTypeName(String orderType, Language language) {
		return orderTypeLabel(orderType);
	}

	/**
	 * Only "04", "01" and "MTL" have labels; any other code, or an empty one, gives "".
	 */
	public static String orderTypeLabel(String orderType) {
		int stringResId = Integer.MIN_VALUE;
		if (!SharedHelpers.isEmpty(orderType)) {
			if (orderType.equals("04")) {
				stringResId = StringResIds.LBL_OT_LO;
			} else if (orderType.equals("01")) {
				stringResId = StringResIds.LBL_OT_ATO;
			} else if (orderType.equals("MTL")) {
				stringResId = StringResIds.LBL_OT_MTL;
			}
		}

		return stringResId != Integer.MIN_VALUE ? AppUtils.getStringRes(stringResId) : "";
	}
	
	/**
	 * Unlike most methods here, an unknown non-empty code returns null, while an empty code
	 * returns "". "01" reads settings.region directly and gives "AO" in HK, otherwise "ATO". "08"
	 * gives "MTL" when orderSide is 2 and "MP" otherwise.
	 */
	public static String orderPriceLabel(short orderSide, String orderType) {
		String returnValue = "";
		
		if (SharedHelpers.isEmpty(orderType)) {
			returnValue = "";
		} else {
			switch (orderType) {
			case ("04"):
			case ("012"):
				returnValue = "LO";
				break;
			case ("06"):
				returnValue = "ATC";
				break;
			case ("01"):
				returnValue = settings.region == Region.HK ? "AO" : "ATO";
				break;
			case ("MTL"):
				returnValue = "MTL";
				break;
			case ("08"):
				returnValue = orderSide == 2 ? "MTL" : "MP";
				break;
			case ("02"):
				returnValue = "ELO";
				break;
			case ("03"):
				returnValue = "ALO";
				break;
			case ("05"):
				returnValue = "SLO";
				break;
			case ("07"):
				returnValue = "PT";
				break;
			case ("09"):
				returnValue = "PLO";
				break;
			case ("010"):
				returnValue = "MOK";				
				break;
			case ("011"):				
				returnValue = "MAK";				
				break;
			default:
				returnValue = null;
				break;
			}
		} 
		
		return returnValue;
	}
	
	/**
	 * Maps ids to fixed display names. Several ids share "Channel Combo (ST)", 444 changes its
	 * name when appMode is 3, and unknown ids give "".
	 */
	public static String combinationName(int id) {
		String name = null;
		switch (id) {
		case (430):
			name = "Basic (ST)"; 
			break;
		case (431):
			name = "Trade (ST)"; 
			break;
		case (434):
			name = "Trade (SS)"; 
			break;
		case (436):
			name = "HKSMN (ST)"; 
			break;
		case (440):
			name = "Basic Combo (ST)"; 
			break;
		case (441):
			name = "Basic Combo (SS)"; 
			break;
		case (442):
			name = "Trade Combo (ST)"; 
			break;
		case (443):
			name = "Trade Combo (SS)"; 
			break;
		case (444):
			if (settings.appMode == 3) {
				name = "Tr. HD Combo (ST)";
			} else {
				name = "HD Combo (ST)";
			}		
			break;
		case (445):
			name = "Tr. HD Combo (ST)";
			break;
			case (446):
				name = "HD Combo (ST+SSE L1)"; 
				break;
			case (447):
				name = "HD Combo (ST+SZ)"; 
				break;
			case (448):
				name = "HD Combo (ST+SSE L1+SZ)"; 
				break;
			case (449):
				name = "Com (ST+SSE L1+SZ+US)"; 
				break;
		case (450):
			name = "Channel Combo (ST)";
			break;
		case (455):
			name = "Tr. Combo (ST+US)"; 
			break;
		case (611):
			name = "Channel Combo (ST)"; 
			break;
		case (451):
			name = "Channel Combo (SS)"; 
			break;
		case (452):
			name = "Quam Combo (ST)"; 
			break;
		case (453):
			name = "Quam Combo (SS)"; 
			break;
		case (618):
			name = "Channel Combo (ST)"; 
			break;
		case (432):
			name = "HD (ST)"; 
			break;
		case (433):
			name = "Trade HD (ST)"; 
			break;
		}
		
		return name != null ? name : "";
	}
	
	public static String tradeTypeName(short typeId, String name) {
		String returnValue = null;
		int stringResId = Integer.MIN_VALUE;
		
		// In VN, ids 1 to 3 have exchange labels and every other id maps to the "all" label, so
		// the passed name is used only if the resource lookup returns null.
		if (isVnMarket) {
			switch (typeId) {
			case 1:
				stringResId = StringResIds.LBL_TR_HOSE;
				break;
			case 2:
				stringResId = StringResIds.LBL_TR_HNX;
				break;
			case 3: 
				stringResId = StringResIds.LBL_TR_UPCOM;
				break;
			default:
				stringResId = StringResIds.LBL_TR_ALL;
				break;
			} 
		} else {
			// Outside VN, unmatched ids leave the sentinel, so the caller's name is returned as
			// given, or "" if it is null.
			switch (typeId) {
			case 1:
				stringResId = StringResIds.LBL_TR_STOCK;
				break;
			case 2:
				stringResId = StringResIds.LBL_TR_WARRANT;
				break;
			case 3:
				stringResId = StringResIds.LBL_TR_GEM;
				break;
			case 5:
			case 7:
				stringResId = StringResIds.LBL_TR_SSE_A;
				break;
			case 4:
			case 6:
				stringResId = StringResIds.LBL_TR_NB;
				break;
			case 8:
				stringResId = StringResIds.LBL_TR_SB;
				break;
			case 10:
			case 12:
				stringResId = StringResIds.LBL_TR_SZSE_A;
				break;
			case 9:
			case 11:
				stringResId = StringResIds.LBL_TR_SZ_NB;
				break;
			case 13:
				stringResId = StringResIds.LBL_TR_SZ_SB;
				break;
			case 201:
			case 211:
				stringResId = StringResIds.LBL_TR_NASDAQ;
				break;
			case 202:
			case 212:
				stringResId = StringResIds.LBL_TR_NYSE;
				break;
			case 203:
			case 213:
				stringResId = StringResIds.LBL_TR_AMEX;
				break;				
			}
		}
		
		returnValue = stringResId != Integer.MIN_VALUE ? AppUtils.getStringRes(stringResId) : null;
				
		if (returnValue != null) {
			name = returnValue;
		} else if (name == null) {
			name = "";
		} 
		
		return name;
	}

	/**
	 * Zero serves as the no-label sentinel here, so ordinal 0, 17, 18 and anything above 21 give
	 * "". Ordinals 6 and 7 share the user-info label.
	 */
	public static String settingsLabel(SettingItem item) {
		int stringResId = 0;
		
		switch (item.ordinal()) {
		case 1:
			stringResId = StringResIds.LBL_LANGUAGE;
			break;			
		case 2: 
			stringResId = StringResIds.LBL_THEME;
			break;
		case 3:
			stringResId = compactMode ? StringResIds.LBL_ORDER_TYPE_DEF : StringResIds.LBL_ORDER_TYPE;
			break;
		case 4:
			stringResId = StringResIds.LBL_CLEAR_BROKER_CACHE;
			break;
		case 5:
			stringResId = StringResIds.LBL_CLEAR_CACHE;
			break;
		case 6:
		case 7:
			stringResId = StringResIds.LBL_USER_INFO;
			break;
		case 8:
			stringResId = StringResIds.LBL_QUOTE_METER;
			break;
		case 9:
			stringResId = StringResIds.LBL_SYSTEM_INFO;
			break;
		case 10:
			stringResId = StringResIds.LBL_DISCLAIMER;
			break;
		case 11:
			stringResId = StringResIds.LBL_HELP;
			break;
		case 12:
			stringResId = StringResIds.LBL_DEMO_MODE;
			break;
		case 13:
			stringResId = StringResIds.LBL_LOGOUT;
			break;
		case 14:
			stringResId = StringResIds.LBL_TRADE_FUNC_EX;
			break;
		case 15:
			stringResId = StringResIds.LBL_THEME_UPDOWN;
			break;
		case 16:
			stringResId = StringResIds.LBL_ORDER_CONFIRM;
			break;
		case 19:
			stringResId = StringResIds.BTN_REPORT;
			break;			
		case 20:
			stringResId = StringResIds.LBL_BIOMETRIC;
			break;
		case 21:
			stringResId = StringResIds.LBL_DIAGNOSTIC;
			break;
		}
		
		return stringResId != 0 ? AppUtils.getStringRes(stringResId) : "";
	}
	
	
	/**
	 * Ordinals 3 and 4 get their own theme labels only for the AFEDEMO broker; otherwise they fall
	 * back to the white label. Ordinal 0 and unlisted ordinals get the unknown label.
	 */
	public static String themeName(ThemeColor themeColor) {
		int stringResId = 0;
		boolean isDemo = store.brokerCode == BrokerCode.AFEDEMO;
		switch(themeColor.ordinal()) {
		case 1:
			stringResId = StringResIds.LBL_THEME_BLACK;
			break;
		case 2:
			stringResId = StringResIds.LBL_THEME_WHITE;
			break;
		case 3:
			stringResId = isDemo ? StringResIds.LBL_THEME_GOLD : StringResIds.LBL_THEME_WHITE;
			break;
		case 4:
			stringResId = isDemo ? StringResIds.LBL_THEME_GREEN : StringResIds.LBL_THEME_WHITE;
			break;
		default:
			stringResId = StringResIds.LBL_UNKNOWN;
			break;			
		}
		
		return stringResId != 0 ? AppUtils.getStringRes(stringResId) : "";
	}
	
	/**
	 * Only ordinals 0 and 1 have labels; others give "".
	 */
	public static String columnTypeName(ChartMode colType) {
		String returnValue = "";
		
		int stringResId = Integer.MIN_VALUE;
		
		switch(colType.ordinal()) {
		case 0:
			stringResId = StringResIds.LBL_COLTYPE_PRICE;
			break;
		case 1:
			stringResId = StringResIds.LBL_COLTYPE_ANALYTIC;
			break;
		}
		
		returnValue = stringResId != Integer.MIN_VALUE ? AppUtils.getStringRes(stringResId) : "";
		return returnValue;
	}

	/**
	 * Returns "-" rather than "" when the screen has no tooltip. category is dereferenced only for
	 * screen ordinals 36 and 52, while ordinal 6 compares it by identity, so a null category is
	 * accepted for every other screen. Ordinals 6 and 9 also depend on dataMode.
	 */
	public static String tooltipName(ScreenType screen, OrderKind category) {
		String returnValue = "-";
		
		int stringResId = Integer.MIN_VALUE;
		
		switch(screen.ordinal()) {
		case 1:
			stringResId = StringResIds.TT_QUOTE;
			break;
		case 2:
			stringResId = StringResIds.TT_INDEX;
			break;
		case 3:
			stringResId = StringResIds.TT_CHART;
			break;
		case 4:
			stringResId = StringResIds.TT_TOPRANK;
			break;
		case 5:
			stringResId = StringResIds.TT_TLOG;
			break;
		case 6:
			if (settings.dataMode == 2) {
				stringResId = category == OrderKind.Derivatives ? StringResIds.TT_DERIVATIVES_WL : StringResIds.TT_EQUITY_WL;
			} else {
				stringResId = StringResIds.TT_WATCHLIST;
			}
			break;
		case 7:
			stringResId = StringResIds.TT_NEWS;
			break;
		case 9:
			stringResId = settings.dataMode == 2 ? StringResIds.TT_INDEX : StringResIds.TT_INDEX_LIST;
			break;
		case 10:
			stringResId = StringResIds.TT_INDEX_CONSTITUENT;
			break;
		case 12:
			stringResId = StringResIds.TT_FUNDAMENTAL;
			break;
		case 14:
			stringResId = StringResIds.TT_PMETRICS;
			break;
		case 17:
			stringResId = StringResIds.TT_FUTURES;
			break;
		case 18:
			stringResId = StringResIds.TT_GREYMKT;
			break;
		case 20:
			stringResId = StringResIds.TT_CASH_TRADING;
			break;
		case 21:
			stringResId = StringResIds.TT_NEW_ORDER;
			break;
		case 22:
			stringResId = StringResIds.TT_AMEND_ORDER;
			break;
		case 23:
		case 46:
			stringResId = StringResIds.TT_ORDER_BOOK;
			break;
		case 25:
			stringResId = StringResIds.TT_ORDER_DETAILS;
			break;
		case 28:
			stringResId = StringResIds.TT_PRESET_ORDER;
			break;
		case 29:
			stringResId = StringResIds.TT_STOCK_HOLDING;
			break;
		case 30:
			stringResId = StringResIds.TT_CASH_HOLDING;
			break;
		case 31:
			stringResId = StringResIds.TT_CLIENT_INFO;
			break;
		case 32:
			stringResId = StringResIds.TT_STOCK_STATEMENT;
			break;
		case 33:
			stringResId = StringResIds.TT_CASH_STATEMENT;
			break;
		case 34:
			stringResId = StringResIds.TT_AUTO_PORTFOLIO;
			break;
		case 35:
			stringResId = StringResIds.TT_AUTO_PORTFOLIO_DETAILS;
			break;
		case 36:
			// Category ordinal 6 selects the PIN tooltip, and any other category selects the
			// password one.
			stringResId = category.ordinal() != 6 ? StringResIds.TT_CHG_PW : StringResIds.TT_CHG_PIN;
			break;
		case 37:
			stringResId = StringResIds.TT_CASH_TRANSFER;
			break;
		case 38:
			stringResId = StringResIds.TT_PENDING_TRANS;
			break;
		case 39:
			stringResId = StringResIds.TT_FORGOT_PW;
			break;
		case 40:
			stringResId = StringResIds.TT_CANCEL_ORDER;
			break;
		case 41:
			stringResId = StringResIds.TT_HISTORY_ORDER_BOOK;
			break;
		case 42:
		case 44:
			stringResId = StringResIds.TT_RIGHT_SUBSCRIPTION;
			break;
		case 43:
			stringResId = StringResIds.TT_RIGHT_SUBSCRIPTION_DETAILS;
			break;
		case 45:
			stringResId = StringResIds.TT_STOCK_TRANSFER;
			break;
		case 52:
			// Only category ordinals 11 to 13 give a tooltip here; other categories leave the
			// sentinel, and the method returns "-".
			switch (category.ordinal()) {
			case 11:
				stringResId = StringResIds.TT_EQUITY_HK;
				break;
			case 12:
				stringResId = StringResIds.TT_EQUITY_US;
				break;
			case 13:
				stringResId = StringResIds.TT_EQUITY_AH;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
				
		returnValue = stringResId != Integer.MIN_VALUE ? AppUtils.getStringRes(stringResId) : returnValue;
		return returnValue;
	}
}
