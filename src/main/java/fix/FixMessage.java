/*
 * Holds a message's header values, raw body bytes and a list of typed record groups, with helpers
 * that read fields out of those groups. findEntry finds the first group of a DataType, and
 * findSegment takes that group's first item. parseTime and parseTimeVer2 read timestamps from the
 * DEFAULT segment that way, and readField copies one field from a ValueStore into a StockInfo.
 * Each constructor runs reset before it sets session or sessionKey. parseEntries separately splits
 * a byte array into '^'-separated records of '~'-separated parts.
 */
package fix;

import android.support.v4.media.SharedHelpers;
import android.support.v4.media.session.DateUtils;

import app.model.NamedItem;
import app.model.StockInfo;
import app.util.DataUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class FixMessage {
    /**
     * Falls back to whatever DateUtils.epochDate() returns when there is no DEFAULT segment or it lacks
     * QUERY_TIME_VER2.
     */
    public Date parseTimeVer2(int zoneDiff) {
        Date newDate = DateUtils.epochDate();
        ValueStore data = findSegment(DataType.DEFAULT);
        if (data != null && data.contains(FieldId.QUERY_TIME_VER2)) {
            newDate = DataUtils.parseDate(data.getText(FieldId.QUERY_TIME_VER2, true), "yyyyMMdd-HHmmss", zoneDiff);
        }
        return newDate;
    }

    /**
     * Same path as parseTimeVer2 but reads QUERY_TIME; the text must fit the 15-character pattern
     * of eight date digits, a hyphen and six time digits, and zoneDiff is passed on to
     * DataUtils.parseDate.
     */
    public Date parseTime(int zoneDiff) {
        Date newDate = DateUtils.epochDate();
        ValueStore data = findSegment(DataType.DEFAULT);
        if (data != null && data.contains(FieldId.QUERY_TIME)) {
            newDate = DataUtils.parseDate(data.getText(FieldId.QUERY_TIME, true), "yyyyMMdd-HHmmss", zoneDiff);
        }
        return newDate;
    }

    /**
     * Copies one field into the StockInfo member that matches it; FieldId.None and any id without
     * a case leave stockInfo unchanged. STOCK_MARKET_ID is read through getString rather than
     * getText, and STOCK_CHANGE_RATE through getDouble with Double.NaN passed as its second
     * argument.
     */
    public final void readField(ValueStore data, FieldId fieldId, StockInfo stockInfo) {
        if (fieldId != FieldId.None) {
            switch (fieldId) {
                case CONFIRM_TIME:
                    stockInfo.confirmTime = data.getText(fieldId, true);
                    break;

                case CONFIRM_TIME_PRECISE:
                    stockInfo.confirmTimePrecise = data.getText(fieldId, true);
                    break;

                case CONFIRM_DATE:
                    stockInfo.confirmDate = data.getText(fieldId, true);
                    break;

                case CONFIRM_DATETIME:
                    stockInfo.confirmDateTime = data.getText(fieldId, true);
                    break;

                case STOCK_SYMBOL:
                    stockInfo.symbol = data.getText(fieldId, true);
                    break;

                case STOCK_MARKET_ID:
                    stockInfo.marketId = data.getString(fieldId);
                    break;

                case STOCK_NAME:
                    stockInfo.name = data.getText(fieldId, true);
                    break;

                case STOCK_SECTOR:
                    stockInfo.sector = data.getText(fieldId, true);
                    break;

                case STOCK_CHANGE_RATE:
                    stockInfo.changeRate = data.getDouble(fieldId, Double.NaN, false);
                    break;

                case NC_EXCHANGE:
                    stockInfo.exchange = data.getText(fieldId, true);
                    break;

                case NC_UPDATE_DATE:
                    stockInfo.updateDate = data.getText(fieldId, true);
                    break;

                case NC_UPDATE_TIME:
                    stockInfo.updateTime = data.getText(fieldId, true);
                    break;

                case NC_MARKET:
                    stockInfo.market = data.getText(fieldId, true);
                    break;

                case CLIENT_FLAG1:
                    stockInfo.firstFlag = data.getText(fieldId, true);
                    break;

                case CLIENT_FLAG2:
                    stockInfo.secondFlag = data.getText(fieldId, true);
                    break;

                case CLIENT_FLAG3:
                    stockInfo.thirdFlag = data.getText(fieldId, true);
                    break;

                case CLIENT_FLAG4:
                    stockInfo.fourthFlag = data.getText(fieldId, true);
                    break;

                case CLIENT_FLAG5:
                    stockInfo.fifthFlag = data.getText(fieldId, true);
                    break;

                case CLIENT_FLAG6:
                    stockInfo.sixthFlag = data.getText(fieldId, true);
                    break;

                case CLIENT_FLAG7:
                    stockInfo.seventhFlag = data.getText(fieldId, true);
                    break;
            }
        }
    }

    public String senderId;
    public String senderSubId;
    public String targetId;

    public String beginString;
    /**
     * bodyLength, sequenceNumber and checkSum hold Integer.MIN_VALUE after reset until something
     * assigns them.
     */
    public int bodyLength;

    public int sequenceNumber;

    public boolean possDup;

    public int checkSum;

    public RequestType session;

    public String sessionKey;

    public String doubleValue;

    public byte[] body;
    public String text;

    /**
     * Record groups in insertion order; findEntry scans while holding this list's lock, while
     * addEntry and findEntries access it without locking.
     */
    public final ArrayList<RecordGroup> entries = new ArrayList<RecordGroup>();

    public FixMessage() {
        reset();
    }

    /**
     * reset must run first, or it would put session back to RequestType.None after the assignment.
     */
    public FixMessage(RequestType session) {
        reset();
        this.session = session;
    }

    public FixMessage(RequestType session, String sessionKey) {
        reset();
        this.session = session;
        this.sessionKey = sessionKey;
    }

    public void addEntry(RecordGroup newEntry) {
        entries.add(newEntry);
    }

    /**
     * Returns the first group whose type equals fieldGroup, or null when none matches or
     * fieldGroup is DataType.None; a null fieldGroup throws at the equals call.
     */
    public RecordGroup findEntry(DataType fieldGroup) {
        if (fieldGroup.equals(DataType.None))
            return null;

        RecordGroup result = null;
        synchronized (entries) {
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                RecordGroup entry = (RecordGroup) it.next();
                if (entry.type.equals(fieldGroup)) {
                    result = entry;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Collects every matching group in list order and returns an empty list, not null, for
     * DataType.None or no match.
     */
    public ArrayList<RecordGroup> findEntries(DataType fieldGroup) {
        ArrayList<RecordGroup> result = new ArrayList<RecordGroup>();
        if (!fieldGroup.equals(DataType.None)) {
            Iterator it = entries.iterator();
            while (it.hasNext()) {
                RecordGroup entry = (RecordGroup) it.next();
                if (entry.type.equals(fieldGroup))
                    result.add(entry);
            }
        }
        return result;
    }

    /**
     * Yields null when no group of that type exists; otherwise the first group's item at index 0.
     */
    public ValueStore findSegment(DataType fieldGroup) {
        ValueStore result = null;
        RecordGroup entry = findEntry(fieldGroup);
        if (entry != null)
            result = entry.getItem(0);
        return result;
    }

    /**
     * Restores header defaults only; entries is not cleared, so groups added earlier remain after
     * a reset.
     */
    public final void reset() {
        body = null;

        beginString = "FIX.4.3";

        session = RequestType.None;

        senderId = "";
        targetId = "";
        senderSubId = "SE";
        sequenceNumber = Integer.MIN_VALUE;
        bodyLength = Integer.MIN_VALUE;
        checkSum = Integer.MIN_VALUE;

        sessionKey = null;
        possDup = false;
        text = "";
        doubleValue = "";
    }

    /**
     * Looks only at body, so a message with record groups but a null or zero-length body still
     * counts as empty.
     */
    public boolean isEmpty() {
        return (body == null || body.length == 0);
    }

    /**
     * Returns null for null or empty input, otherwise a list of NamedItem: part 0 of a record
     * becomes the name, part 1 the label, part 2 the value, and parts beyond that are ignored. For
     * example 'A~B~C^D~E' gives one item (A, B, C), because 'D~E' has only two parts.
     */
    public final ArrayList parseEntries(byte[] messageBytes) {
        if (messageBytes == null || messageBytes.length == 0)
            return null;

        ArrayList result = new ArrayList();
        int offset = 0;
        do {
            // entries are separated by '^'
            int index = DataUtils.indexOfByteFrom(messageBytes, (byte) 94, offset);
            // With no further '^', the range runs to the array end, so the final byte is read into
            // the last record.
            if (index == -1)
                index = messageBytes.length;

            // An empty record, such as between two adjacent '^' bytes, is skipped.
            String ent = DataUtils.bytesToStringRange(messageBytes, offset, index - offset);
            if (!SharedHelpers.isEmpty(ent)) {
                // String.split drops trailing empty strings, so 'A~B~' yields two parts and is
                // discarded rather than stored with an empty value.
                String entryParts[] = ent.split("~");
                if (entryParts.length > 2) {
                    NamedItem newEntry = new NamedItem(entryParts[0]);
                    for (int pi = 0; pi < entryParts.length; pi ++) {
                        switch (pi) {
                            case 1:
                                newEntry.label = entryParts[pi];
                                break;
                            case 2:
                                newEntry.value = entryParts[pi];
                                break;
                        }
                    }
                    result.add(newEntry);
                }
            }

            // With no '^' left, offset becomes length + 1; after a trailing '^' it equals length.
            // Either way the loop ends.
            offset = index + 1;
        } while (offset > 0 && offset < messageBytes.length);

        return result;
    }
}
