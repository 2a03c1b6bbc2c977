package chart;

import androidx.fragment.app.e2_2;

import widget.Describable;

public final class h_2 {
    /**
     * a and b ask for the same count of 2.
     */
    public static int[] a() {
        return e2_2.c(2);
    }

    public static int[] b() {
        return e2_2.c(2);
    }

    public static int[] c() {
        return e2_2.c(3);
    }

    /**
     * Count 13, one past the eight names in g.
     */
    public static int[] d() {
        return e2_2.c(13);
    }

    public static String e(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    /**
     * The text from describe is appended to the builder passed in, which keeps it.
     */
    public static String f(Describable describable, StringBuilder sb) {
        sb.append(describable.describe());
        return sb.toString();
    }

    /**
     * Name for a 1-based state from 1 to 8; any other value throws a NullPointerException.
     */
    public static String g(int i) {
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
