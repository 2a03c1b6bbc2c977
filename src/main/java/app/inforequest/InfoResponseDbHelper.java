/*
 * Opens the infoResponse.db SQLite file at schema version 1; onCreate runs only when the file is
 * first created and builds the infoResponse table.
 */
package app.inforequest;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InfoResponseDbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "infoResponse.db";

    public InfoResponseDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the row key name CursorAdapter requires, and Create_datetime defaults to the
        // insert time, so an insert needs only RCode, Symbol and Raw.
        db.execSQL("CREATE TABLE infoResponse( _id INTEGER PRIMARY KEY AUTOINCREMENT,RCode INTEGER,Symbol TEXT,Raw TEXT,Create_datetime DATETIME default CURRENT_TIMESTAMP )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }
}
