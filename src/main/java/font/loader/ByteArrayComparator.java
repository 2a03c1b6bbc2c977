/*
 * Orders byte arrays by length, shorter first, then by the first differing byte, compared as
 * signed values.
 */
package font.loader;

import java.util.Comparator;

public class ByteArrayComparator implements Comparator
{

    public ByteArrayComparator()
    {
    }

    /**
     * Both arguments must be byte arrays; e.g. {1,2} sorts before {0,0,0}, and {1,-1} before {1,2}
     * because bytes are signed.
     */
    public int compare(Object left, Object right)
    {
        byte leftBytes[] = (byte[])left;
        byte rightBytes[] = (byte[])right;
        if (leftBytes.length != rightBytes.length)
            return leftBytes.length - rightBytes.length;
        for (int i = 0; i < leftBytes.length; i++)
            if (leftBytes[i] != rightBytes[i])
                return leftBytes[i] - rightBytes[i];

        return 0;
    }
}
