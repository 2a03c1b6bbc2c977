/*
 * Caches one theme per style resource id in the static THEMES map: applyTheme builds and stores a
 * StyledChartTheme on first request and hands the cached one to the applier afterwards, so only
 * the first call's context resolves an id; getTheme only reads the map.
 */
package chart.theme;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import chart.StyleIds;

public class ThemeManager {

    public static final int DEFAULT_THEME = StyleIds.SciChart_SciChartv4DarkStyle;

    // Themes already built, keyed by style resource id
    public static final Map THEMES = new HashMap();

    public static void applyTheme(ThemeApplier applier, int i, Context context) {
        ChartTheme theme;
        if (THEMES.containsKey(Integer.valueOf(i))) {
            theme = (ChartTheme) THEMES.get(Integer.valueOf(i));
        } else {
            StyledChartTheme styledTheme = new StyledChartTheme(context, i);
            THEMES.put(Integer.valueOf(i), styledTheme);
            theme = styledTheme;
        }
        applier.applyTheme(theme);
    }

    /**
     * Returns null for any id not yet passed to applyTheme.
     */
    public static ChartTheme getTheme(int i) {
        return (ChartTheme) THEMES.get(Integer.valueOf(i));
    }
}
