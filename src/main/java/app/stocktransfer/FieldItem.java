/*
 * Plain holder that pairs a header label with the data key its row stands for; the no-argument
 * form gives empty text and AppDataKey.None.
 */
package app.stocktransfer;

import app.model4.AppDataKey;

/**
 * table item descriptor, field text and key type
 */
public final class FieldItem {

    public String text;
    public AppDataKey type;

    public FieldItem() {
        this.text = "";
        this.type = AppDataKey.None;
    }

    public FieldItem(String text, AppDataKey type) {
        this.text = "";
        this.type = AppDataKey.None;
        this.text = text;
        this.type = type;
    }
}
