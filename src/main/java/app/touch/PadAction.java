/*
 * Lists four pad actions: Check, Add, Go and Market.
 */
package app.touch;

public enum PadAction {
	Check, Add, Go, Market
}
