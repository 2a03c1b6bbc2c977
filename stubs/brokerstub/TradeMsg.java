/*
 * Stand-in for the broker's servers, trade service part: one message of the trade
 * service as the stand-in holds it, read from and written to the wire by TradeWire. Not the
 * program's code. type is the message type code (header tag 35, e.g. "UO1", "UQ06", "A"); header
 * holds the other header fields by tag; groups are the record groups, each with its type code,
 * records (fields by tag, in order) and child groups.
 */
package brokerstub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TradeMsg {
    public String type;
    public final Map<Integer, String> header = new LinkedHashMap<>();
    public final List<Group> groups = new ArrayList<>();

    public TradeMsg(String type) {
        this.type = type;
    }

    /** One record group: its type code, its records, and its child groups. */
    public static class Group {
        public final int type;
        public final List<Map<Integer, String>> records = new ArrayList<>();
        public final List<Group> children = new ArrayList<>();

        public Group(int type) {
            this.type = type;
        }

        /** Adds a record and gives it, to be filled. */
        public Map<Integer, String> add() {
            Map<Integer, String> record = new LinkedHashMap<>();
            records.add(record);
            return record;
        }
    }

    /** The first group of a type code, or null. */
    public Group group(int type) {
        for (Group g : groups) {
            if (g.type == type) {
                return g;
            }
        }
        return null;
    }

    /** The group of a type code, added when missing. */
    public Group groupOrAdd(int type) {
        Group g = group(type);
        if (g == null) {
            g = new Group(type);
            groups.add(g);
        }
        return g;
    }

    /** The first record of the group of a type code (the message's body for the DEFAULT group), or an empty one. */
    public Map<Integer, String> first(int type) {
        Group g = group(type);
        return g == null || g.records.isEmpty() ? new LinkedHashMap<>() : g.records.get(0);
    }
}
