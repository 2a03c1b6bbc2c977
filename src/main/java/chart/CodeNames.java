/*
 * Turns 1-based int codes into display names for request types, frame types, code kinds and change
 * actions, each by a chain of equality checks with no shared state. An unknown code takes one of
 * two paths: requestTypeName, frameTypeName and codeKindName reach throw null and raise
 * NullPointerException, while frameTypeString and changeActionName return the four-letter text
 * "null". codeKindValues hands its constant count to IntEnums.values.
 */
package chart;

import androidx.fragment.app.IntEnums;

public final class CodeNames {
    /**
     * The count 6 matches the number of names in frameTypeName, codeKindName and frameTypeString.
     */
    public static int[] codeKindValues() {
        return IntEnums.values(6);
    }

    /**
     * Java concatenation appends the decimal form of i, so concat("C", 10) gives "C10", and a null
     * str gives "null10".
     */
    public static String concat(String str, int i) {
        return str + i;
    }

    /**
     * Valid codes are 1 through 14; code 0, negatives and 15 or above fall through every check and
     * throw NullPointerException.
     */
    public static String requestTypeName(int i) {
        if (i == 1) {
            return "None";
        }
        if (i == 2) {
            return "C1";
        }
        if (i == 3) {
            return "D1";
        }
        if (i == 4) {
            return "C2";
        }
        if (i == 5) {
            return "C3";
        }
        if (i == 6) {
            return "C6";
        }
        if (i == 7) {
            return "C7";
        }
        if (i == 8) {
            return "C8";
        }
        if (i == 9) {
            return "B10";
        }
        if (i == 10) {
            return "D10";
        }
        if (i == 11) {
            return "Z10";
        }
        if (i == 12) {
            return "S10";
        }
        if (i == 13) {
            return "L10";
        }
        if (i == 14) {
            return "K10";
        }
        throw null;
    }

    /**
     * Same names as frameTypeString, but an unknown value throws a NullPointerException.
     */
    public static String frameTypeName(int i) {
        if (i == 1) {
            return "CONTINUOUS";
        }
        if (i == 2) {
            return "TEXT";
        }
        if (i == 3) {
            return "BINARY";
        }
        if (i == 4) {
            return "PING";
        }
        if (i == 5) {
            return "PONG";
        }
        if (i == 6) {
            return "CLOSING";
        }
        throw null;
    }

    /**
     * Valid codes are 1 through 6, the same count codeKindValues uses; any other code throws
     * NullPointerException.
     */
    public static String codeKindName(int i) {
        if (i == 1) {
            return "None";
        }
        if (i == 2) {
            return "Local";
        }
        if (i == 3) {
            return "Predefined";
        }
        if (i == 4) {
            return "Server";
        }
        if (i == 5) {
            return "Index";
        }
        if (i == 6) {
            return "Future";
        }
        throw null;
    }

    /**
     * Same names as frameTypeName, but an unknown value gives the text "null".
     */
    public static String frameTypeString(int i) {
        return i == 1 ? "CONTINUOUS" : i == 2 ? "TEXT" : i == 3 ? "BINARY" : i == 4 ? "PING" : i == 5 ? "PONG" : i == 6 ? "CLOSING" : "null";
    }

    /**
     * Valid codes are 1 through 4; 0, 5 or any other code returns the text "null" instead of
     * throwing.
     */
    public static String changeActionName(int i) {
        if (i == 1) {
            return "Add";
        }
        if (i == 2) {
            return "Remove";
        }
        if (i == 3) {
            return "Replace";
        }
        if (i == 4) {
            return "Reset";
        }
        return "null";
    }
}
