/*
 * A view annotation that marks a value on an axis with a text label, inflated from a layout,
 * placed on the Y axis by default and anchored at the center. On each geometry update it reads X1
 * or Y1 as chosen by isInverted2 and refreshes a cached CursorLabelInfo for the axis. It then
 * formats that info into the text view through the label provider, and sets rotation and padding
 * from the axis orientation. The padding equals the marker point width on the side facing the
 * chart, and draw turns that padding into a pointed outline used as a clip. Observable holders
 * push value, font and width changes into the view.
 */
package chart.annotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.fragment.app.IntEnums;

import com.scichart.charting.visuals.layout.RotateLinearLayout;

import app.axis.ValueAxis;
import app.binding.ObservableInt;
import app.binding.ObservableRef;
import common.ClientContext;
import app.chart.ChartHost;
import app.chart.CursorLabelInfo;
import app.chart.render.TextStyle;
import app.chart7.CoordinateSystem;
import app.dispatch.MultiCallback;
import chart.AxisDirection;
import chart.LayoutIds;
import chart.ViewIds;
import chart.theme.ChartTheme;

public class AxisMarkerAnnotation extends AnchoredView {
    public TextView textView;
    public RotateLinearLayout rotateLayout;
    /**
     * Rebuilt only when the axis changes; otherwise it is updated in place with the new value.
     */
    public CursorLabelInfo currentAxisInfo;
    public static final int NO_FLAGS = 0;
    /**
     * Set by setLayoutFlags: true for top and bottom axes, and for the auto orientation when
     * inverted. It is handed on to rotateLayout.
     */
    public boolean rotated;
    /**
     * Reused across draws and rewound after clipping, so each draw builds its outline on an empty
     * path.
     */
    public final Path markerPath = new Path();

    @Override
    public void draw(Canvas canvas) {
        Path path = this.markerPath;
        boolean clipped;
        // A zero or negative marker width skips the outline, and the view draws without a clip.
        if (this.getMarkerPointWidth() <= 0) {
            clipped = false;
        } else {
            // Outline of the marker: a rectangle with a point on each padded side
            int paddingLeft = this.getPaddingLeft();
            int paddingTop = this.getPaddingTop();
            int paddingRight = this.getPaddingRight();
            int paddingBottom = this.getPaddingBottom();
            int width = this.getWidth();
            int height = this.getHeight();
            int right = width - paddingRight;
            int bottom = height - paddingBottom;
            float leftF = (float)paddingLeft;
            float topF = (float)paddingTop;
            path.moveTo(leftF, topF);
            // Only padded sides get a point, which reaches the view edge at that side's midpoint.
            // Example: width 100, height 40 and left padding 8 trace (8,0), (100,0), (100,40),
            // (8,40), (0,20), then close. Midpoints use integer division.
            if (paddingTop != 0) {
                path.lineTo((float)(width / 2), 0.0F);
            }

            float rightF = (float)right;
            path.lineTo(rightF, topF);
            if (paddingRight != 0) {
                path.lineTo((float)width, (float)(height / 2));
            }

            float bottomF = (float)bottom;
            path.lineTo(rightF, bottomF);
            if (paddingBottom != 0) {
                path.lineTo((float)(width / 2), (float)height);
            }

            path.lineTo(leftF, bottomF);
            if (paddingLeft != 0) {
                path.lineTo(0.0F, (float)(height / 2));
            }

            path.close();
            clipped = true;
        }

        if (clipped) {
            // save and restore keep the clip limited to this view's own drawing.
            canvas.save();
            canvas.clipPath(this.markerPath);
            super.draw(canvas);
            canvas.restore();
            this.markerPath.rewind();
        } else {
            super.draw(canvas);
        }

    }

    public final TextStyle getFontStyle() {
        return (TextStyle)this.fontStyleHolder.value;
    }

    public final CharSequence getFormattedValue() {
        return (CharSequence)this.formattedValueHolder.value;
    }

    public final LabelProvider getFormattedValueProvider() {
        return (LabelProvider)this.formattedValueProvider.value;
    }

    public final int getMarkerPointWidth() {
        return this.markerWidthHolder.value;
    }

