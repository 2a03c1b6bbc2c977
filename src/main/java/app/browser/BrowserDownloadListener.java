/*
 * Turns WebView download requests into DownloadManager jobs, but only for PDF and CSV content. Any
 * other type, or an empty URL, is dropped after the progress bar is hidden. The page's cookies and
 * user agent are carried over so the server sees the same session. The file lands in an EService
 * folder under the public downloads area.
 */
package app.browser;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.media.SharedHelpers;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.widget.ProgressBar;

import java.util.Locale;
import android.view.View;

public class BrowserDownloadListener implements DownloadListener {
    public final BrowserFragment fragment;

    public BrowserDownloadListener(BrowserFragment browserFragment) {
        this.fragment = browserFragment;
    }

    @Override
    // android.webkit.DownloadListener
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        ProgressBar p = this.fragment.viewHolder5.progressBar;
        if (p != null) {
            p.setVisibility(View.INVISIBLE);
        }
        if (SharedHelpers.isEmpty(url)) {
            return;
        }
        String mimeTypeUpper = null;
        if (!SharedHelpers.isEmpty(mimeType)) {
            mimeTypeUpper = mimeType.toUpperCase(Locale.US);
        }
        // The test is on the upper-cased MIME type, so application/pdf and text/csv both match
        // while a bare pdf with no slash does not.
        if (mimeTypeUpper != null && mimeTypeUpper.contains("/") && (mimeTypeUpper.endsWith("PDF") || mimeTypeUpper.endsWith("CSV"))) {
            String cookies = CookieManager.getInstance().getCookie(url);
            // This is the fallback name built from the MIME subtype, so application/pdf gives
            // EService.PDF.
            String defaultFileName = String.format(Locale.US, "EService.%s", mimeTypeUpper.substring(mimeTypeUpper.lastIndexOf(47) + 1));
            String fileName = defaultFileName;
            String u = url.toUpperCase();
            // If the URL itself ends in pdf or csv, its last path segment is used in its original
            // case, so a URL ending in /report.pdf yields report.pdf.
            if (u.contains("/") && (u.endsWith("PDF") || u.endsWith("CSV"))) {
                fileName = url.substring(u.lastIndexOf(47) + 1);
            }
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimeType);
                if (!SharedHelpers.isEmpty(cookies)) {
                    request.addRequestHeader("Cookie", cookies);
                }
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription(this.fragment.appSettings.folderName + "-EService");
                request.setTitle(fileName);
                request.setAllowedOverMetered(true);
                request.setAllowedNetworkTypes(3);
                request.setNotificationVisibility(1);
                // Before Android Q the first argument names the directory directly; from Q on, the
                // standard downloads type plus an EService subpath is used.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    request.setDestinationInExternalPublicDir("/Downloads/EService/", fileName);
                } else {
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/EService/" + fileName);
                }
                ((DownloadManager) this.fragment.getContext().getSystemService("download")).enqueue(request);
                android.support.v4.media.session.AppLog.debug("APP:EServiceVC", "Download - %s", url);
            } catch (Exception e) {
                android.support.v4.media.session.AppLog.warn("APP:EServiceVC", "Download could not be started: %s", e);
            }
        }
    }
}
