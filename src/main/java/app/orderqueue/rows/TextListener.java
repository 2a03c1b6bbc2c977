/*
 * Callback that receives a changed text string.
 */
package app.orderqueue.rows;

public interface TextListener{
	void onTextChanged(String text);
}
