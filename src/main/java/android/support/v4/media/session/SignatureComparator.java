package android.support.v4.media.session;

import java.util.Comparator;

/**
 * Orders signatures (byte arrays): the shorter first, then by the first differing byte, so that
 * two sorted lists of the same signatures compare equal item by item. It stands beside DateUtils, its
 * only user: a package named fonts would hide Robolectric's fonts/ folder on the test classpath.
 */
public class SignatureComparator implements Comparator<byte[]> {

    @Override
    public int compare(byte[] l, byte[] r) {
        if (l.length != r.length) {
            return l.length - r.length;
        }
        for (int i = 0; i < l.length; i++) {
            if (l[i] != r[i]) {
                return l[i] - r[i];
            }
        }
        return 0;
    }
}
