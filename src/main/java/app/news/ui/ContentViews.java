/*
 * Holds the views of the news content screen, which NewsContentFragment.onCreateView assigns from
 * the inflated layout. Several fields are typed Object, so each user casts them to the concrete
 * view type.
 */
package app.news.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class ContentViews {

    public TextView headlineLabel;
    public TextView sourceLabel;
    public TextView dateLabel;
    public TextView contentLabel;

    public ImageView topImage;
    public Object logoView;
    public TextView titleLabel;

    public Object contentBox;
    public Object headlineBox;
    public Object backButton;
    public Object shareButton;
    public Object compositeCtrl;
    public Object refreshLayout;
    public Object titleBar;

    public ContentViews(int mode) {
        super();
        // only mode 1 clears the fields explicitly
        if (mode != 1) {
            return;
        }
        // Java already starts these fields at null, so both modes leave every view unset until
        // onCreateView assigns it; the fragment passes 0.
        titleLabel = null;

        headlineLabel = null;
        dateLabel = null;
        sourceLabel = null;
        logoView = null;


        headlineBox = null;
        contentBox = null;
        contentLabel = null;
        backButton = null;
        shareButton = null;
        compositeCtrl = null;
        refreshLayout = null;
        topImage = null;
        titleBar = null ;
    }
}
