/*
 * Reads and writes the bookmarks table created by BookmarkDbHelper, as the layer that
 * BookmarkManager extends. insertHtmlEntry builds a whole INSERT from quoted literals made by
 * escapeSql. The other writers pass ContentValues and pick rows by _id. Readers return raw Cursors
 * that the caller must close.
 */
package app.bookmarks.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.bookmarks.util.Logger;

import java.util.ArrayList;

@SuppressWarnings({ "WeakerAccess", "all" })
public class BookmarkDao extends BookmarkDbHelper{

    public BookmarkDao(Context context){ super(context); }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        return super.getReadableDatabase();
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    // Inserts the row only if no bookmark with the same title and url exists yet
    public void insertHtmlEntry(String... dataValue){
        // Expects at least seven values in the order title, url, pass, type, id_fk, id_data,
        // sort_data. Each one in the caller's array is replaced by its quoted literal. These calls
        // run before the try, so a null value throws instead of being logged.
        SQLiteDatabase db = this.getWritableDatabase();
        dataValue[0] = escapeSql(dataValue[0]);
        dataValue[1] = escapeSql(dataValue[1]);
        dataValue[2] = escapeSql(dataValue[2]);
        dataValue[3] = escapeSql(dataValue[3]);
        dataValue[4] = escapeSql(dataValue[4]);
        dataValue[5] = escapeSql(dataValue[5]);
        dataValue[6] = escapeSql(dataValue[6]);
        try {
            // The inner SELECT makes one row of literals. NOT EXISTS drops that row when a row
            // with the same title and url is already present, so importing the same file twice
            // adds nothing new.
            db.execSQL("INSERT INTO bookmarks ( " +
                    "title, url, pass, type, id_fk, id_data,sort_data " +
                    ") SELECT * FROM ( " +
                    "SELECT " + dataValue[0] + ", "
                    + dataValue[1] + ", "
                    + dataValue[2] + ", "
                    + dataValue[3] + ", "
                    + dataValue[4] + ", "
                    + dataValue[5] + ","
                    + dataValue[6] + " "
                    + ") AS web " +
                    "WHERE NOT EXISTS " +
                    "( " +
                    "SELECT title, url FROM bookmarks WHERE title = " + dataValue[0] + " " +
                    "AND url = " + dataValue[1] + " " +
                    ") " +
                    "LIMIT 1");

        } catch (final Exception e){
            Logger.error("SQL", "Error Insert Data From Html File");
            e.printStackTrace();
        } finally {
            if(db != null) db.close();
        }
    }

    // A sortData of -1 puts no column.
    public int updateSortData(String id, int sortData){
        ContentValues records;
        SQLiteDatabase DB = this.getWritableDatabase();

        records = new ContentValues();
        if(sortData != -1) records.put("sort_data", sortData);

        return DB.update("bookmarks", records, "_id = ?", new String[]{ id });
    }

    // id_fk is matched against _id, not against the id_fk column. A null title or url leaves that
    // column unchanged, and the method returns the number of updated rows.
    public int updateTitleAndUrl(String id_fk, String title, String url){
        ContentValues records;
        SQLiteDatabase DB = this.getWritableDatabase();

        records = new ContentValues();
        if(title != null) records.put("title", title);
        if(url != null) records.put("url", url);

        return DB.update("bookmarks", records, "_id = ?", new String[]{id_fk});
    }

    public int updatePass(int id_pass, String pass){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        if(pass != null) values.put("pass", pass);

        return db.update("bookmarks", values,"_id = ?", new String[] {String.valueOf(id_pass)});
    }

    public Cursor queryAll() {
        return this.getReadableDatabase().rawQuery("SELECT * FROM bookmarks", null);
    }

    // Takes the same seven values in the same order as insertHtmlEntry but binds them without
    // quoting. A null entry leaves its column out. Returns the new row id, or -1 on failure.
    public long insertBookmark(String... content){
        ContentValues values = new ContentValues();

        if(content[0] != null) values.put("title", content[0]);

        if(content[1] != null) values.put("url", content[1]);

        if(content[2] != null) values.put("pass", content[2]);

        if(content[3] != null) values.put("type", content[3]);

        if(content[4] != null) values.put("id_fk", content[4]);

        if(content[5] != null) values.put("id_data", content[5]);

        if(content[6] != null) values.put("sort_data", content[6]);

        return this.getWritableDatabase().insertWithOnConflict("bookmarks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public Cursor queryLatest(){
        SQLiteDatabase DB = this.getReadableDatabase();
        return DB.rawQuery("SELECT * FROM bookmarks WHERE _id = (SELECT MAX(_id) FROM bookmarks)", null);
    }

    public Cursor queryLastSortByDataId(int id_data){
        SQLiteDatabase DB = this.getReadableDatabase();
        return DB.rawQuery("SELECT * FROM bookmarks WHERE id_data = " + id_data + " ORDER BY sort_data DESC LIMIT 1", null);
    }

    // Returns null when idData is negative, so callers must pass zero or more.
    public Cursor queryByDataId(int idData){
        SQLiteDatabase DB = this.getReadableDatabase();
        Cursor cursor = null;
        if (idData >= 0)
            cursor = DB.rawQuery("SELECT * FROM bookmarks WHERE id_data = " + idData, null);
        return cursor;
    }

    // placeholders needs one question mark per id, for example ?,?,? for three ids, because the
    // ids bind to those marks in order.
    public void deleteByIds(String placeholders, ArrayList<String> dId){
        SQLiteDatabase DB = this.getWritableDatabase();
        DB.execSQL("DELETE FROM bookmarks WHERE _id IN ("+placeholders+")",dId.toArray());
    }

    // Overwrites the AUTOINCREMENT counter in sqlite_sequence, so seq 0 lets the next _id be 1
    // when no higher _id remains. Returns 0 before the first insert, when no counter row exists
    // yet.
    public int resetSequence(int seq){
        ContentValues value;
        SQLiteDatabase DB = this.getWritableDatabase();

        value = new ContentValues();
        value.put("seq", seq);

        return DB.update("sqlite_sequence",
                value,
                "name = 'bookmarks'",
                null);
    }

    // Makes an SQL literal. Text with a quote goes through DatabaseUtils.sqlEscapeString, which
    // doubles each quote, so it's becomes 'it''s'. Other text is only wrapped, so abc becomes
    // 'abc'.
    public String escapeSql(String str) {
        String newStr;
        if (str.contains("'")) {

            if(str.matches("")){
                newStr = "'"+str+"'";
            } else {
                newStr = DatabaseUtils.sqlEscapeString(str);
                Logger.debug("SQL Syntax String", " : "+newStr);
            }

        } else {
            newStr = "'"+str+"'";
        }
        return newStr;
    }
}
