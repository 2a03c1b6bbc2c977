package app.net;

import app.util.DataUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * HTTP transport of the sessions. request() makes one call on a worker thread of its own and
 * returns that thread's id as the request id; the body goes to callback.onResponse, a failure to
 * callback.onError: -1001 for a timeout, the HTTP status for a call the server refused, 700 when
 * the connection fails. A subclass reads the body its own way in readBody and learns the end of
 * the body in onResponse(byte[]).
 */
public class Downloader {
    public DataCallback callback;
    public int timeoutSeconds;
    public boolean useCaches;
    public boolean keepAlive;

    public Downloader(int timeoutSeconds, boolean useCaches, boolean keepAlive) {
        this.timeoutSeconds = timeoutSeconds;
        this.useCaches = useCaches;
        this.keepAlive = keepAlive;
        reset();
    }

    /** Gets the downloader ready for its next call; the base keeps no state between calls. */
    public void reset() {
    }

    /**
     * Method 1 posts content as a form; any other method gets url with content as its query.
     * Returns Long.MIN_VALUE when there is no url.
     */
    public long request(final String url, final String content, final int method) {
        if (url == null || url.length() == 0) {
            return Long.MIN_VALUE;
        }
        Thread worker = new Thread("Downloader") {
            @Override
            public void run() {
                perform(getId(), url, content, method);
            }
        };
        worker.start();
        return worker.getId();
    }

    /** Gets url with the query appended. */
    public long download(String url, String query) {
        return request(url, query, 0);
    }

    public final void perform(long requestId, String url, String content, int method) {
        HttpURLConnection connection = null;
        try {
            String target = url;
            if (method != 1 && content != null && content.length() > 0) {
                target = url + (content.startsWith("?") ? "" : "?") + content;
            }
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(this.timeoutSeconds * 1000);
            connection.setReadTimeout(this.timeoutSeconds * 1000);
            connection.setUseCaches(this.useCaches);
            connection.setRequestProperty("Connection", this.keepAlive ? "keep-alive" : "close");
            if (method == 1) {
                byte[] form = content == null ? new byte[0] : DataUtils.toUtf8Bytes(content);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setFixedLengthStreamingMode(form.length);
                OutputStream out = connection.getOutputStream();
                out.write(form);
                out.close();
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                fail(requestId, status, connection.getResponseMessage());
                return;
            }
            InputStream in = connection.getInputStream();
            byte[] body = readBody(connection, in);
            in.close();
            onResponse(body);
            DataCallback cb = this.callback;
            if (cb != null && body != null) {
                cb.onResponse(requestId, body);
            } else if (body == null) {
                fail(requestId, 700, "body could not be read");
            }
        } catch (SocketTimeoutException e) {
            fail(requestId, -1001, e.getMessage());
        } catch (IOException e) {
            fail(requestId, 700, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public final void fail(long requestId, int errorCode, String errorMsg) {
        DataCallback cb = this.callback;
        if (cb != null) {
            cb.onError(requestId, errorCode, errorMsg);
        }
    }

    /** The whole body; null when it cannot be read. */
    public byte[] readBody(HttpURLConnection connection, InputStream in) {
        return DataUtils.readStream(in);
    }

    /** Called with the body once it has been read, before the callback has it. */
    public void onResponse(byte[] response) {
    }
}
