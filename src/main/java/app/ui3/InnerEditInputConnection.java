/*
 * Input connection that sends an IME's text and key events to a CustEditText.InnerEditText, which
 * inserts, deletes and formats the number in its editable. Committed text, deletions and handled
 * key-ups call insertText or handleDeletion and run formatNumber only when these report a change,
 * while composing text is inserted without formatting. beginBatchEdit and endBatchEdit keep
 * batchDepth, so finishComposingText can set internalChange inside a batch and leave the format to
 * endBatchEdit. Most other calls go to BaseInputConnection, which works on the editable returned
 * by getEditable.
 */
package app.ui3;

import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.CorrectionInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;

import com.taltelin.mobilecore.customctrl.CustEditText;

// Routes IME input and key events through the inner edit text
public class InnerEditInputConnection extends BaseInputConnection {

    public final CustEditText.InnerEditText editText;

    /**
     * Count of open batch edits; endBatchEdit never lets it drop below zero, so an unmatched end
     * leaves it at zero.
     */
    private int batchDepth;

    public InnerEditInputConnection(CustEditText.InnerEditText textEdit, View targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        editText = textEdit;
    }

    @Override
    public boolean beginBatchEdit() {
        batchDepth++;
        return super.beginBatchEdit();
    }

    @Override
    public boolean clearMetaKeyStates(int states) {
        return super.clearMetaKeyStates(states);
    }

    @Override
    public boolean commitCompletion(CompletionInfo text) {
        return super.commitCompletion(text);
    }

    @Override
    public boolean commitCorrection(CorrectionInfo correctionInfo) {
        return super.commitCorrection(correctionInfo);
    }

    @Override
    public boolean commitText(CharSequence text, int newCursorPosition) {
        // insertText's last argument is false here and true in setComposingText; this method
        // returns true even when nothing was inserted.
        if (editText.insertText(getEditable(), text, newCursorPosition, false))
            editText.formatNumber(getEditable());

        return true;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
		// Formats only when handleDeletion reports a change. The call always reports success.
		if (CustEditText.InnerEditText.handleDeletion(editText, getEditable(), beforeLength, afterLength))
			editText.formatNumber(getEditable());
        return true;
    }

    @Override
    public boolean endBatchEdit() {
        boolean result = super.endBatchEdit();
        if (batchDepth > 0) batchDepth--;

        // Any endBatchEdit clears suppressWatcher, whatever depth is left.
        if(editText.suppressWatcher) {
            editText.suppressWatcher = false;
        }

        // This flag is set by finishComposingText inside a batch. Formatting therefore waits
        // until the batch ends.
        if(editText.internalChange) {
            // The deferred format runs at the first endBatchEdit after the deferral, even an inner
            // one of nested batches, not only when batchDepth reaches zero.
            editText.formatNumber(getEditable());
            editText.internalChange = false;
        }

        return result;
    }

    @Override
    public boolean finishComposingText() {
        boolean result = super.finishComposingText();

        // Inside a batch, defers formatting to endBatchEdit; outside one, formats at once.
        if (batchDepth == 0)
            editText.formatNumber(getEditable());
        else
            editText.internalChange = true;

        return result;
    }

    @Override
    public int getCursorCapsMode(int reqModes) {
        return super.getCursorCapsMode(reqModes);
    }

    @Override
    public Editable getEditable() {
        // BaseInputConnection's own methods read and edit through this editable, so the
        // pass-through overrides act on the inner edit text.
        return editText.getEditableText();
    }

    @Override
    public ExtractedText getExtractedText(ExtractedTextRequest request, int flags) {
        // A fresh ExtractedText is filled by the edit text and returned for every request.
        ExtractedText exText = new ExtractedText();
        editText.extractText(request, exText);

        return exText;
    }

    @Override
    public CharSequence getSelectedText(int flags) {
        return super.getSelectedText(flags);
    }

    @Override
    public CharSequence getTextAfterCursor(int n, int flags) {
        return super.getTextAfterCursor(n, flags);
    }

    @Override
    public CharSequence getTextBeforeCursor(int n, int flags) {
        return super.getTextBeforeCursor(n, flags);
    }

    @Override
    public boolean performContextMenuAction(int id) {
        return super.performContextMenuAction(id);
    }

    @Override
    public boolean performEditorAction(int actionCode) {
        return super.performEditorAction(actionCode);
    }

    @Override
    public boolean performPrivateCommand(String action, Bundle data) {
        return super.performPrivateCommand(action, data);
    }

    @Override
    public boolean reportFullscreenMode(boolean enabled) {
        return super.reportFullscreenMode(enabled);
    }

    @Override
    public boolean requestCursorUpdates(int cursorUpdateMode) {
        return super.requestCursorUpdates(cursorUpdateMode);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        boolean changed = false;
        int keyAction = event.getAction();
        int keyCode = event.getKeyCode();
        // getUnicodeChar returns an int; the char cast keeps only its low 16 bits, and 0 means the
        // key produces no character.
        int keyChar = (char) event.getUnicodeChar();

        String insert = String.valueOf((char)keyChar);

        // Only key-up events act; key-down and other actions leave changed false, yet the method
        // still returns true.
        if (keyAction == KeyEvent.ACTION_UP) {
            switch (keyCode) {
                // Arrow cases don't fall through, so a cursor move ends here without formatting.
                case KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    Editable text = getEditable();
                    if (text != null) {
                        if (editText.actionMode != null)
                            editText.actionMode.finish();

                        // Moves the selection end by one and collapses the selection there,
                        // clamped to 0 through the text length. Example: end 5 in a 5-character
                        // text with RIGHT gives 6, clamped to 5.
                        int selection = Selection.getSelectionEnd(text);
                        selection += (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) ? 1 : -1;
                        if (selection < 0) selection = 0;
                        else if (selection > text.length()) selection = text.length();
                        Selection.setSelection(text, selection, selection);
                    }
                }
                case KeyEvent.KEYCODE_DEL -> //BACKSPACE
                        changed = CustEditText.InnerEditText.handleDeletion(editText, getEditable(), 1, 0);
                case KeyEvent.KEYCODE_FORWARD_DEL -> changed = CustEditText.InnerEditText.handleDeletion(editText, getEditable(), 0, 1);
                // Enter goes to the owner's onImeAction with the key code as its second argument;
                // without an owner it is ignored.
                case KeyEvent.KEYCODE_ENTER -> {
                    if (editText.owner != null)
                        editText.owner.onImeAction(editText, keyCode);
                }
                default -> {
                    if (keyChar != 0)
                        changed = editText.insertText(getEditable(), insert, 1, false);
                }
            }
        }

        if (changed) editText.formatNumber(getEditable());

        return true;
    }

    @Override
    public boolean setComposingRegion(int start, int end) {
        return super.setComposingRegion(start, end);
    }

    @Override
    public boolean setComposingText(CharSequence text, int newCursorPosition) {
        // Composing text is inserted without formatting; formatting follows at finishComposingText
        // or at the batch end.
        editText.insertText(getEditable(), text,newCursorPosition, true);
        return true;
    }

    @Override
    public boolean setSelection(int start, int end) {
        return super.setSelection(start, end);
    }
}
