/*
 * Holds two int tables, sized by the number of click-state values and of AppDataKey values, and
 * filled once in the static initializer. Three fixed slots get 1, 2 and 3, and every other slot
 * stays 0.
 */
package app.albetia.hk;

import chart.EventNames;

import app.model4.AppDataKey;

public class ClickSwitchMaps {
    public static final int[] stateOrdinals = new int[EventNames.clickStateValues().length];
    public static final int[] buttonTypeOrdinals;

    static {
        try {
            stateOrdinals[0] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            stateOrdinals[1] = 2;
        } catch (NoSuchFieldError ex) {
        }
        buttonTypeOrdinals = new int[AppDataKey.values().length];
        try {
            buttonTypeOrdinals[4] = 1;
        } catch (NoSuchFieldError ex) {
        }
        try {
            buttonTypeOrdinals[5] = 2;
        } catch (NoSuchFieldError ex) {
        }
        try {
            // Slot 63 requires AppDataKey to have at least 64 values.
            buttonTypeOrdinals[63] = 3;
        } catch (NoSuchFieldError ex) {
        }
    }
}
