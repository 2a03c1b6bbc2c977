/*
 * A compound text-entry control built on a RelativeLayout. It inflates a caption (label or image),
 * an inner editable field and a clear button, and keeps them in step. The constructor reads
 * platform text attributes and custom attributes and passes them to public setters, which treat
 * Integer.MIN_VALUE as "not given". The nested InnerEditText sends typing, pasting and setText
 * through insertText, which checks the owner's edit mode, character limit and exception list.
 * formatNumber then regroups digits with commas and reports the value back through onValueChanged.
 * The inner field reads owner fields (editMode, showComma, maxChar, inputType, exceptionList) as
 * shared state, so the owner link must exist before any text is applied.
 */
package com.taltelin.mobilecore.customctrl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.media.SharedHelpers;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;


import app.ids.ChartAttrIds;
import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.ViewIds;

import app.ui3.ClearTextClickListener;
import app.ui3.EditTextFocusListener;
import app.ui3.EditTextHolder;
import app.ui3.EditTextInputType;
import app.ui3.EditTextListener;
import app.ui3.VisibilityMode;

import app.fields.AppUtils;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.Selection;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import app.ui3.ClearButtonWatcher;
import app.ui3.InnerEditKeyListener;
import app.ui3.InnerEditInputConnection;
import app.ui3.SelectionActionModeCallback;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Outer control. The views holder maps state to the caption image, titleView to the caption label,
 * data to the inner field and tag to the clear button. Most methods cast these and skip their work
 * when the view is absent.
 */
@SuppressWarnings("all")
public class CustEditText extends RelativeLayout {
	/**
	 * Sentinel for "not supplied". TypedArray lookups use it as their default, and setters compare
	 * against it and return early, so absent attributes leave the inflated defaults alone.
	 */
	private final static int DEFAULT_VALUE = Integer.MIN_VALUE;
	public EditTextListener changeListener = null;
	public final EditTextHolder views = new EditTextHolder(this, null);
	public VisibilityMode clearButtonMode = VisibilityMode.Never;
	/**
	 * textSizeSp keeps the sentinel until setSize runs; until then updateTextSize derives a size
	 * from textSizePx.
	 */
	public int imeOptions = EditorInfo.IME_ACTION_DONE, textSizeSp = DEFAULT_VALUE;
	
	// attributes
	public boolean enableKeyboard = true;
	/**
	 * text mirrors the inner field's value as last stored by setText or onValueChanged, and
	 * updateTextSize and updateClearButton read it. setText maps null to "", so it is not null
	 * after that call.
	 */
	public String capText = "", text = "";
	/**
	 * baseBackground is the normal drawable recorded by setBackground. highlightBackground
	 * replaces it only while the control is both highlighted and enabled.
	 */
	public Drawable capImage = null, baseBackground = null, highlightBackground = null;
	/**
	 * When shrinkThreshold is positive and the text length reaches it, updateTextSize draws the
	 * text at 80 percent of its size.
	 */
	public int cursorDrawableRes = 0, shrinkThreshold = DEFAULT_VALUE;
	public boolean highlighted = false;
	/**
	 * Chooses between the caption image (true) and the caption text (false). setCapImage sets it
	 * and setCapText clears it, so the last one called decides.
	 */
	public boolean showCapImage = true;
	public boolean enabledFlag = true;
	public EditTextInputType editMode  = EditTextInputType.Normal;
	/**
	 * Starting input type. The inner field's setInputType replaces it for the numeric and password
	 * edit modes.
	 */
	public int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;	
	public boolean showComma = false;
	/**
	 * Limit checked by insertText on the comma-free text. Zero, negative or the sentinel means no
	 * limit.
	 */
	public int maxChar = DEFAULT_VALUE;
	/**
	 * capSize is in sp and comes from setCapSize. capSizePx and textSizePx hold raw pixel sizes
	 * read from attributes, which are converted to dp when no sp value was set.
	 */
	public int capSize = DEFAULT_VALUE, textSizePx = DEFAULT_VALUE, capSizePx = DEFAULT_VALUE;
	/**
	 * The inner field reaches this instance through owner.self.
	 */
	public CustEditText self = this;
	public Context context = null;
	/**
	 * Entries whose prefixes insertText accepts even when the numeric pattern fails.
	 * setExceptionList replaces its contents while holding the list's lock.
	 */
	public final ArrayList<String> exceptionList = new ArrayList<String>();
	
