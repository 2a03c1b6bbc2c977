package app.ui;

/**
 * The pager and the page indicator of an AdvertisementView, cast where used.
 */
public class PageHolder {
    public Object pager;
    public Object indicator;
}
