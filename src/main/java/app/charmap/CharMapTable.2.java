package app.charmap;

import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;

import androidx.fragment.app.FragmentManagerViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.scichart.core.model.FloatValues;

import app.chart.render.Canvas2;
import app.chart.render.ColorProvider;
import app.chart.render.Painter;
import render.Pen;

import app.chart.AbstractLabelLayout;
import app.chart.AbstractTickLayout;
import app.chart.ChartDecorator;
import chart.ChartHost;
import app.chart.LayoutListener;
import app.chart.LayoutStrategy;
import app.chart.MarginState;
import app.chart.SeriesDrawer;

import app.record.RecordStore;
import app.util.DataUtils;

public class CharMapTable implements ViewModelProvider.Factory, LayoutStrategy, Painter, LayoutListener, SeriesDrawer {
    public static final int DEFAULT_VALUE;
    public static final char[] CHAR_TABLE;

    // True on API 31 and later, or on an unreleased "S" (or newer) preview build.
    public static boolean isAtLeastS() {
        boolean atLeastS;
        if (Build.VERSION.SDK_INT >= 31 || (!"REL".equals(Build.VERSION.CODENAME) && Build.VERSION.CODENAME.compareTo("S") >= 0)) {
            atLeastS = true;
        }
        else {
            atLeastS = false;
        }
        return atLeastS;
    }

    @Override
    public void layoutAxis(ChartHost chartHost, AbstractLabelLayout labelLayout, AbstractTickLayout ticks, Rect labelRect, Rect tickRect, Rect parentFrame) {
        Gravity.apply(117, ticks.width, ticks.height, parentFrame, tickRect);
        Gravity.apply(115, labelLayout.width, labelLayout.height, parentFrame, labelRect);
    }

    @Override
    public void measureElement(int index, ChartDecorator layout, MarginState metrics) {
        metrics.size = Math.max(index, layout.minSize);
        metrics.top = 0;
        metrics.left = 0;
        metrics.bottom = 0;
        metrics.right = 0;
    }

    // Entries are separated by 0x1B; each entry holds a key and a value separated by 0x1C.
    public static void parseEntries(byte[] data, RecordStore output) {
        if(data != null && data.length > 0) {
            int i = 0;
            do {
                int end = DataUtils.indexOfFrom(data, (byte) 0x1B, i);
                if(end == -1) {
                    end = data.length;
                }
                byte[] unit = DataUtils.slice(data, i, end - i);
                if(unit != null) {
                    int pair = DataUtils.indexOf(unit, (byte) 0x1C);
                    // A result of 0 means the entry starts with 0x1C, so its key is empty and the
                    // entry is skipped. A result of -1 means the entry has no pair separator at
                    // all.
                    if(pair > 0) {
                        byte[] key = DataUtils.slice(unit, 0, pair);
                        byte[] walk = DataUtils.sliceFrom(unit, pair + 1);
                        int unicode = DataUtils.toInt(key);
                        if(unicode > 0) {
                            output.put(unicode, walk);
                        }
                    }
                }
                // Skipping one byte past the separator means a trailing 0x1B ends the loop without
                // adding an empty entry.
                i = end + 1;
            } while(i < data.length);
        }
    }

    @Override
    public void layoutElements(int width, int height, int paddingLeft, int paddingTop, Rect labelRect, Rect tickRect, Rect clipRect) {
        labelRect.set(clipRect);
        tickRect.set(clipRect);
    }

    @Override
    public ViewModel create(Class cls) {
        return new FragmentManagerViewModel(true);
    }

    @Override
    public void drawValues(FloatValues values, FloatValues seriesItems, int yOffset) {
        int count = seriesItems.size();
        // Each source value becomes one horizontal segment stored as four floats, x0, y0, x1, y1.
        // For count 3 the array holds 12 floats.
        values.setSize(4 * count);
        float[] vertices = values.getItemsArray();
        float[] entries = seriesItems.getItemsArray();
        int vOffset = 0;

        for(int yCtr = 0; true; ++yCtr) {
            if(yCtr >= count) {
                return;
            }
            float value = entries[yCtr];
            vertices[vOffset++] = 0f;
            vertices[vOffset++] = value;
            vertices[vOffset++] = ((float)yOffset);
            vertices[vOffset++] = value;
        }
    }

    @Override
    public void drawAnnotated(FloatValues points, FloatValues indexMap, int mode, boolean vertical, ChartHost chartHost) {
        float end;
        float start = chartHost.getLayoutHeight();
        boolean flipped = chartHost.isFlipped();
        // When exactly one of horizontal or flipped is set, the span runs from 0 to the layout
        // height. Otherwise it runs from the height down to 0.
        if(chartHost.isHorizontal() ^ flipped) {
            end = start;
            start = 0f;
        }
        else {
            end = 0f;
        }

        float[] chunk = new float[4];
        chunk[0] = 0f;
        chunk[2] = mode;
        int count = indexMap.size();
        for(int y = 0; true; ++y) {
            if(y >= count) {
                // An open band at the end is closed against the far edge. If indexMap is empty,
                // get(-1) is reached.
                if(vertical) {
                    chunk[1] = indexMap.get(count - 1);
                    chunk[3] = end;
                    // The same four-float array is reused for every add, so points must take the
                    // values rather than keep the array.
                    points.add(chunk);
                }
                return;
            }

            // Only every other boundary gets a segment, since the toggle below alternates bands.
            // Each segment spans from the previous boundary, or from the start for the first one.
            if(vertical) {
                float value = y == 0 ? start : indexMap.get(y - 1);
                chunk[1] = value;
                float entry = indexMap.get(y);
                chunk[3] = entry;
                points.add(chunk);
            }

            vertical ^= true;
        }
    }

    @Override
    public void draw(Canvas2 canvas, ColorProvider colorProvider, float[] vertices, int offset, int count) {
        canvas.drawLines(vertices, offset, count, (Pen) colorProvider);
    }
}
