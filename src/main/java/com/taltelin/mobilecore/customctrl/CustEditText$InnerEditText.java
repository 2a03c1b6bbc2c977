package com.taltelin.mobilecore.customctrl;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.media.i_2;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import dispatch.LabelKeys;

import app.ui3.ClearButtonWatcher;
import app.ui3.EditTextInputType;
import app.ui3.InnerEditKeyListener;
import ui.InnerInputConnection;
import app.ui3.SelectionActionModeCallback;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Locale;

public class CustEditText$InnerEditText extends EditText {
	public LabelKeys owner = null;
	public Context context = null;
	public InnerInputConnection inputConnection = null;
	public ActionMode actionMode = null;
	public boolean suppressWatcher = false;
	public boolean internalChange = false; 
	public String lastText = "";

	public CustEditText$InnerEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Listeners are attached in the constructor, before the owner link exists, so they must
		// tolerate a null owner.
		this.addTextChangedListener(new ClearButtonWatcher(this, 0));
		this.setOnKeyListener(new InnerEditKeyListener(this));
		this.setCustomSelectionActionModeCallback(new SelectionActionModeCallback(this));
	}
	
	// deletes around the caret (or the selection) ignoring the grouping commas
	public static boolean handleDeletion(CustEditText$InnerEditText self, Editable s, int start, int count) {
        if (s == null || s.length() == 0) {
            return false;
        }

        // Commas are removed first so positions below refer to digits only.
        self.stripCommas(s);

        int originalLength = s.length();
        int commasBeforeStart = self.countCommasBeforeCaret(s, false);
        int commasBeforeEnd = self.countCommasBeforeCaret(s, true);
        // Selection offsets are shifted back by the commas before them to match the comma-free
        // text.
        int selectionStart = Selection.getSelectionStart(s) - (self.isCommaFormatted() ? commasBeforeStart : 0);
        int selectionEnd = Selection.getSelectionEnd(s) - (self.isCommaFormatted() ? commasBeforeEnd : 0);
        boolean isCaret = selectionStart == selectionEnd;
        if (selectionStart > selectionEnd) {
            int temp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = temp;
        }

        int del = start;
        // Deleting the digit after "0." removes the auto-inserted "0." whole. Example: caret at 2
        // with start 1 becomes del 2, clearing both characters.
        if (originalLength == 2 && s.toString().equals("0.") && del == 1) {
            del = 2;
        }

        // For a bare caret, start chars before and count chars after are removed; a real selection
        // is deleted as it is.
        selectionStart -= (isCaret ? del : 0);
        if (selectionStart < 0) selectionStart = 0;

        selectionEnd += (isCaret ? count : 0);
        if (selectionEnd > originalLength) selectionEnd = originalLength;

        boolean modified = false;
        if (selectionStart != selectionEnd) {
            s.delete(selectionStart, selectionEnd);
            modified = true;
        }

        // The caret ends where the deleted range began, and the owner is notified even when
        // nothing was removed.
        Selection.setSelection(s, selectionStart, selectionStart);

        if (self.owner != null) {
            self.owner.onValueChanged(self, s.toString());
        }

        return modified;
	}

	public CustEditText getCustEditText() {
		return this.owner != null ? ((CustEditText)this.owner.target).self : null;
	}

    private EditTextInputType getEditMode() {
        EditTextInputType default_value = EditTextInputType.Normal;
        return (this.owner != null) ? ((CustEditText)this.owner.target).editMode : default_value;
    }

    public final void stripCommas(Editable s) {
        if (s == null) return;
        if (!this.isCommaFormatted()) return;
        if (s.length() <= 0) return;

        String input = s.toString();
        String stripped = "";
        // Splitting on "," and joining drops every comma. Example: "1,234,5" becomes "12345".
        for (String part : input.split(",")) {
            stripped += part;
        }

        replaceKeepingSelection(s, stripped);
    }

    public final void formatNumber(Editable s) {
        if (s != null) {
            this.stripCommas(s);

            if (this.isCommaFormatted() && s.length() > 0) {
                String input = s.toString();
                boolean trailingDot = input.contains(".");

                // Only the integer part is grouped; the dot and the digits after it are appended
                // unchanged.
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
                        // RoundingMode.DOWN keeps the integer part from rounding up when
                        // formatted.
                        decimalFormat.setRoundingMode(RoundingMode.DOWN);
                        decimalFormat.applyPattern(i_2.G("#,##0") ? "0.#" : "#,##0");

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

        // The owner is told only when the text differs from the last reported value, so repeated
        // formatting does not fire duplicate changes.
        if (s != null && !s.toString().equals(this.lastText)) {
            this.lastText = s.toString();
            if (this.owner != null) {
                this.owner.onValueChanged(this, s.toString());
            }
        }
    }

    public final boolean isValidNumber(String value, boolean allowDecimal) {
        if (i_2.G(value)) return true;
        // With decimals allowed, a leading digit is required, at most one dot, any digits after
        // it; an empty value always passes.
        String pattern = allowDecimal ? "^\\d+\\.?\\d*$" : "^[0-9]*$";
        return value.matches(pattern);
    }

    public final int countCommasBeforeCaret(Editable s, boolean selection) {
        int index = selection ? Selection.getSelectionEnd(s) : Selection.getSelectionStart(s);
        if (index < 0) {
            index = 0;
        }

        String text = s.subSequence(0, index).toString();
        String[] parts = text.split(",");
        boolean endsComma = text.endsWith(",");

        // Counts commas in the text before the caret. Example: "1,234,5" up to its end splits into
        // 3 parts, giving 2.
        return parts.length - (endsComma ? 0 : 1);
    }

    public final int mapCaretToFormatted(Editable s, String formatted, boolean selection) {
        int caret = s.subSequence(0, selection ? Selection.getSelectionEnd(s) : Selection.getSelectionStart(s)).toString().length();
        int commas = 0;
        int length = 0;

        // Counts the commas the formatted text places before the old caret position. Example:
        // caret 4 in "1234" against "1,234" gives 1.
        for (String part : formatted.split(",")) {
            length += part.length();
            if (length < caret) {
                commas++;
            }
        }

        return commas;
    }

    public final boolean isCommaFormatted() {
        boolean flag1 = this.getShowComma();
        boolean flag2 = false;

        if (flag1) {
            EditTextInputType mode = this.getEditMode();
            // Commas apply only when showComma is on and the mode is numeric; text and password
            // modes never get them.
            flag2 = mode == EditTextInputType.NumberOnly
                    || mode == EditTextInputType.NumberWithDot
                    || mode == EditTextInputType.NumberWithDotAs000;
        }

        return flag2;
    }

    public final void replaceKeepingSelection(Editable s, String result) {
        if (result == null) return;

        int startOffset;
        int endOffset;

        // Text that has commas is being stripped, so the caret moves left; text without commas is
        // being formatted, so it moves right.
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

        // Offsets are clamped to the new text so the selection can never exceed its length.
        if (start < 0) start = 0;
        else if (start > resultLength) start = resultLength;

        if (end < 0) end = 0;
        else if (end > resultLength) end = resultLength;

        s.replace(0, s.length(), result);
        Selection.setSelection(s, start, end);
    }

    public final boolean insertText(Editable s, CharSequence text, int minusLength, boolean isComposition) {
        if (text == null) {
            return false;
        }

        int textLength = text.length();
        EditTextInputType mode = this.getEditMode();
        this.stripCommas(s);

        StringBuilder result = new StringBuilder(s);
        int originalLength = result.length();

        // An active composition is replaced in preference to the selection, and its spans are
        // dropped before the text is rebuilt.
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

        // A reversed range collapses to its end.
        if (offsetStart > offsetEnd) {
            offsetStart = offsetEnd;
        }

        CharSequence effectiveText = text;
        // In NumberWithDotAs000 mode a typed dot becomes three zeros.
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
            // In NumberWithDot mode a lone "0" or "." becomes "0." and a leading dot gets a zero
            // prepended.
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
                                // A leading zero is only accepted as "0." with a single dot; "012"
                                // and "1.2.3" are rejected.
                                allowed = newText.indexOf('.') == newText.lastIndexOf('.') && (startsWithVZERODOT || !startsWithZero);
                            }
                        } else {
                            // Text that is not a number is still accepted if it is a prefix of an
                            // exception entry.
                            allowed = this.matchesException(newText);
                        }

                        break;

                    case 2:
                    case 4:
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

        // A maxChar of zero or less, including DEFAULT_VALUE, means no length limit.
        if (allowed && (maxLength <= 0 || newText.length() <= maxLength)) {
            s.replace(0, s.length(), newText);
            // The caret moves past the inserted text only when minusLength is positive; otherwise
            // it stays at the insertion start.
            int selection = offsetStart + (minusLength > 0 ? textLength : 0);
            if (selection < 0) {
                selection = 0;
            } else if (selection > s.length()) {
                selection = s.length();
            }

            Selection.setSelection(s, selection, selection);

            // During IME composition the inserted text is marked as the new composing region.
            if (isComposition && this.inputConnection != null) {
                this.inputConnection.setComposingRegion(offsetStart, offsetStart + effectiveText.length());
            }

            return true;
        }

        return false;
    }

	    private int getMaxChar() {
        return (this.owner != null) ? ((CustEditText)this.owner.target).maxChar : Integer.MIN_VALUE;
    }

    private boolean getShowComma() {
	    return this.owner != null ? ((CustEditText)this.owner.target).showComma : false;
    }

    private int getInputTypes() {
        return this.owner != null ? ((CustEditText)this.owner.target).inputType : 0;
    }

    private ArrayList<String> getExceptionList() {
        return this.owner != null ? ((CustEditText)this.owner.target).exceptionList : null;
    }

    public final boolean matchesException(String item) {
        if (i_2.G(item)) return false;
        ArrayList<String> exceptions = this.getExceptionList();
        if (exceptions != null && exceptions.size() > 0) {
            for (String elem : exceptions) {
                // Matching is a case-insensitive prefix test, so a partly typed exception word is
                // accepted.
                if (elem != null && elem.toLowerCase().startsWith(item.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

	@Override
	public boolean onCheckIsTextEditor() {
		// The field reports itself as a text editor only when attached to an owner that is enabled
		// and allows the keyboard.
		boolean enabled = this.owner != null ? (((CustEditText)this.owner.target).enabledFlag & ((CustEditText)this.owner.target).enableKeyboard) : false; 
		return enabled;
	}
	                
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		boolean processed = false;		
		if (this.owner != null) {
			CustEditText cust = ((CustEditText)this.owner.target).self;
			// Back hides an open keyboard and drops focus; the key counts as handled even when no
			// keyboard was showing.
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
		
	private CharSequence getTextFromClipboard() {
		ClipboardManager mgr = null;
		if (this.context != null) mgr = (ClipboardManager)this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (mgr != null) {
        	ClipData data = mgr.getPrimaryClip();
        	if (data != null && data.getItemCount() > 0) {
                ClipData.Item item = data.getItemAt(0); 
                if (item != null) {
                	CharSequence text = item.getText();
                	return text;
                }
            }
        }
        return "";
	}
	
	@Override
	public InputConnection onCreateInputConnection (EditorInfo outAttrs) {
	    // The extra flag is ORed into the IME options for every connection this field creates.
	    outAttrs.imeOptions = this.getImeOptions() | 0x10000000;
	    outAttrs.inputType = this.getInputType();
	    
		// A fresh connection is kept each time so insertText can update its composing region.
		this.inputConnection = new InnerInputConnection(this, this, true);
		return this.inputConnection;
	}	
	
	@Override
	public boolean onTextContextMenuItem(int id) {
	    CharSequence text = getTextFromClipboard();
	    switch (id) {
	        // Paste goes through insertText so pasted text is validated and limited like typed
	        // text.
	        case android.R.id.paste:
	            this.insertText(this.getEditableText(), text, 1, false);
	        	break;
	        default:
	            super.onTextContextMenuItem(id);
	            break;
	    }	    
		// Every context menu action is followed by a formatting pass, and true is always returned.
		this.formatNumber(this.getEditableText());	
		
	    return true;
	}
	@Override
	public boolean performLongClick() {
		this.requestFocus();
		return super.performLongClick();
	}
	
	@Override
	public void setInputType(int type) {
	    // the keyboard type follows the position of the edit mode
	    switch (this.getEditMode().ordinal()) {
		    case 1:
		        // Ordinals 1 and 4 give a decimal number pad, 2 plain digits, 3 a password field;
		        // other modes keep the given type, adding text flags unless it is numeric.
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
	    Editable s = this.getEditableText();
		if (s != null) {
			if (text != null) {
				// Existing text is marked as composing so insertText replaces it whole instead of
				// inserting at the caret.
				if (s.length() > 0) BaseInputConnection.setComposingSpans(s);
				this.insertText(s, text, 1, false);
				this.formatNumber(s);
			}
	    }
		// When an editable exists, the validated buffer is what gets set; input that insertText
		// rejected leaves the old text.
		super.setText(s != null ? s : text, TextView.BufferType.EDITABLE);
	}	
	
	public void setMaxChar(int maxChar) {
		// Reapplying the current text runs it through insertText with the new limit from the
		// owner; the argument itself is not read here.
		this.setText(this.getEditableText());
	}
}
