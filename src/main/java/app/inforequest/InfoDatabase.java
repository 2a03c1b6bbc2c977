/*
 * Holds one process-wide helper and writable SQLite database, opened on the first getInstance
 * call; the method is synchronized so concurrent first callers share one instance, and setting
 * instance to null makes the next call reopen.
 */
package app.inforequest;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class InfoDatabase {
    public static InfoDatabase instance;
    public InfoResponseDbHelper helper;
    public SQLiteDatabase database;

    public InfoDatabase(Context context) {
        this.helper = new InfoResponseDbHelper(context);
        this.database = this.helper.getWritableDatabase();
    }

    public static synchronized InfoDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new InfoDatabase(context);
        }
        return instance;
    }
}
