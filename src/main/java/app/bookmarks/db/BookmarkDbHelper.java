/*
 * Opens bookmarks.db at version 1 and creates its only table, bookmarks, on first use. Any version
 * change in either direction drops that table and builds it again empty, so all stored rows are
 * lost.
 */
package app.bookmarks.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookmarkDbHelper extends SQLiteOpenHelper{

    private static final String DATABASE_CREATE = "CREATE TABLE bookmarks ( " +
            "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT, pass TEXT, type INTEGER, " +
            "id_fk INTEGER, id_data INTEGER,  sort_data INTEGER " +
            ")";

    private static final String DATABASE_NAME = "bookmarks.db";
    private static final int DATABASE_VERSION = 1;

    public BookmarkDbHelper(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(DATABASE_CREATE);
    }

    @Override public void onUpgrade(SQLiteDatabase sqLiteDatabase, int version1, int version2) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS bookmarks");
        onCreate(sqLiteDatabase);
    }

    /**
     * Without this override SQLiteOpenHelper throws on a downgrade; routing the downgrade to
     * onUpgrade rebuilds the table instead.
     */
    @Override public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        onUpgrade(sqLiteDatabase, oldVersion, newVersion);
    }
}