	// - CONSTRUCTOR/INIT
	public CustEditText(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		// get layout from resource
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the children become direct children of this layout and the
        // findViewById calls below can find them.
        inflater.inflate(LayoutRes.cust_edit_text, this, true);
        // get references
        this.views.state = (ImageView)this.findViewById(ViewIds.img_left);
		this.views.titleView = (TextView)this.findViewById(ViewIds.lbl_left);
		this.views.data = (InnerEditText)this.findViewById(ViewIds.edit_right);
		this.views.tag = (CustImageButton)this.findViewById(ViewIds.btn_clear);
		// The inner field reads the edit mode, showComma and maxChar through its owner, so the link
		// is set before the attributes below are applied.
		if (this.views.data != null) ((InnerEditText)this.views.data).owner = this;
		
		// Without an attribute set, every field keeps its declared default.
		if (attributeSet != null) {
			int[] attrList = new int[]{ android.R.attr.gravity,	// 0
										android.R.attr.imeOptions,	// 1
										android.R.attr.inputType,	// 2
										android.R.attr.text,		// 3
										android.R.attr.textColor,	// 4
										android.R.attr.textSize,	// 5
										android.R.attr.textStyle,	// 6
										android.R.attr.typeface,	// 7
										android.R.attr.background,	// 8
									    android.R.attr.textCursorDrawable
			}; // 9
			// obtainStyledAttributes needs the ids in ascending order. Sorting moves entries away
			// from the positions noted above, so every index is looked up afterwards with
			// indexOfAttr.
			Arrays.sort(attrList);
			int gravityIndex = indexOfAttr(android.R.attr.gravity, attrList);
			int imeOptIndex = indexOfAttr(android.R.attr.imeOptions, attrList);
			int inputTypeIndex = indexOfAttr(android.R.attr.inputType, attrList);
			int textIndex = indexOfAttr(android.R.attr.text, attrList);
			int colorIndex = indexOfAttr(android.R.attr.textColor, attrList);
			int sizeIndex = indexOfAttr(android.R.attr.textSize, attrList);
			int styleIndex = indexOfAttr(android.R.attr.textStyle, attrList);
			int tfIndex = indexOfAttr(android.R.attr.typeface, attrList);
			int bgIndex = indexOfAttr(android.R.attr.background, attrList);	
			int cursorIndex = indexOfAttr(android.R.attr.textCursorDrawable, attrList);
			
			TypedArray text_a = context.obtainStyledAttributes(attributeSet, attrList);
			// Keeps the sentinel when no textSize is declared, so updateTextSize can still tell
			// that no size was given.
			this.textSizePx = text_a.getDimensionPixelSize(sizeIndex, textSizePx);	
			String text = text_a.getString(textIndex);
			// Absent integer attributes come back as the sentinel, and the matching setters below
			// then return without changing the field.
			int gravity = text_a.getInt(gravityIndex, DEFAULT_VALUE);
			int imeOpt = text_a.getInt(imeOptIndex, DEFAULT_VALUE);
			int inputType = text_a.getInt(inputTypeIndex, DEFAULT_VALUE);
			int textColor = text_a.getColor(colorIndex, DEFAULT_VALUE);
			int textStyle = text_a.getInt(styleIndex, DEFAULT_VALUE);
			int textTF = text_a.getInt(tfIndex, DEFAULT_VALUE);
			Drawable background = text_a.getDrawable(bgIndex);
			int cursorRes = text_a.getResourceId(cursorIndex, 0);
			// Recycling returns the array to the shared pool, so every value has to be read before
			// this line.
			text_a.recycle();			
			
			// setText runs after textSizePx is read, so its updateTextSize call already uses the
			// declared size. A missing text attribute becomes "".
			this.setText(text);
			this.setImeOptions(imeOpt);
			this.setGravity(gravity);
			// editMode still holds its default at this point. setEditMode below passes the input
			// type again so the keyboard follows the mode that was read.
			this.setInputType(inputType);
			this.setTextColor(textColor);
			// typeface (normal, sans, serif, monospace) picks the font family; textStyle then goes
			// through setTypeFace as a style on top of it.
			if (textTF != DEFAULT_VALUE && this.views.data != null) ((InnerEditText)this.views.data).setTypeface(new Typeface[] {Typeface.DEFAULT, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE}[textTF]);
			this.setTypeFace(textStyle);
			// Goes through the overridden setBackground, so the drawable is recorded as
			// baseBackground for the highlight logic.
			this.setBackground(background);
			this.setTextCursorDrawable(cursorRes);
			
			// get attributes and apply to control
			TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ChartAttrIds.CustEditText);
			String placeHolder = typedArray.getString(ChartAttrIds.CustEditText_placeHolder);
			// With no placeHolderColor, the hint uses the theme's default gray text color.
			int placeHolderColor = typedArray.getColor(ChartAttrIds.CustEditText_placeHolderColor, AppUtils.getThemeColor(ResourceIds.FGCOLOR_TEXT_DEF_GRAY));
			String capText = typedArray.getString(ChartAttrIds.CustEditText_capText);
			int capImage = typedArray.getResourceId(ChartAttrIds.CustEditText_capImage, DEFAULT_VALUE);
			int capColor = typedArray.getColor(ChartAttrIds.CustEditText_capColor, DEFAULT_VALUE);
			// Stored before setCapText so that setCapText's updateCapTextSize call can convert it.
			this.capSizePx = typedArray.getDimensionPixelSize(ChartAttrIds.CustEditText_capSize, DEFAULT_VALUE);
			int capWidth = typedArray.getDimensionPixelSize(ChartAttrIds.CustEditText_capWidth, DEFAULT_VALUE);
			int maxChar = typedArray.getInt(ChartAttrIds.CustEditText_maxChar, DEFAULT_VALUE);
			// charSizeToShrink sets the length at which updateTextSize draws the text at 80
			// percent.
			this.shrinkThreshold = typedArray.getInt(ChartAttrIds.CustEditText_charSizeToShrink, DEFAULT_VALUE);
			this.enableKeyboard = typedArray.getBoolean(ChartAttrIds.CustEditText_enableKeyboard, this.enableKeyboard);
			Drawable backgroundHighlight = typedArray.getDrawable(ChartAttrIds.CustEditText_backgroundHighlight);
			// editMode and clearButtonMode are read as ints, defaulting to the current constant's
			// value, and matched to enum constants by value below.
			int editMode = typedArray.getInt(ChartAttrIds.CustEditText_editMode, this.editMode.value);
			int clearButtonMode = typedArray.getInt(ChartAttrIds.CustEditText_clearButtonMode, this.clearButtonMode.value);
			boolean showComma = typedArray.getBoolean(ChartAttrIds.CustEditText_showComma, false);
			typedArray.recycle();
			
			this.setPlaceHolder(placeHolder);
			this.setPlaceHolderColor(placeHolderColor);
			// Also re-submits the inner field's current text so the new limit is checked.
			this.setMaxChar(maxChar);
			// Applied only when given, because setCapText switches the caption to text mode.
			// setCapImage below runs later, so when both are declared the image wins.
			if (capText != null) this.setCapText(capText);
			this.setCapColor(capColor);
			this.setCapWidthPX(capWidth);
			this.setCapImage(capImage);
			this.setBackgroundHighlight(backgroundHighlight);			
			VisibilityMode clearMode = null;
			// Takes the first constant whose value equals the attribute.
			for (VisibilityMode mode : VisibilityMode.values()) {
				if (mode.value == clearButtonMode) {
					clearMode = mode;
					break;
				}
			}
			this.setClearButtonMode(clearMode);
			EditTextInputType inputMode = null;
			for (EditTextInputType mode : EditTextInputType.values()) {
				if (mode.value == editMode) {
					inputMode = mode;
					break;
				}
			}
			this.setEditMode(inputMode);
			// Formatting depends on showComma, so when it changes the stored text is pushed
			// through setText again to be regrouped.
			if (this.showComma != showComma) {
				this.showComma = showComma;           				
				this.setText(this.text);
			}
			
		}
		
