/*
 * Static helpers gathered on one class, plus instance callbacks for chart layout and series
 * drawing. Fonts are fetched by resolving the request's content provider, checking its package
 * signatures against the request's certificate sets, then querying it for font rows.
 * readFontMetadata walks a font file's table directory through FontTableReader to find an emoji
 * metadata block. The date helpers change Date objects in place and treat null or a time of 0 as
 * not set. The only shared state is the static comparator that both sides of the signature check
 * sort with.
 */
package android.support.v4.media.session;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.CancellationSignal;
import androidx.core.content.res.FontResourcesParserCompat;
import android.widget.EdgeEffect;


import androidx.emoji2.text.flatbuffer.MetadataList;
import app.chart.ChartDecorator;
import app.chart.ChartHost;
import app.chart.LayoutListener;
import app.chart.MarginState;
import app.chart.SeriesDrawer;
import app.chart.render.RendererFactory;
import app.chart.render.Sizeable;

import com.scichart.core.model.FloatValues;

import androidx.core.os.BuildCompat;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat.FontFamilyResult;
import androidx.core.provider.FontsContractCompat.FontInfo;


public class DateUtils implements LayoutListener, SeriesDrawer {

    public static final char[] EMPTY_CHARS = {};

    /**
     * Sorting both the provider's signatures and each certificate set with this comparator makes
     * the match independent of the order either list arrives in.
     */
    public static final Comparator BYTE_ARRAY_COMPARATOR = new SignatureComparator();

    public static FontFamilyResult fetchFontsFromProvider(Context context, FontRequest fontRequest, CancellationSignal cancellationSignal) throws PackageManager.NameNotFoundException {

        // getProvider throws when the authority does not resolve or its package differs, and
        // returns null only when no certificate set matches.
        ProviderInfo info = getProvider(context.getPackageManager(), fontRequest, context.getResources());
        if (info == null) {
            // Status 1 is FontFamilyResult's wrong-certificates status, with no fonts; status 0
            // below is success, even when the font array is empty.
            return new FontFamilyResult(1, null);
        }

        return new FontFamilyResult(0, getFontFromProvider(context, fontRequest, info.authority, cancellationSignal));
    }

    private static ProviderInfo getProvider(PackageManager packageManager, FontRequest fontRequest, Resources resources) throws PackageManager.NameNotFoundException {
        String providerAuthority = fontRequest.getProviderAuthority();
        ProviderInfo info = packageManager.resolveContentProvider(providerAuthority, 0);
        if(info == null) {
            throw new PackageManager.NameNotFoundException("No package found for authority: " + providerAuthority);
        } else if(!info.packageName.equals(fontRequest.getProviderPackage())) {
            throw new PackageManager.NameNotFoundException("Found content provider " + providerAuthority + ", but package was not " + fontRequest.getProviderPackage());
        } else {
            // Flag 64 is GET_SIGNATURES, so packageInfo.signatures is filled for the loop below.
            PackageInfo packageInfo = packageManager.getPackageInfo(info.packageName, 64);
            Signature[] signatures = packageInfo.signatures;
            ArrayList arrayList = new ArrayList();
            for(int i = 0; i < signatures.length; i++) {
                arrayList.add(signatures[i].toByteArray());
            }
            Collections.sort(arrayList, BYTE_ARRAY_COMPARATOR);
            List certificates = fontRequest.getCertificates();
            if(certificates == null) {
                // When the request holds no certificate list, the sets come from the array
                // resource named by the request.
                certificates = FontResourcesParserCompat.readCerts(resources, fontRequest.getCertificatesArrayResId());
            }
            boolean match = false;
            int depth = 0;
            // The first set that equals the provider's signatures, item for item after sorting,
            // accepts the provider; any extra or missing signature rejects that set.
            while(depth < certificates.size()) {
                ArrayList certSet = new ArrayList((Collection) certificates.get(depth));
                Collections.sort(certSet, BYTE_ARRAY_COMPARATOR);
                if(equalsByteArrayList(arrayList, certSet)) {
                    match = true;
                    break;
                }
                ++depth;
            }
            return match ? info : null;
        }
    }

