/*
 * A plain holder of public references to a confirm row's image and text views, plus four untyped
 * tag slots. Neither constructor sets anything.
 */
package app.order.view;

import android.widget.ImageView;
import android.widget.TextView;

public class ConfirmViewCache {
    public ImageView separatorImage;
    public TextView labelView;
    public TextView valueView;
    public TextView unitView;
    public TextView separatorView1;
    public TextView separatorView2;
    public Object firstTag;
    public Object secondTag;
    public Object thirdTag;
    public Object fourthTag;

    public ConfirmViewCache() {
    }

    /** The argument is not used. */
    public ConfirmViewCache(Object unused) {
    }
}