    public AxisMarkerAnnotation(Context context) {
        super(context);

        ((LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(LayoutIds.axis_marker_annotation_layout, this, true);
        // These lookups rely on the layout inflated just above. Text later reaches textView only
        // through formattedValueHolder.
        this.textView = findViewById(ViewIds.text);
        this.rotateLayout = findViewById(ViewIds.rotateLayout);

        annotationSurfaceState.setValueIfEnabled(AnnotationSurface.YAxis);
        horizontalAnchor.setValueIfEnabled(HorizontalPosition.Center);
        verticalAnchor.setValueIfEnabled(VerticalPosition.Center);
    }


    /**
     * Any surface other than YAxis, including AboveChart, resolves to the X axis.
     */
    public final ChartHost getAxis() {
        return this.getAnnotationSurface() == AnnotationSurface.YAxis ? this.getYAxis() : this.getXAxis();
    }

    public final CursorLabelInfo getAxisInfo() {
        return this.currentAxisInfo;
    }

    @Override
    public void updateGeometry(ValueAxis xAxis, ValueAxis yAxis) {
        super.updateGeometry(xAxis, yAxis);
        ChartHost axis = this.getAxis();
        final Comparable<?> value;
        // Inverted reads X1, otherwise Y1; AxisAnnotationBehavior.adjustBounds writes the same
        // field.
        if (axis.isInverted2()) {
            value = getX1();
        } else {
            value = getY1();
        }

        // A new info is fetched when none exists yet or when the axis changed, compared by
        // reference.
        if (this.currentAxisInfo == null || this.currentAxisInfo.axis != axis) {
            this.currentAxisInfo = axis.getCursorLabelInfo(value);
        } else {
            this.currentAxisInfo.setCursorValue(value);
        }

        LabelProvider provider = this.getFormattedValueProvider();
        // With a null provider, the text keeps its last value.
        if (provider != null) {
            this.formattedValueHolder.setValueIfEnabled(provider.getLabel(this.currentAxisInfo));
        }

        // Runs on every update, so a change of orientation re-pads and re-rotates the marker.
        this.setLayoutFlags(axis);
        this.rotateLayout.setShouldRotate(this.rotated);
    }

    private void setLayoutFlags(ChartHost chartHost) {
        // Padding equal to the marker width goes on one side: left for 0, right for 1, bottom for
        // 2 and top for 3, with rotation for 2 and 3. Auto (4) acts as 3 when inverted and
        // otherwise falls through to the 0 case, and other values throw. Example: width 8 on
        // orientation 1 gives padding (0, 0, 8, 0) without rotation.
        int orientation = IntEnums.ordinal(chartHost.getOrientation());
        if (orientation != 0) {
            if (orientation == 1) {
                this.rotated = false;
                this.setPadding(0, 0, this.getMarkerPointWidth(), 0);
                return;
            }

            if (orientation == 2) {
                this.rotated = true;
                this.setPadding(0, 0, 0, this.getMarkerPointWidth());
                return;
            }

            if (orientation == 3) {
                this.rotated = true;
                this.setPadding(0, this.getMarkerPointWidth(), 0, 0);
                return;
            }

            if (orientation != 4) {
                throw new IllegalArgumentException();
            }

            if (chartHost.isInverted2()) {
                this.rotated = true;
                this.setPadding(0, this.getMarkerPointWidth(), 0, 0);
                return;
            }
        }

        this.rotated = false;
        this.setPadding(this.getMarkerPointWidth(), 0, 0, 0);
    }

    public final void setFontStyle(TextStyle style) {
        this.fontStyleHolder.setValue(style);
    }

    public final void setFormattedValue(final CharSequence charSequence) {
        this.formattedValueHolder.setValue(charSequence);
    }

    public final void setFormattedValueProvider(final LabelProvider formattedValueProvider) {
        this.formattedValueProvider.setValue(formattedValueProvider);
    }

    public final void setMarkerPointWidth(final int i) {
        this.markerWidthHolder.setValue(i);
    }

    @Override
    public void applyTheme(final ChartTheme theme) {
        super.applyTheme(theme);

        // A background set earlier is kept; only a missing one takes the theme's rubber band
        // stroke color.
        if (this.getBackground() == null){
            this.setBackgroundColor(theme.getRubberBandStrokeStyle().getStrokeColor());
        }
    }

    @Override
    public float toPixelOffset(final Comparable x, final int pos, final ValueAxis xAxis, final AxisDirection axisDirection) {
        return super.toPixelOffset(x, pos, xAxis, axisDirection) - xAxis.getOffset();
    }

    @Override
    public void updateIfReady(final ValueAxis xAxis, final ValueAxis yAxis) {
        // Only the axis this marker reads from must be non-null: X when inverted, otherwise Y. The
        // other may be null.
        if (this.getAxis().isInverted2() ? xAxis != null : yAxis != null) {
            this.updateGeometry(xAxis, yAxis);
        }

    }

    /**
     * Defaults to AxisValueFormatter, which shows the info's cursor label.
     */
    public final ObservableRef formattedValueProvider = new ObservableRef(new MultiCallback(this, 15), new AxisValueFormatter());
    public final ObservableRef formattedValueHolder = new ObservableRef((oldValue, newValue) -> textView.setText((CharSequence) newValue));
    public final ObservableRef fontStyleHolder = new ObservableRef((oldValue, newValue) -> {
        TextStyle style = (TextStyle) newValue;
        // A null style leaves the text size, color and typeface unchanged. The size is applied in
        // pixels.
        if (style != null) {
            textView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, style.textSize);
            textView.setTextColor(style.color);
            textView.setTypeface(style.typeface);
        }
    });

    public final ObservableInt markerWidthHolder = new ObservableInt(new ClientContext(this, 12), 8);


    @Override
    public AnnotationBehavior createRenderer(final CoordinateSystem coordinateSystem) {
        // The coordinate system is ignored, and the behavior is built with editable set to false.
        return new AxisAnnotationBehavior(this, false);
    }

}