    private static boolean equalsByteArrayList(List<byte[]> list1, List<byte[]> list2) {
        // Lists of different length never match, so the item loop never reads past the shorter
        // list.
        if(list1.size() != list2.size()) {
            return false;
        } else {
            for(int i = 0; i < list1.size(); ++i) {
                if(!Arrays.equals(list1.get(i), list2.get(i))) {
                    return false;
                }
            }

            return true;
        }
    }

    private static FontInfo[] getFontFromProvider(Context context, FontRequest fontRequest, String authority, CancellationSignal cancellationSignal) {
        ArrayList result = new ArrayList();
        // Rows without a file_id column are addressed by _id under this base URI; otherwise
        // file_id is appended under the "/file" path built next.
        Uri uri = (new Uri.Builder()).scheme("content").authority(authority).build();
        Uri fileBaseUri = (new Uri.Builder()).scheme("content").authority(authority).appendPath("file").build();
        Cursor cursor = null;

        FontInfo[] fonts;
        try {
            String[] projection = new String[] {"_id", "file_id", "font_ttc_index", "font_variation_settings", "font_weight", "font_italic", "result_code"};
            cursor = context.getContentResolver().query(uri, projection, "query = ?", new String[] {fontRequest.getQuery()}, null, cancellationSignal);
            // A null or empty cursor gives an empty array, not null; the finally block still
            // closes a non-null cursor.
            if(cursor == null || cursor.getCount() <= 0) {
                return (FontInfo[]) result.toArray(new FontInfo[0]);
            }
            int resultCodeColumnIndex = cursor.getColumnIndex("result_code");
            result = new ArrayList();
            int idColumnIndex = cursor.getColumnIndex("_id");
            int fileIdColumnIndex = cursor.getColumnIndex("file_id");
            int ttcIndexColumnIndex = cursor.getColumnIndex("font_ttc_index");
            int weightColumnIndex = cursor.getColumnIndex("font_weight");
            int italicColumnIndex = cursor.getColumnIndex("font_italic");
            while(cursor.moveToNext()) {
                // A missing result_code or ttc index column reads as 0.
                int resultCode = resultCodeColumnIndex != -1? cursor.getInt(resultCodeColumnIndex) : 0;
                int ttcIndex = ttcIndexColumnIndex != -1? cursor.getInt(ttcIndexColumnIndex) : 0;
                Uri fileUri = fileIdColumnIndex == -1?
                        ContentUris.withAppendedId(uri, cursor.getLong(idColumnIndex)) :
                        ContentUris.withAppendedId(fileBaseUri, cursor.getLong(fileIdColumnIndex));
                // A missing weight column defaults to 400, and italic holds only when the column
                // exists and equals 1.
                int weight = weightColumnIndex != -1? cursor.getInt(weightColumnIndex) : 400;
                boolean italic = italicColumnIndex != -1 && cursor.getInt(italicColumnIndex) == 1;
                result.add(new FontInfo(fileUri, ttcIndex, weight, italic, resultCode));
            }
            fonts = (FontInfo[]) result.toArray(new FontInfo[0]);
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }

        return fonts;
    }

    public static float onPullEdgeEffect(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        // From Android S the edge effect reports how much of the pull it took; before that the
        // whole delta is returned as consumed.
        if(BuildCompat.isAtLeastS()) {
            return edgeEffect.onPullDistance(deltaDistance, displacement);
        } else {
            edgeEffect.onPull(deltaDistance, displacement);
            return deltaDistance;
        }
    }

