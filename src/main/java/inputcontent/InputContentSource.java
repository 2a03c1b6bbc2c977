/*
 * Declares access to received content: its clip description, content and link URIs, an attached
 * tag, and permission release.
 */
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentSource {
    public abstract ClipDescription getDescription();

    public abstract Object getTag();

    public abstract Uri getContentUri();

    public abstract void releasePermission();

    public abstract Uri getLinkUri();
}
