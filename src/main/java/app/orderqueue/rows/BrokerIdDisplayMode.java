/*
 * Chooses whether a broker is shown by ID alone or by ID with name.
 */
package app.orderqueue.rows;

public enum BrokerIdDisplayMode {
    IDOnly,
    IDAndName;

    private BrokerIdDisplayMode() {
    }
}