    public static MetadataList readFontMetadata(ByteBuffer buffer) throws IOException {
        ByteBuffer readingBuffer = buffer.duplicate();
        FontTableReader reader = new FontTableReader(readingBuffer);
        // Skips the 4-byte version of the font header, then reads the table count as an unsigned
        // 16-bit value.
        reader.skip(4);
        int tableCount = reader.buffer.getShort() & 0xffff;
        if(tableCount > 100) {
            throw new IOException("Cannot read metadata.");
        } else {
            // Skips the three 16-bit search fields that end the header, leaving the position on
            // the first table record.
            reader.skip(6);
            long metaOffset = -1L;

            for(int i = 0; i < tableCount; ++i) {
                int tag = reader.buffer.getInt();
                // Each table record is tag, checksum, offset, length, 16 bytes; the checksum and
                // length are skipped.
                reader.skip(4);
                long offset = reader.readUnsignedInt();
                reader.skip(4);
                // 'meta' table
                if(1835365473 == tag) {
                    metaOffset = offset;
                    break;
                }
            }

            if(metaOffset == -1L) {
                throw new IOException("Cannot read metadata.");
            } else {
                // Offsets are from the buffer start, so the skip is the gap from the current
                // position to the table.
                reader.skip((int) (metaOffset - reader.buffer.position()));
                // Skips the meta table's version, flags and reserved words to reach its data map
                // count.
                reader.skip(12);
                long count = reader.readUnsignedInt();

                for(int index = 0; index < count; ++index) {
                    int tag2 = reader.buffer.getInt();
                    long dataOffset = reader.readUnsignedInt();
                    // Reads and drops the data length of each 12-byte map record.
                    reader.readUnsignedInt();
                    // 'Emji' or 'emji' entry
                    if(1164798569 == tag2 || 1701669481 == tag2) {
                        ((Buffer) readingBuffer).position((int) (metaOffset + dataOffset));
                        // The block is a little-endian flatbuffer whose first int is the offset to
                        // its root table, so the metadata is bound at position plus that offset.
                        MetadataList metadata = new MetadataList();
                        readingBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        int offset2 = readingBuffer.getInt(readingBuffer.position());
                        metadata.__assign(readingBuffer.position() + offset2, readingBuffer);
                        return metadata;
                    }
                }

                // Reached when no map entry has either tag.
                throw new IOException("Cannot read metadata.");
            }
        }
    }

    public static Sizeable getCachedResource(RendererFactory resCache, CommonHelpers key, int width, int height, Class type) {
        // An entry of another class gives null through castOrNull and is dropped below like a size
        // mismatch, so the caller must rebuild and store a resource of the asked width and height.
        Sizeable result = (Sizeable) CommonHelpers.castOrNull(resCache.getEntry(key), type);
        // an entry of another size is dropped from the cache
        if(result == null || result.getWidth() != width || result.getHeight() != height) {
            resCache.removeEntry(key);
            result = null;
        }

        return result;
    }

    @Override
    public void measureElement(int layoutSize, ChartDecorator decorator, MarginState state) {
        // Only the left side gets room: the layout size, raised to the decorator's horizontal
        // margin when that is larger.
        state.leftPadding = Math.max(layoutSize, decorator.marginHorizontal);
        state.rightPadding = 0;
        state.topPadding = 0;
        state.spacing = 0;
        state.bottomPadding = 0;
    }

    @Override
    public void layoutElements(int outerSpace, int innerSpace, int contentOffset, int padding, Rect elementBounds, Rect availableBounds, Rect layoutRect) {
        // The element takes the whole layout rect and leaves none of it spare; the space and
        // padding arguments go unused.
        elementBounds.set(layoutRect);
        availableBounds.set(layoutRect);
    }

    public static Date epochDate() {
        return new Date(0L);
    }

    public static Date currentDate() {
        // the wall clock, as new Date() reads it: under Robolectric a System.currentTimeMillis() call in an android.* class reads Robolectric's SystemClock, which moves only as the main looper idles
        return new Date();
    }

    public static void resetDate(Date date) {
        // Null is ignored rather than thrown.
        if(date == null) return;
        date.setTime(0);
    }

    @Override
    public void drawValues(FloatValues outValues, FloatValues tValues, int yValue) {
        // Each t value becomes one vertical line from y 0 to yValue, four floats per line; t
        // values [5, 9] with yValue 20 give [5, 0, 5, 20, 9, 0, 9, 20].
        int capacity = tValues.size();
        outValues.setSize(4 * capacity);
        float[] outValuesArray = outValues.getItemsArray();
        float[] tValuesArray = tValues.getItemsArray();

        int i;
        int j;
        for(i = 0; i < capacity; ++i) {
            j = i << 2;
            float x = tValuesArray[i];
            outValuesArray[j++] = x;
            outValuesArray[j++] = 0.0F;
            outValuesArray[j++] = x;
            outValuesArray[j++] = (float) yValue;
        }

    }

    public static Date startOfToday() {
        return startOfDayMinusHours(0);
    }

