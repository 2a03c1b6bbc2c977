/*
 * A rotatable layout used as a text annotation. It exposes font style, text gravity, an edit flag
 * and text, and implements lifecycle, services, refresh and theme hooks. refresh invalidates the
 * view so it redraws, and getServices has no lookup of its own and returns null.
 */
package chart.annotation;

import android.view.MotionEvent;

import app.binding.Lifecycle;
import app.binding.Refreshable;
import app.chart.render.TextStyle;
import app.layout3.RotatingLayout;
import app.service.ServiceLookup;
import app.service.ServicesProvider;
import chart.theme.ChartTheme;
import chart.theme.ThemeApplier;

public class TextAnnotation extends RotatingLayout implements Lifecycle, ServicesProvider, Refreshable, ThemeApplier {
    /** Redraws the text (Refreshable). */
    @Override
    public void refresh() {
        invalidate();
    }

    public final TextStyle getFontStyle() {
        throw null;
    }

    public final void setFontStyle(TextStyle style) {
        throw null;
    }

    public final int getTextGravity() {
        throw null;
    }

    public final void setTextGravity(int gravity) {
        throw null;
    }

    public final boolean getCanEditText() {
        throw null;
    }

    public final void setCanEditText(boolean canEditText) {
        throw null;
    }

    public final CharSequence getText() {
        throw null;
    }

    public final void setText(CharSequence text) {
        throw null;
    }

    @Override
    public final boolean isAttached() {
        throw null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        this.getCanEditText();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void applyTheme(ChartTheme theme) {
        theme.getTextAnnotationStyle();
        throw null;
    }

    @Override
    public void attachSurface(ServiceLookup services) {
        throw null;
    }

    @Override
    public void detachSurface() {
        throw null;
    }

    @Override
    public final ServiceLookup getServices() {
        return null;
    }
}
