/*
 * Holds two ordinal-to-case tables for switches over Paint.Align and AppDataKey, filled once in
 * the static initializer. A switch looks up the table at e.ordinal() and branches on the result.
 * An ordinal with no entry reads 0, which matches no listed case, so Paint.Align.LEFT gets 0.
 */
package app.orderqueue.rows;

import android.graphics.Paint;

import app.model4.AppDataKey;

public class TypeSwitchMap {
    /**
     * RIGHT maps to case 1 and CENTER to case 2; catching NoSuchFieldError lets a missing constant
     * leave its entry at 0.
     */
    public static final int[] $SwitchMap$android$graphics$Paint$Align = new int[Paint.Align.values().length];
    public static final int[] $SwitchMap$types$AppDataKey;

    static {
        try {
            $SwitchMap$android$graphics$Paint$Align[Paint.Align.RIGHT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$android$graphics$Paint$Align[Paint.Align.CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }

        // Eleven AppDataKey ordinals get cases 1 to 11, and the largest, 357, needs AppDataKey to
        // have at least 358 constants. Ordinal 196 also appears in AlignSwitchMap with case 1,
        // because each table numbers its cases on its own.
        $SwitchMap$types$AppDataKey = new int[AppDataKey.values().length];
        try {
            $SwitchMap$types$AppDataKey[189] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$types$AppDataKey[230] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$types$AppDataKey[231] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$types$AppDataKey[235] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$types$AppDataKey[217] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$types$AppDataKey[245] = 6;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$types$AppDataKey[239] = 7;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$types$AppDataKey[357] = 8;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$types$AppDataKey[356] = 9;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$types$AppDataKey[196] = 10;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$types$AppDataKey[124] = 11;
        } catch (NoSuchFieldError e) {
        }
    }
}