    public static Date startOfDayMinusHours(int hours) {
        long now = new Date().getTime();
        // The remainder is the milliseconds since midnight UTC, since Date times count from the
        // epoch in UTC.
        long todayOffset = now % 86400000L;
        // For hours 8 the result is 16:00 UTC on the day before the current UTC date, which is
        // that date's midnight at GMT+8.
        return new Date(now - todayOffset - hours * 1000 * 60 * 60);
    }

    public static void addDays(Date date, int days) {
        // Null or Integer.MIN_VALUE leaves the date unchanged; Calendar's add keeps local
        // daylight-saving shifts, unlike adding 24-hour blocks.
        if(date == null || days == Integer.MIN_VALUE) return;

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        date.setTime(cal.getTime().getTime());
    }

    public static void addHours(Date date, int hours) {
        if(date == null || hours == Integer.MIN_VALUE) return;
        // Adds plain 3,600,000 ms per hour, with no calendar or zone handling.
        date.setTime(date.getTime() + hours*60*60*1000);
    }

    public static Date plusHours(Date date, int hours) {
        // An unset input gives null, not a shifted epoch.
        if(isUnset(date)) return null;
        return new Date(date.getTime() + hours*60*60*1000);
    }

    public static float getEdgeEffectDistance(EdgeEffect edgeEffect) {
        if(BuildCompat.isAtLeastS()) {
            return edgeEffect.getDistance();
        } else {
            // Before Android S no distance is reported, so 0 is returned.
            return 0F;
        }
    }

    @Override
    public void drawAnnotated(FloatValues outValues, FloatValues tValues, int alpha, boolean isDrawingTrendline, ChartHost model) {
        // With an unflipped orientation (vertical axis and inverted agreeing) the band runs from 0
        // to the layout width; otherwise from the width down to 0.
        float start = (float) model.getLayoutWidth();
        float end = 0.0F;
        if(!(model.isVerticalAxis() ^ model.isInverted())) {
            end = start;
            start = 0.0F;
        }

        // Index 1 stays 0 and index 3 carries alpha; indices 0 and 2 are rewritten with each
        // segment's start and end.
        float[] next = new float[]{0.0F, 0.0F, 0.0F, alpha};

        for(int i = 0; i < tValues.size(); ++i) {
            if(isDrawingTrendline) {
                // With t values [10, 20, 30], drawing first and band 0 to W, segments [0, 10] and
                // [20, 30] are emitted and the flag ends false, so no tail is added.
                next[0] = i == 0? start : tValues.get(i - 1);
                next[2] = tValues.get(i);
                outValues.add(next);
            }
            // segments alternate between drawn and skipped
            isDrawingTrendline ^= true;
        }

        if(isDrawingTrendline) {
            // When the flag ends true, the last segment runs from the last t value to the band's
            // end.
            next[0] = tValues.get(tValues.size() - 1);
            next[2] = end;
            outValues.add(next);
        }

    }

    public static boolean isBetween(Date target, Date start, Date end) {
        // Every date must be set and start strictly before end; both ends are included.
        return !isUnset(target) && !isUnset(start) && !isUnset(end) && start.compareTo(end) < 0
                && target.compareTo(start) >= 0 && target.compareTo(end) <= 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isUnset(Date date) {
        return (date == null || date.getTime() == 0);
    }

    public static long elapsedMillis(Date date) {
        // Long.MIN_VALUE marks an unset date, which elapsedSeconds maps to NaN.
        return !isUnset(date)? currentDate().getTime() - date.getTime() : Long.MIN_VALUE;
    }

    public static double elapsedSeconds(Date date) {
        long millis = elapsedMillis(date);
        return millis != Long.MIN_VALUE? (double) millis / 1000D : Double.NaN;
    }

    public static void setDateFrom(Date target, Date date, boolean endOfDay) {
        if(target == null) target = epochDate();
        // 86,399,000 ms is 23:59:59 after the given time; for a date at midnight the target
        // becomes 23:59:59.000 that day, with no calendar or zone handling.
        int endOfDayOffset = 86399000;
        // A null source counts as the epoch, so the target becomes 0, or 86,399,000 with endOfDay.
        long time = date != null? date.getTime() : 0;
        target.setTime(endOfDay? time + (long) endOfDayOffset : time);
    }
}
