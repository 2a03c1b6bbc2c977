/*
 * Callbacks from a custom view pager; the pager change listener calls onPageChanged with the old
 * and new positions.
 */
package app.ui3;

public interface PagerCallback {
	public abstract void onLoadStart();
	public abstract void onLoadEnd();
	public abstract void onPageChanged(int oldPos, int newPos);
	public abstract void onReset2();
}