		// clear text
		final CustImageButton tag = (CustImageButton)this.views.tag;
		if (tag != null) {
			// Tapping the clear button goes through the listener created with this control.
			tag.setOnClickListener(new ClearTextClickListener(this));
		}
		// edit text
		final InnerEditText data = (InnerEditText)this.views.data;
		if (data != null) {
			data.owner = this;
			// Focus changes on the inner field are reported to a listener created with this
			// control.
			data.setOnFocusChangeListener(new EditTextFocusListener(this));
		}		
	}	
	
	/**
	 * Moves focus to the inner field, then opens the soft keyboard with SHOW_FORCED. The keyboard
	 * opens only when the control is enabled and enableKeyboard is true.
	 */
	public void requestInputFocus() {
		final InnerEditText data = (InnerEditText)this.views.data;
		if (data != null) {
			if (!data.isFocused()) ((InnerEditText)this.views.data).requestFocus();
			// Uses non-short-circuit &, which gives the same result for booleans.
			final boolean enable = this.enabledFlag & this.enableKeyboard;
			if (enable) {
				InputMethodManager imm = null;
				if (this.context != null) imm = (InputMethodManager)(this.context.getSystemService(Context.INPUT_METHOD_SERVICE));
				if (imm != null) imm.showSoftInput((InnerEditText)this.views.data, InputMethodManager.SHOW_FORCED);
			}
		}			
	}
	
	/**
	 * Only clears focus. Hiding the keyboard is left to the caller or to onKeyPreIme.
	 */
	public void releaseFocus() {
		if ((InnerEditText)this.views.data != null) {
			((InnerEditText)this.views.data).clearFocus();
		}
	}
	
	/**
	 * Uses capSize (sp) when set. Otherwise it converts capSizePx to dp: for example, 42 px at a
	 * density of 3 rounds to 14. The result is applied in DIP units.
	 */
	public final void updateCapTextSize() {
		int capSize = this.capSize;
		if (capSize == DEFAULT_VALUE && this.context != null) {
			DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
			float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, metrics);
			capSize = Math.round(this.capSizePx / scale);
		}
		// A caption size neither declared nor set leaves the caption its own text size.
		if (this.capSize == DEFAULT_VALUE && this.capSizePx == DEFAULT_VALUE) return;
		
		final TextView lbl = this.views.titleView;
		if (lbl != null) lbl.setTextSize(TypedValue.COMPLEX_UNIT_DIP, capSize);
	}
	
	/**
	 * Example: with the mode at ordinal 2, text "12" and no focus, the button is INVISIBLE.
	 * Ordinal 0 and any ordinal past 3 make it GONE, which also removes its space.
	 */
	public final void updateClearButton() {
        final CustImageButton btn = (CustImageButton)this.views.tag;
        if (btn == null) return;
        // Reads the cached text field, not the inner field, so this result is only as fresh as the
        // last setText or onValueChanged.
        boolean hasText = ! SharedHelpers.isEmpty(this.text);
        boolean hasFocus = this.views.data != null && ((InnerEditText)this.views.data).hasFocus();
        
        // visibility follows the position of the clear button mode
        int visibility = VISIBLE;
        switch (this.clearButtonMode.ordinal()) {
            case 1:
                if (!hasText) visibility = INVISIBLE;
                break;
            case 2:
                if (!hasText || !hasFocus) visibility = INVISIBLE;
                break;
            case 3:
                if (!hasText || hasFocus) visibility = INVISIBLE;
                break;
            default:
                visibility = GONE;
                break;
        }
        btn.setVisibility(visibility);
    }
	
	/**
	 * Shows the label only in text mode with non-empty caption text, and the image only in image
	 * mode with a drawable. It then anchors the inner field to the right of whichever caption view
	 * the mode selects.
	 */
	public final void updateCapLayout() {
        final TextView lbl = this.views.titleView;
        if (lbl != null) {
            lbl.setVisibility(this.showCapImage || SharedHelpers.isEmpty(this.capText) ? GONE : VISIBLE);
        }

        final ImageView img = (ImageView)this.views.state;
        if (img != null) {
            img.setVisibility(this.showCapImage && this.capImage != null ? VISIBLE : GONE);
        }

        View anchor = this.showCapImage ? img : lbl;
        final InnerEditText data = (InnerEditText)this.views.data;
        if (data != null) {
            ViewGroup.LayoutParams lp = data.getLayoutParams();
            if (lp instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)lp;
                // Clears the old RIGHT_OF rule first, so switching modes never leaves the field
                // anchored to the previous caption view.
                rlp.addRule(RelativeLayout.RIGHT_OF, 0);
                if (anchor != null) {
                    rlp.addRule(RelativeLayout.RIGHT_OF, anchor.getId());
                }
            }
        }
    }

    /**
     * Example: textSizePx 48 at density 3 rounds to 16. With shrinkThreshold 10 and 12 characters
     * of text, (int)(16 * 0.8) gives 12, so the field draws at 12 dip.
     */
    public final void updateTextSize() {
        int text_sp = this.textSizeSp;
        if (text_sp == DEFAULT_VALUE && this.context != null) {
            DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
            float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, metrics);
            text_sp = Math.round(this.textSizePx / scale);
        }
        // A text size neither declared nor set leaves the inner field its own text size.
        if (this.textSizeSp == DEFAULT_VALUE && this.textSizePx == DEFAULT_VALUE) return;

        int effectiveSize = text_sp;
        // The length is read from the cached text, which onValueChanged updates before calling
        // this.
        if (this.shrinkThreshold > 0 && this.text.length() >= this.shrinkThreshold) {
            effectiveSize = (int)(effectiveSize * 0.8);
        }

        final InnerEditText data = (InnerEditText)this.views.data;
        if (data != null) {
            data.setTextSize(TypedValue.COMPLEX_UNIT_DIP, effectiveSize);
        }
    }
    
    public InnerEditText getEditText() {
        return (InnerEditText)this.views.data;
    }

	public Editable getText() {
		// Without an inner field, this returns a fresh empty Editable. Changes to it reach
		// nothing.
		return (this.views.data != null) ? ((InnerEditText)this.views.data).getText() : (new Editable.Factory()).newEditable("");
	}

	/**
	 * On ACTION_DOWN, blocks parents from taking the gesture and tests the raw screen point
	 * against the clear button's on-screen bounds. Touches outside the button highlight the
	 * control and request input focus. Returning super's result leaves the children to receive the
	 * event.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!this.enabledFlag) return false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {			
			this.requestDisallowInterceptTouchEvent(true);
			
			boolean clickInsideButton = false;
			final CustImageButton clear = (CustImageButton)this.views.tag;
			if (clear != null) {
				int[] location = new int[2];
				clear.getLocationOnScreen(location);
				Rect bounds = new Rect(	location[0],
										location[1],
										location[0] + clear.getWidth(),
										location[1] + clear.getHeight());
				// Raw coordinates match getLocationOnScreen, so the test holds however deeply the
				// control is nested.
				clickInsideButton = bounds.contains((int)ev.getRawX(), (int)ev.getRawY());
			}
			
			if (!clickInsideButton) {
				this.setHighlight(true);
				this.requestInputFocus();
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * Consumes every event while enabled so that ACTION_UP arrives here, and it focuses the inner
	 * field on release. When disabled it returns false and the touch passes on.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    if (!this.enabledFlag) return false;
	    if (event.getAction() == MotionEvent.ACTION_UP) {
	        if (this.views.data != null && !((InnerEditText)this.views.data).isFocused()) {
                ((InnerEditText)this.views.data).requestFocus();
            }
		}
		return true;		
	}
	
	//
	// - PUBLIC SETTERS AND GETTERS
	//		
	// set background highlight and normal backgrounds
	public void setBackgroundHighlightResource(int src) {
		// A resource id of zero or less clears the highlight drawable.
		Drawable drawable = (src > 0 ? ContextCompat.getDrawable(this.getContext(), src) : null);  
		this.setBackgroundHighlight(drawable);
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		// Resource id 0 clears the background. The result goes through setBackground so it becomes
		// the base drawable.
		Drawable drawable = (resid != 0 ? ContextCompat.getDrawable(this.getContext(), resid) : null);  
		this.setBackground(drawable);
	}
	
	// CAPTION
	public void setCapColor(int color) {
		if (color == DEFAULT_VALUE) return;
		if (this.views.titleView != null) {
			this.views.titleView.setTextColor(color);
		}		
	}
	
	/**
	 * Ids below 1 are ignored. The drawable is kept so updateCapLayout can tell the image exists,
	 * and the caption switches to image mode.
	 */
	public void setCapImage(int resourceId) {
		if (resourceId < 1) return; 
		this.capImage = ContextCompat.getDrawable(this.getContext(), resourceId);
		((ImageView)this.views.state).setImageResource(resourceId);
		this.showCapImage = true;		
		this.updateCapLayout();
	}
	
	/**
	 * Size is refreshed before the text is set. Null becomes "", and with empty caption text
	 * updateCapLayout hides the label.
	 */
	public void setCapText(String text) {
		this.updateCapTextSize();
		if (text == null) text = "";
		this.capText = text;
		if (this.views.titleView != null) {
			this.views.titleView.setText(text);
		}
		this.showCapImage = false;
		this.updateCapLayout();
	}
	
	public void setCapText(int resourceId) {
		if (resourceId < 1) return; 
		this.setCapText(AppUtils.getStringRes(resourceId));
	}
		
	/**
	 * Writes the same width into the image's and the label's layout params so both caption forms
	 * take equal space. Zero, negative and sentinel widths leave them unchanged.
	 */
	public void setCapWidthPX(int width) {
		if (width == DEFAULT_VALUE) return;
		final ImageView img = (ImageView)this.views.state;
		if (img != null) {
			if (width > 0) {
				ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
				if (layoutParams != null) layoutParams.width = width;
			}
		}
		final TextView lbl = this.views.titleView;
		if (lbl != null) {
			if (width > 0) {
				ViewGroup.LayoutParams layoutParams = lbl.getLayoutParams();
				if (layoutParams != null) layoutParams.width = width;
			}
		}			
	}
	
    // EDIT
	//

    public void setEditMode(EditTextInputType value) {
        // Passes the stored inputType on again. The inner field's setInputType maps the new mode
        // to its own keyboard type.
        if (this.editMode != value) {
            this.editMode = value;            
            if (this.views.data != null) ((InnerEditText)this.views.data).setInputType(this.inputType);            
        }
    }

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (this.enabledFlag != enabled) {
			this.enabledFlag = enabled;	
			if (this.views != null) {	
				if (this.views.titleView != null) this.views.titleView.setEnabled(enabled);
				if (this.views.state != null) ((ImageView)this.views.state).setEnabled(this.enabledFlag);
				if (this.views.data != null) ((InnerEditText)this.views.data).setEnabled(this.enabledFlag);
				if (this.views.tag != null) ((CustImageButton)this.views.tag).setEnabled(this.enabledFlag);
			}						
		}
	}

	@Override
	public void setGravity(int gravity) {
		// Vertical centering is always added: for example, Gravity.RIGHT becomes RIGHT |
		// CENTER_VERTICAL.
		if (gravity == DEFAULT_VALUE) return;
		if (this.views.data != null) {
			((InnerEditText)this.views.data).setGravity(gravity | Gravity.CENTER_VERTICAL);
		}
	}	
	
	public void setImeOptions(int imeOptions) {
		if (imeOptions == DEFAULT_VALUE) return;
		// Pushed only on change. Because the field starts at IME_ACTION_DONE, setting DONE again
		// leaves the inner field's own value in place.
		if (this.imeOptions != imeOptions) {
			this.imeOptions = imeOptions;
			if (this.views.data != null) ((InnerEditText)this.views.data).setImeOptions(imeOptions);
		}
		
	}
	
	/**
	 * After changing the type, the typeface is reset to the default with a normal style, which
	 * drops any style set earlier through setTypeFace.
	 */
	public void setInputType(int inputType) {
		if (inputType == DEFAULT_VALUE) return;
		if (this.inputType != inputType) {
			this.inputType = inputType;
			if (this.views.data != null) {
				InnerEditText edit = (InnerEditText)this.views.data;
				((InnerEditText)this.views.data).setInputType(inputType);
				edit.setTypeface(null, Typeface.NORMAL);
			}			
		}
	}
	
	/**
	 * The owner field is updated first, because the inner field's setMaxChar reads the limit back
	 * through its owner.
	 */
	public void setMaxChar(int value) {
        if (this.maxChar != value) {
            this.maxChar = value;
            if (this.views.data != null) ((InnerEditText)this.views.data).setMaxChar(value);
        }
    }

	/**
	 * Refreshes the text size before setting the hint from a resource. Ids below 1 are ignored.
	 */
	public void setPlaceHolder(int resourceId) {
		if (resourceId == DEFAULT_VALUE) return;
		if (resourceId < 1) return;
		this.updateTextSize();
		if (this.views.data != null) ((InnerEditText)this.views.data).setHint(resourceId);
	}
	
	/**
	 * Told by the inner field of each edit: keeps the text, the text size and the clear button in
	 * step and passes the value to the change listener.
	 */
	public void onValueChanged(InnerEditText field, String value) {
		// Stored before the two updates because both read this.text.
		this.text = value;
		this.updateTextSize();
		this.updateClearButton();
		if (this.changeListener != null) {
			this.changeListener.onTextEntered(this, value);
		}
	}

	/**
	 * Told by the inner field when Enter is pressed; passes the action to the change listener.
	 */
	public void onImeAction(InnerEditText field, int actionId) {
		if (this.changeListener != null) {
			this.changeListener.onImeAction(this, actionId);
		}
	}

	/**
	 * Null becomes an empty hint.
	 */
	public void setPlaceHolder(String placeHolder) {
		if (placeHolder == null) placeHolder = "";
		this.updateTextSize();
		if (this.views.data != null) ((InnerEditText)this.views.data).setHint(placeHolder);
	}
	
	public void setPlaceHolderColor(int color) {
		if (color == DEFAULT_VALUE) return;
		if (this.views.data != null) ((InnerEditText)this.views.data).setHintTextColor(color);
	}
	
	/**
	 * The inner setText runs the value through insertText and formatNumber. Those may report a
	 * formatted value back through onValueChanged, which replaces this.text again.
	 */
	public void setText(String text) {
		this.text = (text == null) ? "" : text;
		this.updateTextSize();
		if (this.views.data != null) ((InnerEditText)this.views.data).setText(this.text);
	}
	
	/**
	 * The sentinel and ids below 1 are ignored, and any other id is resolved to a string and set
	 * as text.
	 */
	public void setText(int resourceId) {
		if (resourceId == DEFAULT_VALUE) return;
		if (resourceId < 1) return;
		this.setText(AppUtils.getStringRes(resourceId));
	}	
	
	public void setTextColor(int textColor) {
		if (textColor == DEFAULT_VALUE) return;
		if (this.views.data != null) ((InnerEditText)this.views.data).setTextColor(textColor);
	}
	
	/**
	 * Writes TextView's private mCursorDrawableRes field by reflection. Any failure is swallowed,
	 * and id 0 leaves the field alone.
	 */
	public void setTextCursorDrawable(int resourceId) {
		if (this.cursorDrawableRes != resourceId) {
			this.cursorDrawableRes = resourceId;
		}
		if (this.views.data != null) {
			if (this.cursorDrawableRes != 0) {
				try {
			        Class<?> cls = TextView.class;
			        Field field = cls.getDeclaredField("mCursorDrawableRes");
			        field.setAccessible(true);
			        field.set(((InnerEditText)this.views.data), this.cursorDrawableRes);
				} catch (Exception e) {}
			}
		}        
    }
	/**
	 * Applies the style on top of the current typeface, so the family chosen earlier is kept.
	 */
	public void setTypeFace(int type) {
		if (type == DEFAULT_VALUE) return;
		if (this.views.data != null) ((InnerEditText)this.views.data).setTypeface(((InnerEditText)this.views.data).getTypeface(), type);
	}	
	public int getImeOptions() {
		return imeOptions;
	}	
	@Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return super.requestFocus(direction, previouslyFocusedRect);
    }
	/**
	 * Records the drawable as the base and draws it at once.
	 */
	@Override
	public void setBackground(Drawable background) {
		if (baseBackground != background) {
			baseBackground = background;
		}
		super.setBackground(background);
	}	
	
	/**
	 * Wrapped in a ColorDrawable and passed through setBackground so the color becomes the base
	 * drawable.
	 */
	@Override
	public void setBackgroundColor(int color) {
		setBackground(new ColorDrawable(color));
	}
	
	/**
	 * Calls the superclass directly so that showing the highlight does not overwrite
	 * baseBackground.
	 */
	private void setBackgroundDraw(Drawable background) {
		super.setBackground(background);
	}
	
	/**
	 * Redraws only when the drawable changes, choosing highlight or base by the same rule as
	 * setHighlight.
	 */
	public void setBackgroundHighlight(Drawable background) {
		if (this.highlightBackground != background) {
			this.highlightBackground = background;
			this.setBackgroundDraw(this.enabledFlag && this.highlighted && this.highlightBackground != null
							? this.highlightBackground
							: this.baseBackground);
		}
	}
	
	/**
	 * Values of zero or less are ignored. A new value is converted straight into the caption
	 * label's size.
	 */
	public void setCapSize(int capSizeSp) {
		if (capSizeSp <= 0) return;
		if (this.capSize != capSizeSp) {
			this.capSize = capSizeSp;
			this.updateCapTextSize();
		}
	}
	
	/**
	 * Converts dp to pixels and applies the width through setCapWidthPX.
	 */
	public void setCapWidthDP(int width) {
	    if (width == DEFAULT_VALUE) return;
        this.setCapWidthPX(AppUtils.dpToPx(width));
    }
	
	/**
	 * Stores the mode and refreshes the clear button's visibility only when the mode changes.
	 */
	public void setClearButtonMode(VisibilityMode mode) {
        if (this.clearButtonMode != mode) {
            this.clearButtonMode = mode;
            updateClearButton();
        }
    }
	
	/**
	 * Also enables or disables the control, so a control that cannot be clicked cannot be edited
	 * either.
	 */
	@Override
	public void setClickable(boolean clickable) {
		super.setClickable(clickable);
		setEnabled(clickable);
	}
	
	/**
	 * Copies the entries under the list's lock. Null or an empty list clears it.
	 */
	public void setExceptionList(ArrayList<String> values) {
		synchronized(this.exceptionList) {
			this.exceptionList.clear();
			if (values != null && values.size() > 0) {
				this.exceptionList.addAll(values);
			}
		}
	}
		
	/**
	 * Draws the highlight only when the control is enabled and a highlight drawable exists.
	 * Otherwise it draws the base drawable.
	 */
	public void setHighlight(boolean highlight) {
		if (this.highlighted != highlight) {
			this.highlighted = highlight;
			Drawable bg = this.enabledFlag && highlight && this.highlightBackground != null
							? this.highlightBackground 
							: this.baseBackground;
			this.setBackgroundDraw(bg);
		}
	}
	/**
	 * Values of zero or less are ignored. Any positive value triggers a resize, even when it is
	 * unchanged.
	 */
	public void setSize(int valueSp) {
		if (valueSp <= 0) return;
		if (this.textSizeSp != valueSp) {
			this.textSizeSp = valueSp;
		}
		this.updateTextSize();		
	}
	
	/**
	 * Truncates rather than rounds: 47 px at density 3 gives 15. Returns the sentinel without a
	 * context or a usable pixel size.
	 */
	private int getTextDPfromRaw() {
		int result = DEFAULT_VALUE; 
		if (this.context == null || this.textSizePx == DEFAULT_VALUE || this.textSizePx < 0) return result;
		final DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
		final float scale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, metrics);
		return (int)(this.textSizePx / scale);	
	}
	
	// position of the attribute in the sorted list
	public final int indexOfAttr(int attribute, int[] list) {
		int result = DEFAULT_VALUE;
		if (attribute == DEFAULT_VALUE) return result;
		for (int i = 0; i < list.length; i++) {
			if (attribute == list[i]) {
				result = i;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Returns without an image view. Otherwise it stores the drawable, even null, and switches to
	 * image mode.
	 */
	public void setCapImage(Drawable drawable) {
		if ((ImageView)this.views.state == null) return;
		
		this.capImage = drawable;
		((ImageView)this.views.state).setImageDrawable(drawable);
		this.showCapImage = true;		
		this.updateCapLayout();
	}

	/**
	 * Editable field that validates and comma-formats its content using settings read from owner.
	 * Without an owner it behaves as Normal mode with no limit.
	 */
	public static class InnerEditText extends EditText {
		public CustEditText owner = null;
		public Context context = null;
		/**
		 * The connection most recently created in onCreateInputConnection. insertText uses it to
		 * restore the composing region.
		 */
		public InnerEditInputConnection inputConnection = null;
		public ActionMode actionMode = null;
		public boolean suppressWatcher = false;
		public boolean internalChange = false; 
		/**
		 * Last value reported by formatNumber, used so the same text is never reported twice in a
		 * row.
		 */
		public String lastText = "";

		public InnerEditText(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.context = context;
			// Text watcher, key listener and selection callback all receive this field.
			this.addTextChangedListener(new ClearButtonWatcher(this, 0));
			this.setOnKeyListener(new InnerEditKeyListener(this));
			this.setCustomSelectionActionModeCallback(new SelectionActionModeCallback(this));
		}
	
		// deletes around the caret (or the selection) ignoring the grouping commas
		public static boolean handleDeletion(InnerEditText self, Editable s, int start, int count) {
	        if (s == null || s.length() == 0) {
	            return false;
	        }

	        self.stripCommas(s);

	        int originalLength = s.length();
	        int commasBeforeStart = self.countCommasBeforeCaret(s, false);
	        int commasBeforeEnd = self.countCommasBeforeCaret(s, true);
	        // Comma counts are taken after stripping and subtracted only in comma-formatted modes.
	        int selectionStart = Selection.getSelectionStart(s) - (self.isCommaFormatted() ? commasBeforeStart : 0);
	        int selectionEnd = Selection.getSelectionEnd(s) - (self.isCommaFormatted() ? commasBeforeEnd : 0);
	        boolean isCaret = selectionStart == selectionEnd;
	        if (selectionStart > selectionEnd) {
	            int temp = selectionStart;
	            selectionStart = selectionEnd;
	            selectionEnd = temp;
	        }

	        int del = start;
	        // With the caret after "0.", one backspace removes both characters, leaving empty text
	        // instead of a lone "0".
	        if (originalLength == 2 && s.toString().equals("0.") && del == 1) {
	            del = 2;
	        }

	        selectionStart -= (isCaret ? del : 0);
	        if (selectionStart < 0) selectionStart = 0;

	        selectionEnd += (isCaret ? count : 0);
	        // Clamped to the length measured after stripping, so the delete range stays inside the
	        // text.
	        if (selectionEnd > originalLength) selectionEnd = originalLength;

	        boolean modified = false;
	        if (selectionStart != selectionEnd) {
	            s.delete(selectionStart, selectionEnd);
	            modified = true;
	        }

	        Selection.setSelection(s, selectionStart, selectionStart);

	        if (self.owner != null) {
	            self.owner.onValueChanged(self, s.toString());
	        }

	        return modified;
		}

		/**
		 * Goes through owner.self, and returns null when there is no owner.
		 */
		public CustEditText getCustEditText() {
			return this.owner != null ? this.owner.self : null;
		}

	    private EditTextInputType getEditMode() {
	        EditTextInputType default_value = EditTextInputType.Normal;
	        return (this.owner != null) ? this.owner.editMode : default_value;
	    }

	    /**
	     * Joins the pieces between commas: "1,234,5" becomes "12345". The selection moves back by
	     * the number of removed commas.
	     */
	    public final void stripCommas(Editable s) {
	        if (s == null) return;
	        if (!this.isCommaFormatted()) return;
	        if (s.length() <= 0) return;

	        String input = s.toString();
	        String stripped = "";
	        for (String part : input.split(",")) {
	            stripped += part;
	        }

	        replaceKeepingSelection(s, stripped);
	    }

	    /**
	     * Strips commas, groups the integer part with commas, then adds back a "." and the
	     * fraction if the input had them. Example: "1234567.8" becomes "1,234,567" + "." + "8" =
	     * "1,234,567.8". It then reports the text if it differs from lastText.
	     */
	    public final void formatNumber(Editable s) {
	        if (s != null) {
	            this.stripCommas(s);

	            if (this.isCommaFormatted() && s.length() > 0) {
	                String input = s.toString();
	                boolean trailingDot = input.contains(".");

	                // split drops trailing empty pieces, so "1234." yields a single part and the
	                // dot is restored through trailingDot.
	                String[] parts = input.split("\\.");
	                String result = input;

	                if (parts.length > 0) {
	                    try {
	                        double value = Double.parseDouble(parts[0]);
	                        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
	                        symbols.setDecimalSeparator('.');
	                        symbols.setGroupingSeparator(',');
	                        NumberFormat nf = new DecimalFormat();
	                        nf.setCurrency(Currency.getInstance(Locale.US));
	                        DecimalFormat decimalFormat = (DecimalFormat) nf;
	                        decimalFormat.setDecimalFormatSymbols(symbols);
	                        decimalFormat.setRoundingMode(RoundingMode.DOWN);
	                        decimalFormat.applyPattern(SharedHelpers.isEmpty("#,##0") ? "0.#" : "#,##0");

	                        result = decimalFormat.format(value);
	                    } catch (NumberFormatException ignored) {}
	                }

	                if (trailingDot) {
	                    result += ".";
	                }

	                if (parts.length > 1) {
	                    result = result + parts[1];
	                }

	                replaceKeepingSelection(s, result);
	            }
	        }

	        // Runs in every mode, so non-numeric fields also report their changes here.
	        if (s != null && !s.toString().equals(this.lastText)) {
	            this.lastText = s.toString();
	            if (this.owner != null) {
	                this.owner.onValueChanged(this, s.toString());
	            }
	        }
	    }

	    /**
	     * Empty text passes. The decimal pattern needs a leading digit: "12." and "1.5" match,
	     * ".5" does not.
	     */
	    public final boolean isValidNumber(String value, boolean allowDecimal) {
	        if (SharedHelpers.isEmpty(value)) return true;
	        String pattern = allowDecimal ? "^\\d+\\.?\\d*$" : "^[0-9]*$";
	        return value.matches(pattern);
	    }

	    /**
	     * Counts commas before the selection start or end. Example: in "1,234,5" with the caret at
	     * 6, the prefix "1,234," splits into two pieces and ends with a comma, giving 2. With the
	     * caret at 3, "1,2" gives 2 - 1 = 1.
	     */
	    public final int countCommasBeforeCaret(Editable s, boolean selection) {
	        int index = selection ? Selection.getSelectionEnd(s) : Selection.getSelectionStart(s);
	        if (index < 0) {
	            index = 0;
	        }

	        String text = s.subSequence(0, index).toString();
	        String[] parts = text.split(",");
	        boolean endsComma = text.endsWith(",");

	        return parts.length - (endsComma ? 0 : 1);
	    }

	    /**
	     * Counts the commas that belong before the caret in the formatted text. Example: "1234567"
	     * with the caret at 5 and formatted "1,234,567" gives running lengths 1 and 4 below 5, so
	     * 2.
	     */
	    public final int mapCaretToFormatted(Editable s, String formatted, boolean selection) {
	        int caret = s.subSequence(0, selection ? Selection.getSelectionEnd(s) : Selection.getSelectionStart(s)).toString().length();
	        int commas = 0;
	        int length = 0;

	        for (String part : formatted.split(",")) {
	            length += part.length();
	            if (length < caret) {
	                commas++;
	            }
	        }

	        return commas;
	    }

	    /**
	     * True only when showComma is set and the edit mode is NumberOnly, NumberWithDot or
	     * NumberWithDotAs000.
	     */
	    public final boolean isCommaFormatted() {
	        boolean flag1 = this.getShowComma();
	        boolean flag2 = false;

	        if (flag1) {
	            EditTextInputType mode = this.getEditMode();
	            flag2 = mode == EditTextInputType.NumberOnly
	                    || mode == EditTextInputType.NumberWithDot
	                    || mode == EditTextInputType.NumberWithDotAs000;
	        }

	        return flag2;
	    }

	    /**
	     * Replaces the whole text and moves the selection. Text with commas shifts it left by the
	     * commas before it, and text without commas shifts it right by the commas to be inserted.
	     * Example: "1,234" with the caret at 5 becomes "1234" with the caret at 4.
	     */
	    public final void replaceKeepingSelection(Editable s, String result) {
	        if (result == null) return;

	        int startOffset;
	        int endOffset;

	        if (s.toString().contains(",")) {
	            startOffset = -this.countCommasBeforeCaret(s, false);
	            endOffset = -this.countCommasBeforeCaret(s, true);
	        } else {
	            startOffset = this.mapCaretToFormatted(s, result, false);
	            endOffset = this.mapCaretToFormatted(s, result, true);
	        }

	        int start = Selection.getSelectionStart(s) + startOffset;
	        int end = Selection.getSelectionEnd(s) + endOffset;
	        int resultLength = result.length();

	        if (start > end) {
	            int temp = start;
	            start = end;
	            end = temp;
	        }

	        // Clamped to the replacement's length so setSelection never receives an out-of-range
	        // index.
	        if (start < 0) start = 0;
	        else if (start > resultLength) start = resultLength;

	        if (end < 0) end = 0;
	        else if (end > resultLength) end = resultLength;

	        s.replace(0, s.length(), result);
	        Selection.setSelection(s, start, end);
	    }

	    /**
	     * Builds the candidate text on a comma-free copy, checks it, and writes it back only if it
	     * passes. Returns true when the text was replaced and false when it was rejected or text
	     * is null.
	     */
	    public final boolean insertText(Editable s, CharSequence text, int minusLength, boolean isComposition) {
	        if (text == null) {
	            return false;
	        }

	        int textLength = text.length();
	        EditTextInputType mode = this.getEditMode();
	        this.stripCommas(s);

	        StringBuilder result = new StringBuilder(s);
	        int originalLength = result.length();

	        // A composing span from the keyboard takes precedence over the selection as the range
	        // to replace. The span is removed here and restored after a successful composition.
	        int offsetStart = BaseInputConnection.getComposingSpanStart(s);
	        int offsetEnd = BaseInputConnection.getComposingSpanEnd(s);

	        if (offsetStart != -1 && offsetEnd != -1) {
	            BaseInputConnection.removeComposingSpans(s);
	        } else {
	            offsetStart = Selection.getSelectionStart(s);
	            offsetEnd = Selection.getSelectionEnd(s);
	        }

	        if (offsetStart < 0) {
	            offsetStart = 0;
	        } else if (offsetStart > originalLength) {
	            offsetStart = originalLength;
	        }

	        if (offsetEnd < 0) {
	            offsetEnd = 0;
	        } else if (offsetEnd > originalLength) {
	            offsetEnd = originalLength;
	        }

	        if (offsetStart > offsetEnd) {
	            // An inverted range collapses to its end instead of being swapped.
	            offsetStart = offsetEnd;
	        }

	        CharSequence effectiveText = text;
	        // In NumberWithDotAs000, typing "." inserts three zeros: "12" becomes "12000".
	        if (mode == EditTextInputType.NumberWithDotAs000 && text.toString().equals(".")) {
	            effectiveText = "000";
	            textLength = 3;
	        }

	        if (offsetStart != offsetEnd) {
	            result.replace(offsetStart, offsetEnd, effectiveText.toString());
	        } else {
	            result.insert(offsetStart, effectiveText);
	        }

	        if (mode == EditTextInputType.NumberWithDot) {
	            String current = result.toString();
	            // A lone "0" or "." becomes "0.", and a single leading dot gets a zero in front:
	            // ".5" becomes "0.5".
	            if (current.equals("0") || current.equals(".")) {
	                result.replace(0, result.length(), "0.");
	                textLength = 2;
	            } else if (current.indexOf('.') == current.lastIndexOf('.') && current.startsWith(".")) {
	                result.insert(0, "0");
	                textLength = 2;
	            }
	        }

	        String newText = result.toString();
	        int maxLength = this.getMaxChar();
	        boolean allowed = false;

	        if (newText != null) {
	            // A leading zero is rejected unless the text starts with "0.". For ordinal 1,
	            // "0.5" is allowed while "05" and "00.5" are not.
	            boolean startsWithZero = newText.startsWith("0");
	            boolean startsWithVZERODOT = newText.startsWith("0.");

	            if (newText.length() > 0) {
	                // mode position 1 accepts a decimal number, positions 2 and 4 digits only
	                switch (this.getEditMode().ordinal()) {
	                    case 1:
	                        if (this.isValidNumber(newText, true)) {
	                            if (newText.indexOf('.') == -1) {
	                                allowed = !startsWithZero;
	                            } else {
	                                allowed = newText.indexOf('.') == newText.lastIndexOf('.') && (startsWithVZERODOT || !startsWithZero);
	                            }
	                        } else {
	                            allowed = this.matchesException(newText);
	                        }

	                        break;

	                    case 2:
	                    case 4:
	                        // Digits only. A leading zero, including a lone "0", is rejected, and
	                        // text that fails the pattern is accepted only through an exception
	                        // entry.
	                        if (this.isValidNumber(newText, false)) {
	                            if (newText.indexOf('.') == -1) {
	                                allowed = !startsWithZero;
	                            }
	                        } else {
	                            allowed = this.matchesException(newText);
	                        }

	                        break;

	                    default:
	                        allowed = true;
	                        break;
	                }
	            } else {
	                allowed = true;
	            }
	        }

	        // The length limit applies to the comma-free text, before formatNumber adds
	        // separators.
	        if (allowed && (maxLength <= 0 || newText.length() <= maxLength)) {
	            s.replace(0, s.length(), newText);
	            // The caret goes after the inserted text when minusLength is positive, otherwise
	            // to the insertion point.
	            int selection = offsetStart + (minusLength > 0 ? textLength : 0);
	            if (selection < 0) {
	                selection = 0;
	            } else if (selection > s.length()) {
	                selection = s.length();
	            }

	            Selection.setSelection(s, selection, selection);

	            if (isComposition && this.inputConnection != null) {
	                this.inputConnection.setComposingRegion(offsetStart, offsetStart + effectiveText.length());
	            }

	            return true;
	        }

	        return false;
	    }

		    /**
		     * Without an owner this returns the sentinel, which insertText treats as no limit.
		     */
		    private int getMaxChar() {
	        return (this.owner != null) ? this.owner.maxChar : Integer.MIN_VALUE;
	    }

	    private boolean getShowComma() {
		    return this.owner != null ? this.owner.showComma : false;
	    }

	    private int getInputTypes() {
	        return this.owner != null ? this.owner.inputType : 0;
	    }

	    private ArrayList<String> getExceptionList() {
	        return this.owner != null ? this.owner.exceptionList : null;
	    }

	    /**
	     * Case-insensitive prefix test: with the entry "N/A", typing "n/" is accepted. Empty text
	     * and an empty or missing list do not match.
	     */
	    public final boolean matchesException(String item) {
	        if (SharedHelpers.isEmpty(item)) return false;
	        ArrayList<String> exceptions = this.getExceptionList();
	        if (exceptions != null && exceptions.size() > 0) {
	            for (String elem : exceptions) {
	                if (elem != null && elem.toLowerCase().startsWith(item.toLowerCase())) {
	                    return true;
	                }
	            }
	        }
	        return false;
	    }

		@Override
		public boolean onCheckIsTextEditor() {
			boolean enabled = this.owner != null ? (this.owner.enabledFlag & this.owner.enableKeyboard) : false; 
			return enabled;
		}
	                
		@Override
		public boolean onKeyPreIme(int keyCode, KeyEvent event) {
			boolean processed = false;		
			if (this.owner != null) {
				CustEditText cust = this.owner.self;
				if (keyCode >= 0 && keyCode == KeyEvent.KEYCODE_BACK) {
					InputMethodManager imm = null;
					if (cust.context != null) imm = (InputMethodManager)cust.context.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null && imm.isAcceptingText()) {
						imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
						this.clearFocus();
					}
					processed = true;
				}
			}
		    return super.onKeyPreIme(keyCode, event) | processed;
		}
		
		/**
		 * Returns the first clip item's text, or "" when there is no clipboard or clip. A non-text
		 * item can yield null, which insertText rejects.
		 */
		private CharSequence getTextFromClipboard() {
			ClipboardManager mgr = null;
			if (this.context != null) mgr = (ClipboardManager)this.context.getSystemService(Context.CLIPBOARD_SERVICE);
	        if (mgr != null) {
	        	ClipData data = mgr.getPrimaryClip();
	        	if (data != null && data.getItemCount() > 0) {
	                ClipData.Item item = data.getItemAt(0); 
	                if (item != null) {
	                	return item.getText();
	                }
	            }
	        }
	        return "";
		}
	
		@Override
		public InputConnection onCreateInputConnection (EditorInfo outAttrs) {
		    // Adds a fixed flag to the IME options. A new connection is created and stored on
		    // every call.
		    outAttrs.imeOptions = this.getImeOptions() | 0x10000000;
		    outAttrs.inputType = this.getInputType();
	    
			this.inputConnection = new InnerEditInputConnection(this, this, true);
			return this.inputConnection;
		}	
	
		/**
		 * Paste goes through insertText with the caret placed after the pasted text. Every other
		 * item goes to super. Whatever the item, the text is then reformatted and true is
		 * returned.
		 */
		@Override
		public boolean onTextContextMenuItem(int id) {
		    CharSequence text = getTextFromClipboard();
		    switch (id) {
		        case android.R.id.paste:
		            this.insertText(this.getEditableText(), text, 1, false);
		        	break;
		        default:
		            super.onTextContextMenuItem(id);
		            break;
		    }	    
			this.formatNumber(this.getEditableText());	
		
		    return true;
		}
		@Override
		public boolean performLongClick() {
			// Focus is taken before the long click so the selection menu acts on this field.
			this.requestFocus();
			return super.performLongClick();
		}
	
		/**
		 * Ordinals 1 to 4 ignore the requested type. For others, a type without the number bits
		 * gains the text class and no suggestions. TYPE_CLASS_PHONE contains those bits and stays
		 * as given.
		 */
		@Override
		public void setInputType(int type) {
		    // the keyboard type follows the position of the edit mode
		    switch (this.getEditMode().ordinal()) {
			    case 1:
			        type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			        break;
		        
			    case 2:
			        type = InputType.TYPE_CLASS_NUMBER;
			        break;
		        
			    case 3:
			        type = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
			        break;
		        
			    case 4:
			        type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			        break;
		        
			    default:
			        if ((type & InputType.TYPE_CLASS_NUMBER) != InputType.TYPE_CLASS_NUMBER) { 
			            type |= InputType.TYPE_CLASS_TEXT
			                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			        }
			        break;
			}
		    super.setInputType(type);
		}

		@Override
		public void setText(CharSequence text, TextView.BufferType type) {
		    // The buffer is null while the TextView superclass is still being built, and then text
		    // goes to super unchecked.
		    Editable s = this.getEditableText();
			if (s != null) {
				if (text != null) {
					// Marks the whole existing text as composing so insertText replaces it rather
					// than inserting beside it.
					if (s.length() > 0) BaseInputConnection.setComposingSpans(s);
					this.insertText(s, text, 1, false);
					this.formatNumber(s);
				}
		    }
			// Shows the checked buffer. When insertText rejects the text, the previous content
			// stays.
			super.setText(s != null ? s : text, TextView.BufferType.EDITABLE);
		}	
	
		/**
		 * The argument is not read. The limit comes from the owner, and the current text is run
		 * through setText again, so text longer than a new limit fails the check and is left as it
		 * was.
		 */
		public void setMaxChar(int maxChar) {
			this.setText(this.getEditableText());
		}
	}
}
