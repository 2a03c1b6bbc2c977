/*
 * Declares an empty class with no fields or methods.
 */
package app.orderqueue.rows;

public class ModeSwitchMap {
}
