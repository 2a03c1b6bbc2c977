/*
 * Builds four static int tables, one per enum, that turn an enum constant's ordinal into the small
 * case number a switch reads. Any ordinal left unset keeps 0, which matches no case, so that
 * constant falls to the switch's default. Each table is sized from its enum's values() length when
 * the class loads, which gives one slot per constant. Every entry is written in its own try block
 * that catches NoSuchFieldError, so one store failing that way does not stop the rest from being
 * filled. The tables are public, mutable and shared by every switch that reads them, so any later
 * write changes all of those switches.
 */
package app.ids;

import app.model4.DataField;
import app.model4.EntryKind;
import app.types.ControlType;

// Ordinal lookup tables used by switch statements over these enums.
public class EnumSwitchMaps {
    /**
     * Indexed by EntryKind ordinal: ordinals 1, 4, 6, 5, 8 and 7 get cases 1 to 6, and every other
     * slot stays 0. EntryKind needs at least nine constants; otherwise the store at index 8 throws
     * ArrayIndexOutOfBoundsException, which the catch does not cover, and the class fails to load.
     */
    public static final int[] $SwitchMap$app$model4$EntryKind = new int[EntryKind.values().length];
    /**
     * Sized from chart.StringConcat.mediaStateValues(), so its indexes follow that array's order:
     * indexes 1, 2 and 0 get cases 1, 2 and 3, which needs at least three values.
     */
    public static final int[] mediaStateMap;
    /**
     * ControlType table: 26 ordinals get cases 1 to 26, assigned in case order rather than ordinal
     * order. The highest index written is 43, so ControlType needs at least 44 constants.
     */
    public static final int[] $SwitchMap$app$types$ControlType;
    /**
     * DataField table: 20 ordinals get cases 1 to 20. The highest index written is 49, so
     * DataField needs at least 50 constants.
     */
    public static final int[] $SwitchMap$app$model4$DataField;

    static {
        // Example: a switch on an EntryKind with ordinal 4 reads table[4] = 2 and takes its second
        // case, while a constant with ordinal 0, 2 or 3 reads 0 and goes to default.
        try {
            $SwitchMap$app$model4$EntryKind[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$EntryKind[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$EntryKind[6] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$EntryKind[5] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$EntryKind[8] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$EntryKind[7] = 6;
        } catch (NoSuchFieldError e) {}
        // These three tables are blank finals, so each must be assigned exactly once in this
        // block, before any of its entries are filled.
        mediaStateMap = new int[chart.StringConcat.mediaStateValues().length];
        try {
            mediaStateMap[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mediaStateMap[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mediaStateMap[0] = 3;
        } catch (NoSuchFieldError e) {}
        // Ordinal 25 yields case 1 and ordinal 34 yields case 26; any ordinal not listed reads 0.
        $SwitchMap$app$types$ControlType = new int[ControlType.values().length];
        try {
            $SwitchMap$app$types$ControlType[25] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[37] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[14] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[38] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[15] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[36] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[13] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[3] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[23] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[1] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[16] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[2] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[19] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[5] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[7] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[9] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[32] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[40] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[39] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[41] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[18] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[21] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[43] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[35] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[31] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$types$ControlType[34] = 26;
        } catch (NoSuchFieldError e) {}
        // Ordinal 3 yields case 1 and ordinal 26 yields case 20; ordinals 0 to 2 and the others
        // not listed read 0.
        $SwitchMap$app$model4$DataField = new int[DataField.values().length];
        try {
            $SwitchMap$app$model4$DataField[3] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[37] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[30] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[34] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[45] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[35] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[36] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[49] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[44] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[33] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[31] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[32] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[46] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[23] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[28] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[29] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[27] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[24] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[25] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$model4$DataField[26] = 20;
        } catch (NoSuchFieldError e) {}
    }
}
