package chart;

import androidx.fragment.app.e2_2;

public final class g_2 {
    /**
     * a and b ask for the same count of 3.
     */
    public static int[] a() {
        return e2_2.c(3);
    }

    public static int[] b() {
        return e2_2.c(3);
    }

    public static String c(String str, String str2) {
        return str + str2;
    }
}
