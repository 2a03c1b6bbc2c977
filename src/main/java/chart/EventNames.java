/*
 * Groups lookups for event and state codes: eventTypeName maps 1-based codes 1 through 8 to names
 * and throws NullPointerException for anything else, the values methods pass constant counts to
 * IntEnums.values, and two helpers build strings. No state is kept between calls.
 */
package chart;

import androidx.fragment.app.IntEnums;

import widget.Describable;

public final class EventNames {
    /**
     * clickStateValues and rowStateValues ask for the same count of 2.
     */
    public static int[] clickStateValues() {
        return IntEnums.values(2);
    }

    public static int[] rowStateValues() {
        return IntEnums.values(2);
    }

    public static int[] threeValues() {
        return IntEnums.values(3);
    }

    /**
     * Count 13, more than the eight names in eventTypeName.
     */
    public static int[] thirteenValues() {
        return IntEnums.values(13);
    }

    /**
     * Arguments are joined in order; a null one appears as the text "null".
     */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends to the caller's builder, so sb keeps the added text and the returned string also
     * holds whatever sb contained before.
     */
    public static String appendDescription(Describable describable, StringBuilder sb) {
        sb.append(describable.describe());
        return sb.toString();
    }

    public static String eventTypeName(int state) {
        if (state == 1) {
            return "None";
        }
        if (state == 2) {
            return "Send";
        }
        if (state == 3) {
            return "Connected";
        }
        if (state == 4) {
            return "Disconnected";
        }
        if (state == 5) {
            return "Fail";
        }
        if (state == 6) {
            return "FailConfig";
        }
        if (state == 7) {
            return "End";
        }
        if (state == 8) {
            return "FailSend";
        }
        throw null;
    }
}
