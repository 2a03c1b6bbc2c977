package app.touch;

/**
 * Reports a new width and height.
 */
public interface SizeListener {
	
	void onSizeChanged(int width, int height);

}
