/*
 * Holds three int tables, filled once in the static initializer, that turn an enum constant's
 * ordinal into a small case number. Any ordinal left unassigned keeps the default 0. The first
 * table covers AppDataKey with case numbers 1 to 15 in fill order. The second covers Language with
 * a single entry, and the third is sized from chart.TextHelper.serverKeyValues() and has three
 * entries.
 */
package app.quote3;

import app.model4.AppDataKey;
import app.lang.Language;

// Lookup tables from enum ordinals to switch case numbers.
public class ModeSwitchMap {
    /**
     * One slot per AppDataKey constant, so indexing by any key's ordinal() stays in range.
     */
    public static final int[] $SwitchMap$appdata$AppDataKey = new int[AppDataKey.values().length];
    public static final int[] $SwitchMap$appdata$DataMode;
    public static final int[] valueSwitchMap;

    static {
        // Each fixed index must be below its table's length. A larger index throws
        // ArrayIndexOutOfBoundsException, which these NoSuchFieldError handlers do not catch, so
        // class initialization would fail.
        try {
            $SwitchMap$appdata$AppDataKey[178] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$appdata$AppDataKey[182] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$appdata$AppDataKey[328] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$appdata$AppDataKey[329] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$appdata$AppDataKey[244] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$appdata$AppDataKey[287] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$appdata$AppDataKey[288] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$appdata$AppDataKey[233] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$appdata$AppDataKey[237] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$appdata$AppDataKey[289] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$appdata$AppDataKey[302] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$appdata$AppDataKey[291] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$appdata$AppDataKey[292] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$appdata$AppDataKey[290] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$appdata$AppDataKey[117] = 15;
        } catch (NoSuchFieldError e) {}
        // Sized by Language; its only entry maps ordinal 3 to case 1.
        $SwitchMap$appdata$DataMode = new int[Language.values().length];
        try {
            $SwitchMap$appdata$DataMode[3] = 1;
        } catch (NoSuchFieldError e) {}
        // Sized at run time from serverKeyValues(), so indexes 10, 18 and 19 need at least 20
        // values there.
        valueSwitchMap = new int[chart.TextHelper.serverKeyValues().length];
        try {
            valueSwitchMap[19] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            valueSwitchMap[18] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            valueSwitchMap[10] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
