package app.callbacks;

/** An action run on one renderable series with the hit-test info to fill. */
public interface SeriesAction {
    void perform(Object series, Object hitTestInfo);
}
