package app.ui;

/**
 * Tags for numeric fields: Price, Qty, PIN and MKT.
 */
public enum OrderField {
    /**
     * Order gives the ordinals; reordering changes ordinal-based values.
     */
    Price, Qty, PIN, MKT
}
