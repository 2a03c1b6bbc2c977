/*
 * Runs a loop that checks about once a second whether to send a quota and trade-hour status
 * request over the session's transport. A request is needed when the realtime or delayed
 * permission flag disagrees with whether the time from loginTime falls in the matching TimeRange
 * list, or when that time equals resetCount. Sends are spaced by a backoff in seconds, measured
 * from lastStatusTime. The backoff grows by 5 per attempt up to 60, and it drops to 0 once a
 * status time is set and nothing is needed. Without repeating the thread waits 5 seconds and makes
 * one pass; with it, it loops while connectionState stays 2.
 */
package app.quote.session;

import android.support.v4.media.session.AppLog;
import android.support.v4.media.session.CommonHelpers;
import android.support.v4.media.session.DateUtils;

import app.util.DataUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class QuoteMeterThread extends Thread {
    private static final int POLL_INTERVAL_MS = 1000;

    public final StreamClient session;
    public boolean repeating = false;

    public QuoteMeterThread(StreamClient session, String name, boolean repeating) {
        super(name);
        this.session = session;
        this.repeating = repeating;
    }

    @Override
    public void run() {
        StringBuilder sqlQuery;
        String userId;
        String credential;

        // The initial five-second wait applies only to the one-pass mode; the repeating mode
        // starts checking at once.
        if (!this.repeating) {
            try {
                Thread.sleep(5000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        do {
            StreamClient current = this.session;

            // a request is needed when a permission no longer matches its trading window
            boolean realtimeAllowed = current.realtimeAllowed;
            // A time of zero or below skips the range scan, so inRealtimeRange stays false.
            int now = DataUtils.formatTimeAsInt(current.loginTime, current.protocolVersion);
            boolean inRealtimeRange = false;
            ArrayList ranges = current.pendingSnapshots;
            if (ranges != null && ranges.size() > 0 && now > 0) {
                Iterator iterator = current.pendingSnapshots.iterator();
                while (iterator.hasNext()) {
                    if (((TimeRange) iterator.next()).isInRange(now)) {
                        inRealtimeRange = true;
                        break;
                    }
                }
            }

            boolean changed;
            // The delayed ranges are checked only when the realtime flag already agrees with its
            // window; a realtime mismatch alone sets changed.
            if (realtimeAllowed == inRealtimeRange) {
                boolean delayedAllowed = current.delayedAllowed;
                int nowDelayed = DataUtils.formatTimeAsInt(current.loginTime, current.protocolVersion);
                boolean inDelayedRange = false;
                ArrayList delayedRanges = current.pendingUnregs;
                if (delayedRanges != null && delayedRanges.size() > 0 && nowDelayed > 0) {
                    Iterator iterator = current.pendingUnregs.iterator();
                    while (iterator.hasNext()) {
                        if (((TimeRange) iterator.next()).isInRange(nowDelayed)) {
                            inDelayedRange = true;
                            break;
                        }
                    }
                }
                changed = delayedAllowed != inDelayedRange;
            } else {
                changed = true;
            }

            boolean needRequest;
            if (!changed) {
                int nowReset = DataUtils.formatTimeAsInt(current.loginTime, current.protocolVersion);
                int resetCount;
                // Example: nowReset 930 with resetCount 930 needs a request, but resetCount 0
                // never does; resetCount is read only when nowReset is positive.
                needRequest = nowReset > 0 && (resetCount = current.resetCount) > 0 && nowReset == resetCount;
            } else {
                needRequest = true;
            }

            boolean allowRequest;
            // While lastStatusTime is unset, a send is allowed at once. Otherwise the elapsed
            // milliseconds must exceed backoff seconds: backoff 10 needs more than 10000 ms.
            if (!DateUtils.isUnset(current.lastStatusTime)) {
                long elapsed = DateUtils.currentDate().getTime() - current.lastStatusTime.getTime();
                AppLog.debug("g", "isAllowQMRequest: %d, reqInterval:%d", elapsed, current.backoff * 1000);
                allowRequest = elapsed > current.backoff * 1000;
            } else {
                allowRequest = true;
            }

            AppLog.debug("g", "bNeedReq: %s, bAllowReq: %s ", needRequest ? "Y" : "N", allowRequest ? "Y" : "N");

            // Once a status time exists and nothing needs requesting, backoff returns to 0, so the
            // next needed request passes the gate at once.
            if (!DateUtils.isUnset(this.session.lastStatusTime) && !needRequest) {
                this.session.backoff = 0;
            } else if (allowRequest) {
                current = this.session;
                // Only a session in state 2 that has a transport sends, but the backoff below
                // still grows when nothing is sent.
                if (current.connectionState == 2 && current.transport != null) {
                    userId = current.userId;
                    credential = current.credential;
                    sqlQuery = new StringBuilder();
                    String base = current.extraParams;
                    // extraParams, userId and credential must all be non-empty; otherwise the
                    // builder stays empty and the isEmpty check skips the send.
                    if (base != null && base.length() > 0 && userId != null && userId.length() > 0 && credential != null && credential.length() > 0) {
                        Locale locale = Locale.US;
                        sqlQuery.append(String.format(locale, "%s?case=%s", current.extraParams, "1"));
                        sqlQuery.append(String.format(locale, "&userid=%s", userId));
                        sqlQuery.append(String.format(locale, "&sessionid=%s", credential));
                        sqlQuery.append(String.format(locale, "&market=%s", "92"));
                        sqlQuery.append(String.format(locale, "&requesttype=%s", "10"));
                        sqlQuery.append(String.format(locale, "&getquota=%s", "Y"));
                        sqlQuery.append(String.format(locale, "&quote3=%s", "N"));
                        sqlQuery.append(String.format(locale, "&gettradehour=%s", "Y"));
                    }

                    String request = sqlQuery.toString();
                    if (!android.support.v4.media.SharedHelpers.isEmpty(request)) {
                        current.statusRequestId = current.transport.request(request, "", 0);
                        AppLog.debug("g", chart.StringConcat.concat("quoteMeterTimer[sendRequest]: ", current.extraParams));
                        long requestId = current.statusRequestId;
                        // lastStatusTime is stamped only for a positive request id, so a failed
                        // send leaves the earlier time, or none, for the gate to measure from.
                        if (requestId != Long.MIN_VALUE && requestId > 0L) {
                            current.lastStatusTime = DateUtils.currentDate();
                        }
                    }
                }

                // back off by 5 seconds per request, up to 60
                current = this.session;
                // Example: 0 becomes 5, 55 becomes 60, and 60 stays 60.
                int backoff = current.backoff;
                int next = 60;
                if (backoff < 60) {
                    next = backoff + 5;
                }
                current.backoff = next;
            }

            long sleep = POLL_INTERVAL_MS;
            try {
                Thread.sleep(sleep);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (this.repeating && this.session.connectionState == 2);

    }
}
