/*
 * Holds the views of one position row so they are looked up once. Only the image and the two top
 * labels are typed; the other cells stay Object.
 */
package app.caldalio;

import android.widget.ImageView;
import android.widget.TextView;

/** The views of one position row; the cells are kept loosely typed and cast where used. */
public final class PositionRowViews {
    public ImageView imageView = null;
    public TextView titleLabel = null;
    public TextView subtitleLabel = null;
    /**
     * This and each cell below start null and must be cast to their real view type where read; a
     * wrong cast fails only at that point.
     */
    public Object primaryButton = null;
    public Object secondaryButton = null;
    public Object detailButton = null;
    public Object longNameLabel = null;
    public Object marketPriceLabel = null;
    public Object marketValueLabel = null;
    public Object bidPriceLabel = null;
    public Object askPriceLabel = null;
    public Object avgBoughtPriceLabel = null;
    public Object receivingQtyLabel = null;
    public Object onHoldQtyLabel = null;
    public Object unrealizedPLLabel = null;
    public Object unrealizedPLPctLabel = null;
    public Object weightLabel = null;
}
