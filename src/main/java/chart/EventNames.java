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

    public static String concat(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    /**
     * The text from describe is appended to the builder passed in, which keeps it.
     */
    public static String appendDescription(Describable describable, StringBuilder sb) {
        sb.append(describable.describe());
        return sb.toString();
    }

    /**
     * Name for a 1-based state from 1 to 8; any other value throws a NullPointerException.
     */
    public static String eventTypeName(int i) {
        if (i == 1) {
            return "None";
        }
        if (i == 2) {
            return "Send";
        }
        if (i == 3) {
            return "Connected";
        }
        if (i == 4) {
            return "Disconnected";
        }
        if (i == 5) {
            return "Fail";
        }
        if (i == 6) {
            return "FailConfig";
        }
        if (i == 7) {
            return "End";
        }
        if (i == 8) {
            return "FailSend";
        }
        throw null;
    }
}
