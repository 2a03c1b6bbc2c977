/*
 * Record with an extra text field that starts empty, built with or without a title.
 */
package app.model3;

public final class EmptyRecord extends BaseRecord {

    public String text = "";

    public EmptyRecord() {
        super(null);
    }

    public EmptyRecord(String title) {
        super(title);
    }

}
