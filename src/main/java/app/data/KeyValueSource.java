package app.data;

import java.util.Iterator;

/** String values by key, plus the raw content they came with. */
public interface KeyValueSource {
    boolean hasKey(String key);

    Iterator keyIterator();

    String getString(String key);

    byte[] getContent();
}
