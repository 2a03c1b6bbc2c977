/*
 * Keeps one record's fields as raw bytes keyed by FieldId. The typed put methods format numbers
 * with Locale.US, encode them as UTF-8 and store them through putBytes. A NaN, a MIN_VALUE or an
 * empty string is kept as a zero-length array, so the key exists but holds no value. The getters
 * tell this apart from an absent key: getText returns "" and getString returns null.
 */
package fix;

import android.support.v4.media.SharedHelpers;

import app.util.DataUtils;
import app.convert.ChineseConverter;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;

public class ValueStore {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    public HashMap<FieldId, byte[]> fields = new HashMap<FieldId, byte[]>();

    public double getDouble(FieldId fieldId, double d, boolean z) {
        // The text is trimmed first. With z set, DataUtils.trimTrailing is asked to remove "%"
        // before parsing, and d is passed to the parser with it.
        String text = getText(fieldId, true);
        return DataUtils.parseDoubleLenient(z ? DataUtils.trimTrailing(text, "%") : text, d, true);
    }

    public String getString(FieldId fieldId) {
        byte[] bytes = getBytes(fieldId);
        // Both absent and empty fields give null. Otherwise the UTF-8 text is passed through
        // ChineseConverter.toTraditional.
        return (bytes == null || bytes.length <= 0) ? null : (bytes.length != 0 ? ChineseConverter.toTraditional(new String(bytes, Charset.forName("UTF-8"))) : null);
    }

    public void putBytes(FieldId fieldId, byte[] bArr) {
        // Writes under FieldId.None are dropped without effect.
        if (!fieldId.equals(FieldId.None)) {
            synchronized (this.fields) {
                if (bArr == null) {
                    bArr = new byte[0];
                }
                this.fields.put(fieldId, bArr);
            }
        }
    }

    public void putDouble(FieldId fieldId, double d) {
        // The value is rounded to three decimals, so 1.5 is stored as "1.500" and 2.71828 as
        // "2.718".
        putString(fieldId, Double.isNaN(d) ? "" : String.format(Locale.US, "%1$.3f", new Object[]{Double.valueOf(d)}));
    }

    public void putInt(FieldId fieldId, int i) {
        // Integer.MIN_VALUE marks a missing value and is stored as an empty field, not as a
        // number.
        putString(fieldId, i == Integer.MIN_VALUE ? "" : String.format(Locale.US, "%1$d", new Object[]{Integer.valueOf(i)}));
    }

    public void putLong(FieldId fieldId, long j) {
        putString(fieldId, j == Long.MIN_VALUE ? "" : String.format(Locale.US, "%1$d", new Object[]{Long.valueOf(j)}));
    }

    public void putString(FieldId fieldId, String str) {
        putBytes(fieldId, SharedHelpers.isEmpty(str) ? null : str.getBytes(UTF8));
    }

    public byte[] getBytes(FieldId fieldId) {
        return !contains(fieldId) ? null : this.fields.get(fieldId);
    }

    public String getText(FieldId fieldId, boolean z) {
        if (contains(fieldId)) {
            String str;
            byte[] bArr = this.fields.get(fieldId);
            if (bArr == null || bArr.length <= 0) {
                str = "";
            } else {
                str = DataUtils.bytesToStringRange(bArr, 0, bArr.length);
                if (str != null && z) {
                    str = str.trim();
                }
            }
            return str;
        }
        return null;
    }

    public boolean contains(FieldId fieldId) {
        // An empty map is answered with false before any key lookup.
        return !hasValues() ? false : this.fields.containsKey(fieldId);
    }

    public boolean hasValues() {
        return this.fields.size() > 0;
    }
}
