/*
 * Declares a setter and getter pair for a Drawable icon.
 */
package app.ui.icon;

import android.graphics.drawable.Drawable;

public interface IconSource {
	public void setIcon(Drawable drawable);	
	public Drawable getIcon();
}
