/*
 * Holds the views of twelve trade user info rows as public fields that start null, grouped by row
 * name. Each row has a label and a separator plus an image, a value view, or both.
 */
package app.settings;

import android.view.View;
import android.widget.ImageView;

/**
 * Views of the trade user info screen (TradeUserInfoFragment), one label, value, switch image and
 * separator per row; a row missing from the layout leaves its fields null.
 */
public final class TradeUserInfoViews {
    /**
     * Only the account ID and PIN period rows have both an image and a value field; images are
     * typed ImageView so they take image calls without a cast, while the others are plain View.
     */
    public ImageView accountIdImage = null;
    public View accountIdLabel = null;
    public View accountIdSeparator = null;
    public View accountIdValue = null;
    public ImageView autoLoginImage = null;
    public View autoLoginLabel = null;
    public View autoLoginSeparator = null;
    /**
     * The broker, service type and user ID rows have no image field, only a label, separator and
     * value.
     */
    public View brokerLabel = null;
    public View brokerSeparator = null;
    public View brokerValue = null;
    public ImageView changePasswordImage = null;
    public View changePasswordLabel = null;
    public View changePasswordSeparator = null;
    public ImageView changePinImage = null;
    public View changePinLabel = null;
    public View changePinSeparator = null;
    public ImageView clearPinImage = null;
    public View clearPinLabel = null;
    public View clearPinSeparator = null;
    public ImageView pinPeriodImage = null;
    public View pinPeriodLabel = null;
    public View pinPeriodSeparator = null;
    public View pinPeriodValue = null;
    public ImageView rememberLoginIdImage = null;
    public View rememberLoginIdLabel = null;
    public View rememberLoginIdSeparator = null;
    public ImageView rememberPasswordImage = null;
    public View rememberPasswordLabel = null;
    public View rememberPasswordSeparator = null;
    public ImageView screenOnImage = null;
    public View screenOnLabel = null;
    public View screenOnSeparator = null;
    public View serviceTypeLabel = null;
    public View serviceTypeSeparator = null;
    public View serviceTypeValue = null;
    public View userIdLabel = null;
    public View userIdSeparator = null;
    public View userIdValue = null;

    /**
     * The owner argument is not stored, so every field stays null until other code assigns it.
     */
    public TradeUserInfoViews(Object owner) {
    }
}
