/*
 * Keeps the background tint state for one view and reapplies it to the view's background drawable
 * whenever the resource, tint list or tint mode changes. Three TintState slots are used:
 * backgroundTint holds the tint that comes with a background resource, tint holds an explicitly
 * set tint, and tmpTint is reused to collect the view's own compat tint.
 * applySupportBackgroundTint decides which of them wins. loadFromAttributes seeds the state from
 * the view's XML attributes.
 */
package app.task2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import compat.ViewCompatHelper;
import compat.ViewTintCompat;
import androidx.appcompat.R;

public class BackgroundTintHelper {
    public final View view;
    /**
     * -1 means no background resource, and resetBackground puts it back to that value.
     */
    public int backgroundResId = -1;

    /**
     * Supplies the default tint list for a resource id; setBackgroundResId treats a null helper as
     * having no tint.
     */
    public final BrushTransform tintHelper;
    public TintState backgroundTint;
    public TintState tint;
    public TintState tmpTint;

    public BackgroundTintHelper(View _owner) {
        view = _owner;
        tintHelper = BrushTransform.get();
    }

    public ColorStateList getTintList() {
        return (tint != null) ? tint.tintList : null;
    }

    public PorterDuff.Mode getTintMode() {
        return (tint != null) ? tint.tintMode : null;
    }

    public void resetBackground() {
        backgroundResId = -1;
        setBackgroundTintList(null);
        applySupportBackgroundTint();
    }

    public void setBackgroundResId(int id) {
        backgroundResId = id;
        // The resource's tint list replaces backgroundTint, and a null list clears it.
        ColorStateList tintList = (tintHelper != null) ? tintHelper.getTintList(view.getContext(), id) : null;
        setBackgroundTintList(tintList);
        applySupportBackgroundTint();
    }

    /**
     * A null list drops the whole state object instead of storing null, so
     * applySupportBackgroundTint then skips its resource-tint branches.
     */
    public void setBackgroundTintList(ColorStateList tintList) {
        if (tintList != null) {
            if (backgroundTint == null) {
                backgroundTint = new TintState();
            }
            TintState tint = backgroundTint;
            tint.tintList = tintList;
            tint.hasTintList = true;
        } else {
            backgroundTint = null;
        }
        applySupportBackgroundTint();
    }

    /**
     * Unlike setBackgroundTintList, a null list is stored here with hasTintList set, so an
     * explicit null still counts as set.
     */
    public void setTintList(ColorStateList tintList) {
        if (tint == null) {
            tint = new TintState();
        }
        TintState tint2 = tint;
        tint2.tintList = tintList;
        tint2.hasTintList = true;
        applySupportBackgroundTint();
    }

    public void setTintMode(PorterDuff.Mode tintMode) {
        if (tint == null) {
            tint = new TintState();
        }
        TintState tint2 = tint;
        tint2.tintMode = tintMode;
        tint2.hasTintMode = true;
        applySupportBackgroundTint();
    }

    /**
     * Order of precedence: if backgroundTint exists and the view has its own compat tint list or
     * mode, that tint is used; otherwise the explicit tint; otherwise backgroundTint. Example: a
     * resource tint is set and the view has only a compat mode, so tmp carries just the mode, is
     * applied, and the method returns. With no background drawable nothing is tinted.
     */
    public void applySupportBackgroundTint() {
        Drawable background = view.getBackground();
        if (background != null) {
            if (backgroundTint != null) {
                if (tmpTint == null) {
                    tmpTint = new TintState();
                }

                // tmpTint is reused between calls, so every field is cleared first; without this a
                // list or mode from an earlier call would carry over.
                TintState tmp = tmpTint;
                tmp.tintList = null;
                tmp.hasTintList = false;
                tmp.tintMode = null;
                tmp.hasTintMode = false;

                // Get the View's tint list, and store it if it's not null
                ColorStateList tintList = ViewTintCompat.getBackgroundTintList(view);
                if (tintList != null) {
                    tmp.hasTintList = true;
                    tmp.tintList = tintList;
                }

                // Get the View's tint mode, and store it if it's not null
                PorterDuff.Mode tintMode = ViewTintCompat.getBackgroundTintMode(view);
                if (tintMode != null) {
                    tmp.hasTintMode = true;
                    tmp.tintMode = tintMode;
                }

                if (tmp.hasTintList || tmp.hasTintMode) {
                    BrushTransform.tintDrawable(background, tmp, view.getDrawableState());
                    // Returning here keeps the branches below from tinting the same drawable a
                    // second time.
                    return;
                }
            }

            // The view's compat tint is only checked when backgroundTint exists; otherwise the
            // explicit tint comes first.
            if (tint != null) {
                BrushTransform.tintDrawable(background, tint, view.getDrawableState());
            } else {
                if (backgroundTint != null) {
                    BrushTransform.tintDrawable(background, backgroundTint, view.getDrawableState());
                }
            }
        }
    }

    /**
     * Reads background, backgroundTint and backgroundTintMode, and recycles the attributes in
     * finally even if a read throws.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        Context context = view.getContext();
        int[] styleableList = R.styleable.ViewBackgroundHelper;
        StyledAttributes a = StyledAttributes.obtain(context, attrs, styleableList, defStyleAttr, 0);
        View view = this.view;
        ViewCompatHelper.saveAttributeData(view, view.getContext(), styleableList, attrs, (TypedArray) a.typedArray, defStyleAttr, 0);
        try {
            if (a.hasValue(R.styleable.ViewBackgroundHelper_android_background)) {
                backgroundResId = a.getResourceId(R.styleable.ViewBackgroundHelper_android_background, -1);
                ColorStateList tintList = tintHelper.getTintList(view.getContext(), backgroundResId);
                // Only a non-null tint list is stored; a background without one leaves any earlier
                // backgroundTint in place.
                if (tintList != null) {
                    setBackgroundTintList(tintList);
                }
            }
            if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTint)) {
                ViewTintCompat.setBackgroundTintList(view, a.getColorStateList(R.styleable.ViewBackgroundHelper_backgroundTint));
            }
            if (a.hasValue(R.styleable.ViewBackgroundHelper_backgroundTintMode)) {
                // The raw enum value, defaulting to -1, is turned into a mode by parseTintMode
                // with null as its fallback.
                ViewTintCompat.setBackgroundTintMode(view, DrawableModes.parseTintMode(a.getInt(R.styleable.ViewBackgroundHelper_backgroundTintMode, -1), null));
            }
        } finally {
            a.recycle();
        }
    }
}
