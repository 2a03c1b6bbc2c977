/*
 * Holds two lookup tables that turn enum ordinals into small case numbers, so a switch can index
 * by ordinal(). Each table is sized from values().length and filled once in the static
 * initializer. Any ordinal not written stays 0, which matches no case.
 */
package app.orderqueue.rows;

import android.graphics.Paint;

import app.model4.AppDataKey;

public class AlignSwitchMap {
    public static final int[] $SwitchMap$android$graphics$Paint$Align = new int[Paint.Align.values().length];
    /**
     * Indexed by AppDataKey ordinal: entries 196, 211, 218, 388, 125 and 126 get cases 1 to 6, so
     * the initializer needs AppDataKey to have at least 389 constants.
     */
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

        $SwitchMap$types$AppDataKey = new int[AppDataKey.values().length];
        try {
            $SwitchMap$types$AppDataKey[196] = 1;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$types$AppDataKey[211] = 2;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$types$AppDataKey[218] = 3;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$types$AppDataKey[388] = 4;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$types$AppDataKey[125] = 5;
        } catch (NoSuchFieldError e) {
        }

        try {
            $SwitchMap$types$AppDataKey[126] = 6;
        } catch (NoSuchFieldError e) {
        }
    }
}
