package app.order.view;

import java.util.ArrayList;

import app.model4.AppDataKey;

/**
 * One confirm section: its key and the keys of its rows. The children list is created here, so it
 * is never null.
 */
public class ConfirmSection {
    public AppDataKey type = AppDataKey.None;
    public final ArrayList<AppDataKey> children = new ArrayList<>();

    public ConfirmSection() {
    }

    /** The owning confirm screen is not kept. */
    public ConfirmSection(Object owner) {
    }
}
