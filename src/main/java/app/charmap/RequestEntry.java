/*
 * Holds one pending request, keyed by a long id, with a status, a priority, a request type and a
 * creation time; equality compares only the key.
 */
package app.charmap;

import android.support.v4.media.session.DateUtils;

import fix.RequestType;

import java.util.Date;

public class RequestEntry {

  public final long key;
  public int status = Integer.MIN_VALUE;
  public int priority = 1;
  public RequestType type = RequestType.None;
  public Date createdAt = DateUtils.epochDate();

  /**
   * The no-argument form uses Long.MIN_VALUE as its key, so all such entries are equal to one
   * another.
   */
  public RequestEntry() {
    key = Long.MIN_VALUE;
  }

  public RequestEntry(long key, int status,
                      int priority, RequestType type) {
    this.key = key;
    this.status = status;
    this.priority = priority;
    this.type = type;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RequestEntry &&
        ((RequestEntry) o).key == key;
  }
}
