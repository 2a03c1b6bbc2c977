/*
 * Holds view references for a screen: buttons, labels, an image and several untyped views. Every
 * field starts null, and nothing here fills them.
 */
package app.login2;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.ClickAction;

public final class ScreenViewHolder {

    public ImageView imageView;

    public Button primaryButton;

    public Button secondaryButton;

    public TextView titleLabel;

    public TextView subtitleLabel;

    /**
     * Fields typed as Object must be cast to their view type where they are used.
     */
    public Object thirdOptionButton;

    public Object headerView;

    public Object fourthOptionButton;

    public Object contentView;

    public Object firstOptionButton;

    public Object secondOptionButton;


    public Object overlayView;

    public Object containerView;
    public Object footerView;

    public Object panelView;

    public Object statusView;

    public Object extraView;



    /**
     * Sets every field to null explicitly; the argument is not read.
     */
    public ScreenViewHolder(android.support.v4.media.TextAppender source) {
        containerView = null;
        headerView = null;
        footerView = null;
        primaryButton = null;
        secondaryButton = null;
        secondOptionButton = null;
        thirdOptionButton = null;
        fourthOptionButton = null;
        firstOptionButton = null;
        contentView = null;
        titleLabel = null;
        subtitleLabel = null;
        imageView = null;
        overlayView = null;
        panelView = null;
        statusView = null;
        extraView = null;
    }

    /**
     * Leaves fields at Java's default null, so both constructors give the same empty holder.
     */
    public ScreenViewHolder(ClickAction clickHandler) {
    }
}
