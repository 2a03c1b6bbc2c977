/*
 * Receives the result of the image picker launched for a page upload and passes the chosen URIs to
 * the WebView callback stored on BrowserFragment. It then clears that callback so each request is
 * answered once.
 */
package app.browser;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class FileChooserResultHandler implements ActivityResultCallback {
    public final BrowserFragment fragment;

    public FileChooserResultHandler(BrowserFragment browserFragment) {
        this.fragment = browserFragment;
    }

    @Override
    // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        BrowserFragment browserFragment = this.fragment;
        ActivityResult activityResult = (ActivityResult) obj;
        int resultCode = activityResult.getResultCode();
        Intent intent = activityResult.getData();
        // A result that arrives with no pending callback is dropped.
        if (browserFragment.fileCallback != null) {
            Uri[] uriArr = null;
            // A result code other than -1, or a missing intent, answers null, which the WebView
            // takes as a cancelled choice.
            if (resultCode != -1 || intent == null) {
                browserFragment.fileCallback.onReceiveValue(null);
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    uriArr = new Uri[clipData.getItemCount()];
                    for (int i2 = 0; i2 < clipData.getItemCount(); i2++) {
                        uriArr[i2] = clipData.getItemAt(i2).getUri();
                    }
                }
                // A single data URI replaces any clip list, so when both are present the page gets
                // a one-element array.
                if (dataString != null) {
                    uriArr = new Uri[]{Uri.parse(dataString)};
                }
                browserFragment.fileCallback.onReceiveValue(uriArr);
            }
            browserFragment.fileCallback = null;
        }
    }
}
