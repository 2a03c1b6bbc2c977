package chart;

import androidx.fragment.app.IntEnums;

public final class StringConcat {
    /**
     * mediaStateValues and threeValues ask for the same count of 3.
     */
    public static int[] mediaStateValues() {
        return IntEnums.values(3);
    }

    public static int[] threeValues() {
        return IntEnums.values(3);
    }

    public static String concat(String str, String str2) {
        return str + str2;
    }
}
