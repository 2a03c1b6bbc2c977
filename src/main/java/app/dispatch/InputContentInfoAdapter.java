/*
 * Adapts the platform InputContentInfo to InputContentSource: it wraps one passed in as a plain
 * Object or builds one from URIs, and each interface method forwards to that one wrapped instance.
 */
package app.dispatch;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

import inputcontent.InputContentSource;

/**
 * Content a keyboard commits, read through the platform InputContentInfo (API 25 and above).
 */
public final class InputContentInfoAdapter implements InputContentSource {
    public final InputContentInfo info;

    /**
     * The cast is unchecked, so an argument of any other class throws ClassCastException here.
     */
    public InputContentInfoAdapter(Object inputContentInfo) {
        this.info = (InputContentInfo) inputContentInfo;
    }

    public InputContentInfoAdapter(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }

    @Override
    public ClipDescription getDescription() {
        return info.getDescription();
    }

    /**
     * Returns the wrapped platform object itself, so a caller can get back what the Object
     * constructor took.
     */
    @Override
    public Object getTag() {
        return info;
    }

    @Override
    public Uri getContentUri() {
        return info.getContentUri();
    }

    @Override
    public void releasePermission() {
        info.releasePermission();
    }

    @Override
    public Uri getLinkUri() {
        return info.getLinkUri();
    }
}
