/*
 * Gesture kinds; on page selection, the pager change listener resets CustViewPager.gestureAction
 * to None.
 */
package app.ui3;

public enum GestureType {
	PinchIn,
	PinchOut,
	PinchOut2F,
	Slide2F,
	Slide1F,
	None,
	Done
}
