/*
 * Drains the session connection's received queue on its own thread, parsing each packet into a
 * RecordStore and handing it to the session's listener. A packet splits at the first '=' into a
 * comma-separated header and a body. The header's code gives the version and tag, and its target
 * gives the kind and subCode; the body is then decoded according to the tag. A positive subCode
 * finds and releases a pending RequestState, which supplies stockId, listId and the request code
 * used later. By the category IntEnums.ordinal gives for the version, a record then updates login
 * fields and connection state, template subscriptions and packet delivery, or symbol removal,
 * quota and order events.
 */
package app.quote.session;

import app.charmap.SessionListener;
import androidx.fragment.app.IntEnums;

import android.support.v4.media.session.AppLog;
import android.support.v4.media.session.CommonHelpers;
import android.support.v4.media.session.DateUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import app.charmap.CharMapTable;
import app.fields.AppUtils;
import app.ids.AppBaseDelegate;
import app.layout2.SocketClient;
import app.message.Message;
import app.record.MessageType;
import app.record.RecordStore;
import app.record.Separators;
import app.model2.Quota;
import app.event.OrderEvent2;
import app.trade.NetworkManager;
import app.util.DataUtils;

public class ReceiveThread extends Thread {
    public final StreamClient session;

    @Override
    public void run() {
        while (true) {
            // With no connection the thread ends at once and leaves session.receiveThread
            // unchanged.
            SocketClient connection = this.session.connection;
            if (connection == null) {
                return;
            }
            ArrayList received = connection.received;
            // The unlocked size check is only a fast path; the queue is checked again under its
            // lock before the thread gives up.
            if ((received == null ? 0 : received.size()) <= 0) {
                // it stops being the session's thread under the queue's lock, which ReaderThread adds a packet under
                // before it looks for a live one: a packet added as this thread ends starts another, not waiting in
                // the queue for the next packet (the futures page's premium, a quote's figures, held meanwhile)
                synchronized (received != null ? received : this) {
                    if (received == null || received.size() <= 0) {
                        // The field is cleared only while it still points at this thread, so a
                        // newer ReceiveThread that is already registered stays in place.
                        if (this.session.receiveThread == this) {
                            this.session.receiveThread = null;
                        }
                        break;
                    }
                }
            }
            DateUtils.resetDate(this.session.lastActivity);

            // take the oldest packet from the receive queue
            byte[] packet = null;
            try {
                SocketClient current = this.session.connection;
                ArrayList queue = current.received;
                if (queue != null) {
                    synchronized (queue) {
                        // The size check and the removal share one lock, so the packet taken is
                        // the one that was counted.
                        if (current.received.size() > 0) {
                            packet = current.received.get(0);
                            current.received.remove(0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing or empty packet, including one lost to an exception above, is skipped and
            // the queue is polled again.
            if (packet == null || packet.length == 0) {
                continue;
            }

            RecordStore record;
            // A one-byte packet yields a null record, which the dispatch check drops.
            if (packet.length > 1) {
                record = new RecordStore();
                int last = packet.length - 1;
                int end = last;
                for (; last == 0 && packet[last] == 13; last--) {
                    end--;
                }
                // header and body are split at the first '='
                int separatorIndex = DataUtils.indexOf(packet, (byte) 61);
                byte[] body;
                int bodyStart;
                // The header keeps the bytes before '=' and the body starts after it. With no '=',
                // or nothing after it, body stays null and the whole packet is parsed as header.
                if (separatorIndex > -1 && (bodyStart = separatorIndex + 1) < end + 1) {
                    byte[] header = DataUtils.copyRange(packet, 0, separatorIndex);
                    body = DataUtils.copyRange(packet, bodyStart, end - bodyStart);
                    packet = header;
                } else {
                    body = null;
                }
                if (packet != null && packet.length > 0) {
                    // Only the first two comma-separated header parts are read: the code, then the
                    // target.
                    String[] headerParts = DataUtils.toText(packet).split(Separators.comma);
                    if (headerParts.length > 0) {
                        String code = headerParts[0];
                        // Code R15 gives version 3, code R0 and codes starting with M give version
                        // 1, and every other code gives version 2.
                        if (code.equals("R15")) {
                            record.version = 3;
                        } else if (!code.startsWith("M") && !code.equals("R0")) {
                            record.version = 2;
                        } else {
                            record.version = 1;
                        }
                        int tag;
                        // The tag is the number after the code's first character: R15 gives 15 and
                        // R0 gives 0. A one-character or non-numeric code leaves the tag unset,
                        // and a one-character code also logs the header.
                        if (code.length() > 1) {
                            tag = DataUtils.parseInt(code.substring(1), -1);
                        } else {
                            String text = DataUtils.toText(packet);
                            Object[] args = new Object[1];
                            if (text == null) {
                                text = "";
                            }
                            args[0] = text;
                            AppLog.debug("a", ">>> %s", args);
                            tag = -1;
                        }
                        if (tag > -1) {
                            record.tag = tag;
                        }
                    }
                    if (headerParts.length > 1) {
                        String target = headerParts[1];
                        // When IntEnums.is matches version 1, kind is 4 and the whole target is parsed;
                        // otherwise its leading R, U or E sets the kind and is stripped before
                        // parsing.
                        if (IntEnums.is(record.version, 1)) {
                            record.kind = 4;
                        } else {
                            if (target.startsWith("R")) {
                                record.kind = 1;
                            } else if (target.startsWith("U")) {
                                record.kind = 2;
                            } else if (target.startsWith("E")) {
                                record.kind = 3;
                            }
                            target = target.substring(1);
                        }
                        // Example: target U12 sets kind 2 and subCode 12; a parsed value of zero
                        // or below leaves subCode unset.
                        short subCode = DataUtils.parseShort(target);
                        if (subCode > 0) {
                            record.subCode = subCode;
                        }
                    }
                }
                if (body != null && body.length != 0) {
                    int version = record.version;
                    byte[] payload;
                    // Versions 2 and 3 start the body with a text that ends at a delimiter chosen
                    // by tag: byte 30 for tag 12, byte 27 for tag 14, and a comma otherwise. The
                    // payload is whatever follows that delimiter.
                    if (version != 2 && version != 3) {
                        payload = body;
                    } else {
                        int tag = record.tag;
                        int textEnd;
                        if (tag != 12) {
                            if (tag != 14) {
                                textEnd = DataUtils.indexOf(body, (byte) 44);
                            } else {
                                textEnd = DataUtils.indexOf(body, (byte) 27);
                            }
                        } else {
                            textEnd = DataUtils.indexOf(body, (byte) 30);
                        }
                        // A delimiter at index 0, or none at all, leaves no payload, so the record
                        // keeps only its header fields.
                        if (textEnd > 0) {
                            record.text = DataUtils.textOf(body, 0, textEnd);
                            textEnd++;
                            payload = DataUtils.copyFrom(body, textEnd);
                        } else {
                            payload = null;
                        }
                    }
                    if (payload != null && payload.length > 0) {
                        if (record.version == 1) {
                            // For version 1 the payload is the whole body, and it is kept as
                            // content text for the status parsing below.
                            record.content = DataUtils.toText(body);
                        } else {
                            switch (record.tag) {
                                case 14:
                                    CharMapTable.parseEntries(payload, record);
                                    break;
                                case 15:
                                    record.content = DataUtils.toText(payload);
                                    break;
                                // The part up to the first '}' is kept whole under id 1385. Each
                                // later entry ends at a '}' that a comma follows at once, or that
                                // no comma follows at all. The entry skips the two bytes after the
                                // previous end and becomes a kind 1 child with its own text and
                                // fields.
                                case 31: {
                                    int open = DataUtils.indexOf(payload, (byte) 123);
                                    int close = DataUtils.indexOf(payload, (byte) 125);
                                    if (open != -1 && close != -1) {
                                        close++;
                                        record.values.put(1385, DataUtils.copyRange(payload, 0, close));
                                        int start = close;
                                        do {
                                            close = DataUtils.indexOfFrom(payload, (byte) 125, close);
                                            if (close <= -1) {
                                                break;
                                            }
                                            int comma = DataUtils.indexOfFrom(payload, (byte) 44, close);
                                            if (comma >= 0) {
                                                int next = close + 1;
                                                if (comma != next) {
                                                    // A '}' whose next comma comes later belongs inside
                                                    // the entry, so the scan moves past it.
                                                    close = next;
                                                    continue;
                                                }
                                            }
                                            byte[] entry = DataUtils.copyRange(payload, start + 2, close - start - 2);
                                            if (entry != null) {
                                                int textEnd = DataUtils.indexOf(entry, (byte) 27);
                                                if (textEnd > 0) {
                                                    String text = DataUtils.textOf(entry, 0, textEnd);
                                                    textEnd++;
                                                    byte[] fields = DataUtils.copyFrom(entry, textEnd);
                                                    RecordStore item = new RecordStore();
                                                    item.text = text;
                                                    item.kind = 1;
                                                    CharMapTable.parseEntries(fields, item);
                                                    ArrayList lists = record.lists;
                                                    synchronized (lists) {
                                                        record.lists.add(item);
                                                    }
                                                }
                                            }
                                            close++;
                                            start = close;
                                        } while (start < payload.length);
                                    }
                                    break;
                                }
                                // Tag 1 stores the raw payload under the News message code.
                                case 1:
                                    if (payload.length != 0) {
                                        record.putBytes(MessageType.News.code, payload);
                                    }
                                    break;
                                case 2: {
                                    // field ids before '{', values inside it
                                    int open = DataUtils.indexOf(payload, (byte) 123);
                                    int close = DataUtils.indexOf(payload, (byte) 125);
                                    // Example: payload 101,102{A, byte 31, B} stores A under 101
                                    // and B under 102. Pairing stops when either list runs out,
                                    // and a key that is not a positive number is skipped.
                                    if (open > 0 && close > open && close < payload.length) {
                                        byte[] keys = DataUtils.copyRange(payload, 0, open);
                                        open++;
                                        byte[] values = DataUtils.copyRange(payload, open, close - open);
                                        int keyPos = 0;
                                        int valuePos = 0;
                                        do {
                                            int keyEnd = DataUtils.indexOfFrom(keys, (byte) 44, keyPos);
                                            int valueEnd = DataUtils.indexOfFrom(values, (byte) 31, valuePos);
                                            if (keyEnd == -1) {
                                                keyEnd = keys.length;
                                            }
                                            if (valueEnd == -1) {
                                                valueEnd = values.length;
                                            }
                                            String key = DataUtils.textOf(keys, keyPos, keyEnd - keyPos);
                                            byte[] value = DataUtils.copyRange(values, valuePos, valueEnd - valuePos);
                                            if (key != null && key.length() > 0 && value != null) {
                                                int id = DataUtils.parseInt(key, 0);
                                                if (id > 0) {
                                                    record.putBytes(id, value);
                                                }
                                            }
                                            keyPos = keyEnd + 1;
                                            valuePos = valueEnd + 1;
                                        } while (keyPos < keys.length && valuePos < values.length);
                                    }
                                    break;
                                }
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 9:
                                case 10:
                                case 11:
                                case 17:
                                case 22:
                                case 27: {
                                    // "<id>,<value>"
                                    int comma = DataUtils.indexOf(payload, (byte) 44);
                                    // The id must be a positive number before the first comma:
                                    // 1201,0930 stores the bytes 0930 under id 1201.
                                    if (comma > 0 && comma < payload.length) {
                                        int id = DataUtils.parseInt(DataUtils.textOf(payload, 0, comma), -1);
                                        if (id > 0) {
                                            comma++;
                                            record.putBytes(id, DataUtils.copyFrom(payload, comma));
                                        }
                                    }
                                    break;
                                }
                                // Other tags keep only their header fields and text.
                                default:
                                    break;
                            }
                        }
                    }
                }
            } else {
                record = null;
            }

            // Records that IntEnums.is matches as version 4 are dropped before dispatch.
            if (record == null || IntEnums.is(record.version, 4)) {
                continue;
            }

            StreamClient client = this.session;
            // Aliases rewrite the record's text and each child's text before any lookup or
            // dispatch, so subscriptions and listeners see the mapped names.
            if (client.symbolAliases.size() != 0) {
                String text = record.text;
                if (text != null && text.length() > 0 && client.symbolAliases.containsKey(record.text)) {
                    record.text = (String) client.symbolAliases.get(record.text);
                }
                ArrayList lists = record.lists;
                if (lists != null && lists.size() > 0) {
                    for (RecordStore item : (ArrayList<RecordStore>) record.lists) {
                        if (client.symbolAliases.containsKey(item.text)) {
                            item.text = (String) client.symbolAliases.get(item.text);
                        }
                    }
                }
            }

            short subCode = record.subCode;
            int requestCode;
            // With no positive subCode, or no matching pending request, requestCode falls back to
            // 1 and stockId and listId keep their defaults.
            if (subCode > 0) {
                StreamClient owner = this.session;
                RequestState state;
                if (subCode != Integer.MIN_VALUE && subCode >= 0) {
                    Integer key = (int) subCode;
                    synchronized (owner.pendingRequests) {
                        if (owner.pendingRequests.containsKey(key)) {
                            state = (RequestState) owner.pendingRequests.get(key);
                        } else {
                            state = null;
                        }
                    }
                } else {
                    state = null;
                }
                if (state != null) {
                    record.stockId = state.stockId;
                    record.listId = state.listId;
                    requestCode = state.code;
                    StreamClient current = this.session;
                    Integer key = (int) subCode;
                    // Each reply with this subCode lowers refCount by one, and the entry is
                    // removed at zero: refCount 2 survives the first reply and goes on the second.
                    synchronized (current.pendingRequests) {
                        RequestState pending = (RequestState) current.pendingRequests.get(key);
                        if (pending != null && --pending.refCount <= 0) {
                            current.pendingRequests.remove(key);
                        }
                    }
                } else {
                    requestCode = 1;
                }
            } else {
                requestCode = 1;
            }

            // Categories other than 0, 1 and 2 are dropped once parsed.
            int category = IntEnums.ordinal(record.version);
            if (category == 0) {
                // Result 13 stays for tag 1 and for a CONNOVERFLOW status; tag 2 gives 17 and any
                // other non-zero tag gives 19.
                int result = 13;
                StreamClient loginClient = this.session;
                String status;
                String detail;
                if (!android.support.v4.media.SharedHelpers.isEmpty(record.content)) {
                    // The status is the upper-cased text before the first pipe, and the detail is
                    // the part after it, if there is one.
                    String[] parts = record.content.split(Pattern.quote(Separators.pipe));
                    status = parts[0].toUpperCase(Locale.US);
                    detail = parts.length > 1 ? parts[1] : null;
                } else {
                    status = null;
                    detail = null;
                }
                int tag = record.tag;
                if (tag != 0) {
                    if (tag != 1) {
                        if (tag == 2) {
                            result = 17;
                        } else {
                            result = 19;
                        }
                    }
                } else if (record.subCode == 1) {
                    String content = record.content;
                    if (!android.support.v4.media.SharedHelpers.isEmpty(content)) {
                        String[] fields = content.split(Separators.unitSeparator);
                        if (fields != null && fields.length > 0) {
                            for (int index = 0; index < fields.length; index++) {
                                String field = fields[index];
                                if (index != 0) {
                                    if (index != 1) {
                                        if (index == 2) {
                                            String[] tokens = field.split(Separators.recordSeparator);
                                            // The info stream's tokens are the session's header values (the third is the key of the news and fundamentals URLs).
                                            if (loginClient.listener instanceof NetworkManager && ((NetworkManager) loginClient.listener).infoStream == loginClient) {
                                                ((NetworkManager) loginClient.listener).state.headerValues.clear();
                                                ((NetworkManager) loginClient.listener).state.headerValues.addAll(java.util.Arrays.asList(tokens));
                                                // the first is the info pack the user holds (QuoteFormatter.combinationName's ids), which MarketPermissions' pack tests read
                                                ((NetworkManager) loginClient.listener).state.packId = DataUtils.parseIntOr(tokens[0], Integer.MIN_VALUE);
                                                ((NetworkManager) loginClient.listener).state.dispatch(app.model4.AppDataKey.InfoPackageID);
                                            }
                                            // loginToken is set only while it is still empty, so
                                            // the first reply with three or more tokens fixes it;
                                            // a trailing newline is trimmed.
                                            if (tokens.length >= 3 && android.support.v4.media.SharedHelpers.isEmpty(loginClient.loginToken)) {
                                                loginClient.loginToken = DataUtils.trimTrailing(tokens[2], "\n");
                                            }
                                        }
                                    } else {
                                        loginClient.credential = field;
                                    }
                                } else {
                                    loginClient.lastStatus = field;
                                }
                            }
                        }
                    }
                    // An enabled session moves to state 4 and reports nothing here. Otherwise it
                    // returns to state 2 and reports result 3, with lastStatus as the status.
                    if (loginClient.enabled) {
                        loginClient.connectionState = 4;
                        result = 1;
                    } else {
                        loginClient.connectionState = 2;
                        status = loginClient.lastStatus;
                        result = 3;
                    }
                } else {
                    // Tag 0 with any other subCode resets the session. The status checks run in
                    // order, so a status holding both NOPERMISSION and FAIL gives 14.
                    loginClient.reset();
                    // A null status reports 19. A
                    // CONNOVERFLOW status keeps result 13.
                    if (status == null) {
                        result = 19;
                    } else if (!status.contains("CONNOVERFLOW")) {
                        if (status.contains("NOPERMISSION")) {
                            result = 14;
                        } else if (status.contains("FAIL")) {
                            result = 11;
                        } else if (status.contains("INVALID REQUEST") || status.contains("INVALIDREQUEST")) {
                            result = 9;
                        } else {
                            result = 19;
                        }
                    }
                }
                // Every result except 1 is reported along with the parsed status, record and
                // detail.
                if (result != 1) {
                    SessionListener listener = loginClient.listener;
                    if (listener != null) {
                        ((NetworkManager) listener).onInfoLoginResult(loginClient, result, status, record, detail);
                    }
                }
            } else if (category == 1) {
                StreamClient dataClient = this.session;
                // Replies to request codes 3, 10, 12 and 14 leave template subscriptions
                // unchanged.
                boolean skipTemplates = requestCode == 3 || requestCode == 10 || requestCode == 12 || requestCode == 14;
                if (!skipTemplates) {
                    int listId = record.listId;
                    ArrayList list;
                    // Only a listId of 1 or more, taken from the matched request, is looked up.
                    if (listId != Integer.MIN_VALUE && listId >= 1) {
                        Integer key = listId;
                        synchronized (dataClient.templateSubscriptions) {
                            list = dataClient.templateSubscriptions.containsKey(key)
                                    ? (ArrayList) dataClient.templateSubscriptions.get(key) : null;
                        }
                    } else {
                        list = null;
                    }
                    if (list != null && list.size() > 0) {
                        int tag = record.tag;
                        // Tag 14 maps its own text to the template list. Tag 31 maps its text to
                        // its own value keys, and each distinct non-empty child text to the
                        // template list. Other tags change nothing.
                        if (tag != 14) {
                            if (tag == 31) {
                                ArrayList keys = new ArrayList<>(((AbstractMap) record.values).keySet());
                                dataClient.subscriptionRegistry.putSymbol(record.text, keys);
                                ArrayList symbols = new ArrayList<>();
                                for (RecordStore item : (ArrayList<RecordStore>) record.lists) {
                                    if (!android.support.v4.media.SharedHelpers.isEmpty(item.text) && !symbols.contains(item.text)) {
                                        symbols.add(item.text);
                                    }
                                }
                                for (String symbol : (ArrayList<String>) symbols) {
                                    dataClient.subscriptionRegistry.putSymbol(symbol, list);
                                }
                            }
                        } else {
                            dataClient.subscriptionRegistry.putSymbol(record.text, list);
                        }
                    }
                }

                // A record whose text is SM takes its field 1201 as the new loginTime, which
                // QuoteMeterThread turns into its current time.
                boolean isSystemMessage = !android.support.v4.media.SharedHelpers.isEmpty(record.text) && record.text.equals("SM");
                if (isSystemMessage) {
                    if (record.hasValue(1201)) {
                        dataClient.loginTime = record.getTime(1201);
                    }
                    if (record.hasValue(1106)) {
                        record.getDate(1106);
                    }
                }

                SessionListener listener = dataClient.listener;
                if (listener != null) {
                    ((NetworkManager) listener).onInfoPacket(dataClient, record);
                }

                // A system message that carries field 1387 while the session is in state 4 drops
                // it back to state 2. The packet itself is delivered first, then result 3 is
                // reported with lastStatus.
                if (dataClient.connectionState == 4 && isSystemMessage && record.hasValue(1387)) {
                    dataClient.connectionState = 2;
                    SessionListener loginListener = dataClient.listener;
                    if (loginListener != null) {
                        String lastStatus = dataClient.lastStatus;
                        ((NetworkManager) loginListener).onInfoLoginResult(dataClient, 3, lastStatus, record, null);
                    }
                }
            } else if (category == 2) {
                StreamClient errorClient = this.session;
                int result;
                // Content E01 removes the record's symbol from the registry and gives 2. E02 gives
                // 3, or 2 for request codes 13 and 14. Any other content, or none, gives 1.
                if (!android.support.v4.media.SharedHelpers.isEmpty(record.content)) {
                    String content = record.content;
                    if (!content.equals("E01")) {
                        if (!content.equals("E02")) {
                            result = 1;
                        } else if (requestCode != 13 && requestCode != 14) {
                            result = 3;
                        } else {
                            result = 2;
                        }
                    } else {
                        if (!android.support.v4.media.SharedHelpers.isEmpty(record.text)) {
                            errorClient.subscriptionRegistry.removeSymbol(record.text);
                        }
                        result = 2;
                    }
                } else {
                    result = 1;
                }

                // Result 1 only forwards the record as a packet and goes on to the next one.
                if (result == 1) {
                    SessionListener listener = errorClient.listener;
                    if (listener != null) {
                        ((NetworkManager) listener).onInfoPacket(errorClient, record);
                    }
                    continue;
                }

                SessionListener listener = errorClient.listener;
                if (listener != null) {
                    int stockId = record.stockId;
                    String symbol = record.text;
                    NetworkManager manager = (NetworkManager) listener;
                    // The stockId from the matched request picks the message; if the state holds
                    // no message for it, nothing more happens.
                    Message message = manager.state.getMessage(stockId);
                    if (message != null) {
                        // When IntEnums.ordinal gives 1, the count of single requests for the symbol is
                        // taken from the quota, which never goes below zero, and an order event is
                        // published.
                        int errorKind = IntEnums.ordinal(result);
                        if (errorKind != 1) {
                            if (errorKind == 2) {
                                new ArrayList<>();
                            }
                        } else {
                            // The quota drops only for a subscribed, realtime-eligible, non-index
                            // symbol on a single-info screen: requested 3 becomes 2, while 1 and 0
                            // become 0.
                            if (message.symbols.contains(symbol) && manager.settings.isRealtimeEligible() && !AppUtils.isIndexPath(symbol)) {
                                int count = manager.settings.isSingleInfo(message.screenType, message.orderKind) ? 1 : 0;
                                Quota quota = manager.state.sessionDataStore;
                                if (count > 0) {
                                    int requested = quota.requested;
                                    quota.setRequested(requested > count ? requested - count : 0);
                                }
                            }
                            OrderEvent2 event = new OrderEvent2(message.stockCode, false);
                            event.screenType = message.screenType;
                            event.exchange = message.exchange;
                            event.orderKind = message.orderKind;
                            event.symbol = symbol;
                            event.smFlag = message.status == 1;
                            event.requestId = stockId;
                            ((AppBaseDelegate) AppBaseDelegate.appContext).quoteHost.dispatchQuote(event);
                        }
                        // The session reference for the stockId is released for results 2 and 3
                        // alike whenever a message was found.
                        manager.state.decrementSessionRef(stockId);
                    }
                }
            }
        }
    }

    public ReceiveThread(StreamClient session, String name) {
        super(name);
        this.session = session;
    }
}
