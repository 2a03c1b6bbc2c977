package app.ui;

/**
 * The screen that shows an AdvertisementView (AdvertisementView.presenter).
 */
public interface AdPresenter {
}
