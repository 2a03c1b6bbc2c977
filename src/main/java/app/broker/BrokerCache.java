/*
 * Keeps a broker list in a local file and refreshes it from the network in two steps. A response
 * matching updateRequestId carries a server timestamp. onResponse compares it with lastUpdate and,
 * when the server is newer or no usable cache exists, starts a download tracked by
 * downloadRequestId. A download that parses replaces the cached file and the dirPath tree;
 * otherwise, and on errors, the list is read back from filePath. Finished refreshes report through
 * notifyListener, which also resets loading, changed and serverDate.
 */
package app.broker;

import android.support.v4.media.session.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import app.main.BrokerListHandler;
import app.net.DataCallback;
import app.net.Downloader;
import app.util.DataUtils;

public class BrokerCache implements DataCallback {
    public Downloader downloader;
    public BrokerListHandler listener;
    /**
     * Both ids start at Long.MIN_VALUE; onResponse routes each response by comparing its requestId
     * against these two.
     */
    public long updateRequestId = Long.MIN_VALUE;
    public long downloadRequestId = Long.MIN_VALUE;
    /**
     * lastUpdate is the server time of the last stored download. serverDate keeps the newest
     * timestamp response only until notifyListener clears it.
     */
    public Date lastUpdate = DateUtils.epochDate();
    public Date serverDate = DateUtils.epochDate();
    public boolean loading = false;
    /**
     * Set when a list is written to or read from filePath, passed to the listener, then cleared by
     * notifyListener.
     */
    public boolean changed = false;

    public String url = "";
    public String dirPath;
    public String filePath = "";

    public BrokerCache() {
        downloader = new Downloader(30, false, false);
        downloader.callback = (DataCallback) this;
    }

    @Override
    public void onEvent(long requestId, int progress, Object eventData) {
    }

    @Override
    public void onResponse(long requestId, byte[] data) {
        ArrayList<Broker> loaded = null;
        boolean noNeedLoadApi = false;

        // Timestamp step: the body is decoded as text and parsed with the pattern yyyy/MM/dd
        // HH:mm:ss. An empty body or a null parse result falls through to reporting the cached
        // list.
        if (requestId == updateRequestId) {
            noNeedLoadApi = true;

            Date serverDate = null;

            if ((data != null) && (data.length > 0)) {
                if (data.length > 0) {
                    String serverDateString = DataUtils.bytesToString(data);
                    serverDate = DataUtils.parseDate(serverDateString, "yyyy/MM/dd HH:mm:ss", 0);
                }
                this.serverDate = serverDate;

                if (serverDate != null) {
                    boolean needLoadApi = true;

                    // Only download the list again when the server copy is newer than the cached one
                    if ((lastUpdate != null)) {
                        // The cache only counts when it parses to at least one broker; an empty or
                        // unreadable file forces a download even when lastUpdate is set.
                        ArrayList<Broker> cached = loadCached();

                        if ((cached != null) && (cached.size() > 0)) {
                            // Date.after is strict, so an equal server timestamp keeps the cached
                            // list.
                            needLoadApi = serverDate.after(this.lastUpdate) ? true : false;
                        } else {
                            needLoadApi = true;
                        }
                    }

                    if (needLoadApi) {
                        if (downloader != null) {
                            // Starts the full list download; its response is recognised later by
                            // this downloadRequestId.
                            downloadRequestId = downloader.download(url, "?os=Android");
                            // When true, reporting is left to the download response; when false,
                            // the cached list is also reported below.
                            noNeedLoadApi = updateRequestId != Long.MIN_VALUE;
                        } else {
                            noNeedLoadApi = false;
                        }
                    } else {
                        noNeedLoadApi = false;
                    }
                } else {
                    noNeedLoadApi = false;
                }
            } else {
                noNeedLoadApi = false;
            }

            // Reports the cached list right away when the flag says no download result is awaited.
            if (!noNeedLoadApi) {
                loaded = loadCached();
                notifyListener(loaded);
            }
        } else if (requestId == downloadRequestId) {
            // A download counts only if BrokerListParser accepts it, reaches the closing
            // BrokerList tag (started) and yields at least one broker.
            ArrayList<Broker> brokers = null;

            if ((data != null) && (data.length > 0)) {
                BrokerListParser brokerListParser = new BrokerListParser();
                if (brokerListParser.parse(data) && brokerListParser.started) {
                    brokers = brokerListParser.brokers;
                }
            }

            if ((brokers != null) && (brokers.size() > 0)) {
                // The old file and the whole dirPath tree are removed first, then the raw
                // downloaded bytes are written as the new cache. A write error is only printed;
                // the parsed list is still reported.
                deleteFiles();

                if ((data != null) && (filePath != null) && (filePath.length() > 0)) {
                    File outFile = new File(filePath);
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(outFile);
                        fos.write(data);
                        changed = true;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // Adopts the timestamp that triggered this download as the cache's time.
                lastUpdate = serverDate;
            } else {
                // An empty or unparsable download falls back to whatever the cached file holds.
                brokers = loadCached();
            }

            notifyListener(brokers);
        }
    }

    @Override
    public void onError(long requestId, int nError, String err) {
        // Any failed request, timestamp or download alike, reports the cached list instead.
        notifyListener(loadCached());
    }

    /**
     * Returns null when no bytes are read, or the bytes fail to parse or lack a closing BrokerList
     * tag. A successful read sets changed.
     */
    public ArrayList<Broker> loadCached() {
        byte[] data = DataUtils.readFileBytes(filePath);
        if ((data != null) && (data.length > 0)) {
            BrokerListParser brokerListParser = new BrokerListParser();
            if (brokerListParser.parse(data) && brokerListParser.started) {
                ArrayList<Broker> brokers = brokerListParser.brokers;
                changed = true;
                return brokers;
            }
        }
        return null;
    }

    /**
     * The listener, if set, receives a list built anew here, which is never null and is empty when
     * originalList is null or empty.
     */
    public final void notifyListener(ArrayList<Broker> originalList) {
        ArrayList<Broker> finalList;
        if ((originalList != null) && (originalList.size() > 0)) {
            finalList = new ArrayList<Broker>();
            if (originalList.size() > 0) {
                for (final Broker broker : originalList) {
                    if (!broker.enabled)
                        finalList.add(broker);
                }
            }
        } else {
            finalList = new ArrayList<Broker>();
        }

        if (listener != null) {
            listener.onBrokersLoaded(finalList, lastUpdate, changed);
        }

        // Reset only after the callback, so the listener still sees this round's changed flag and
        // the next round starts clear.
        loading = false;
        changed = false;
        serverDate = null;
    }

    /**
     * Removes the file at filePath, then everything under dirPath via DataUtils.deleteRecursively.
     * Null or empty paths are skipped, and delete results are ignored.
     */
    public void deleteFiles() {
        if ((filePath != null) && (filePath.length() > 0)) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
        if ((dirPath != null) && (dirPath.length() > 0)) {
            File dirFile = new File(dirPath);
            DataUtils.deleteRecursively(dirFile);
        }
    }
}
