/*
 * Holds fixed int identifiers named for chart views, such as surfaces, layers, text views and a
 * point marker.
 */
package chart;

public final class ViewIds {
    /**
     * The seven fields with no initializer are filled in the static block below. Unlike the inline
     * ones, they are not compile-time constants, so switch labels cannot use them and callers read
     * them at run time.
     */
    public static final int adornerLayer;
    public static final int annotationSurface;
    public static final int axisModifierSurfaceArea;
    public static final int chartModifierSurface;
    public static final int colorMapView = 2131296625;
    public static final int isVisible = 2131296850;
    public static final int name = 2131297740;
    public static final int maximumTextView = 2131297730;
    public static final int middleTextView = 2131297737;
    public static final int minimumTextView = 2131297738;
    public static final int pointMarker = 2131297799;
    public static final int renderableSeriesArea;
    public static final int rotateLayout;
    public static final int text;

    static {
        adornerLayer = 2131296327;
        annotationSurface = 2131296332;
        axisModifierSurfaceArea = 2131296335;
        chartModifierSurface = 2131296616;
        renderableSeriesArea = 2131297823;
        rotateLayout = 2131297829;
        text = 2131297896;
    }
}
