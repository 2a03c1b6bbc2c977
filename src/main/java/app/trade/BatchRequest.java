/*
 * Holds one batch request: the owning NetworkManager, its own list filled from the given codes, a
 * row range and a direction flag, all set by the constructor. A null codes list throws at
 * codes.size().
 */
package app.trade;

import java.util.ArrayList;

public class BatchRequest {
    public final NetworkManager owner;
    public final ArrayList items;
    public int rowStart = Integer.MIN_VALUE;
    public int rowEnd = Integer.MIN_VALUE;
    public boolean forward = false;

    public BatchRequest(NetworkManager COLUMN, ArrayList codes, int start, int end, boolean fw) {
        this.owner = COLUMN;
        this.items = new ArrayList();
        this.rowStart = start;
        this.rowEnd = end;
        this.forward = fw;
        if (codes.size() > 0) {
            this.items.addAll(codes);
        }
    }
}
