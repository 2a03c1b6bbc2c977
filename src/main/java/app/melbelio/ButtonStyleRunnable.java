/*
 * Runnable that, when the button is not null, sets its background resource, text colour and text;
 * the fragment argument is not stored.
 */
package app.melbelio;

import android.widget.Button;

public class ButtonStyleRunnable
	implements Runnable
{
	public ButtonStyleRunnable(MelbeLioFragment fragment, Button button, int background, int textColor, String text)
	{
		this.button = button;
		backgroundRes = background;
		this.textColor = textColor;
		this.text = text;
	}
	
	public final Button button;
	public final int backgroundRes;
	public final int textColor;
	public final String text;
	
	@Override
	public void run()
	{
		if (button != null)
		{
			button.setBackgroundResource(backgroundRes);
			// setTextColor takes a colour value, not a resource id.
			button.setTextColor(textColor);
			button.setText(text);
		}
	}
}
