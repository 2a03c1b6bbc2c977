/*
 * Pairs a display string with an AppDataKey mode; by default the text is empty and the mode is
 * None.
 */
package app.milavan;

import app.model4.AppDataKey;

public class LabeledOption {

    public String text = "";
    public AppDataKey mode = AppDataKey.None;

    public LabeledOption(String text, AppDataKey mode) {
        this.text = text;
        this.mode = mode;
    }
}
