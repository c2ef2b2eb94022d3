/*
 * Stores download history in a single SQLite table, myTable in database myDB. It has an
 * autoincrement id and one text column for each HistoryItem field except title. insert writes a
 * row and copies the new rowid back into the item. getAll rebuilds items newest first, hasUrlShare
 * checks whether a share URL is already stored, and deleteById removes one row. Raising the
 * version drops the table, discarding all history.
 */
package com.alvaza.tiktok.downloader;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class HistoryDbHelper extends SQLiteOpenHelper {
    private static int version = 1;
    private static String databaseName = "myDB";

    public HistoryDbHelper(Context context) {
        super(context, databaseName, null, version);
    }

    /**
     * Returns the largest current id plus one, or 1 for an empty table or any failure. Because of
     * AUTOINCREMENT, the id insert really assigns can be higher when top rows were deleted
     * earlier.
     */
    public int getNextId(){
        int id = 0;
        try{
            SQLiteDatabase mDatabase = this.getReadableDatabase();
            String table = "myTable";
            String q = "SELECT id FROM " + table  + " ORDER BY id DESC LIMIT 1 ;";
            Cursor c = mDatabase.rawQuery(q, null);
            if( c.moveToFirst()) {
                id = c.getInt(c.getColumnIndex("id"));
            }
            c.close();
        }catch (Exception ex){

        }
        return id + 1;

    }

    // Insert a record
    public void insert(  HistoryItem mItem) {

        String sql = "INSERT INTO myTable (thumb,url,urlShare,username,avatar,caption,musicUrl,desc_,postId) VALUES(?,?,?,?,?,?,?,?,?);";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql, new Object[]{mItem.thumb, mItem.url, mItem.urlShare, mItem.username,
                mItem.avatar, mItem.caption, mItem.musicUrl, mItem.desc, mItem.postId});
        // last_insert_rowid is per connection, so on this same handle it gives the row just
        // inserted. The INTEGER PRIMARY KEY equals that rowid.
        mItem.id = (int) DatabaseUtils.longForQuery(db, "SELECT last_insert_rowid();", null);
    }

    // Delete a record given its ID:
    public void deleteById( int id) {
        // id is an int, so only digits enter the SQL. An id with no row deletes nothing.
        String sql = "DELETE from myTable " + " where id=" + id + ";";
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(sql);
    }

    // Receiving all elements within the database and converting them |
     // records to a list with elements:
    public List<HistoryItem>  getAll() {
        List < HistoryItem>  result =  new ArrayList<HistoryItem>();
        String table = "myTable";
        // Newest first by id. The column names read below match onCreate, and title is never read,
        // so it stays at its default.
        String q = "SELECT * FROM " + table + "  order by id DESC;";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(q, null);
        if (cursor.moveToFirst()) {
            do {
                HistoryItem item = new HistoryItem();
                item.id = (cursor.getInt(cursor.getColumnIndex("id")));
                item.thumb = (cursor.getString(cursor.getColumnIndex("thumb")));
                item.url = (cursor.getString(cursor.getColumnIndex("url")));
                item.urlShare = (cursor.getString(cursor.getColumnIndex("urlShare")));
                item.username = (cursor.getString(cursor.getColumnIndex("username")));
                item.avatar = (cursor.getString(cursor.getColumnIndex("avatar")));
                item.caption = (cursor.getString(cursor.getColumnIndex("caption")));
                item.musicUrl = (cursor.getString(cursor.getColumnIndex("musicUrl")));
                item.desc = (cursor.getString(cursor.getColumnIndex("desc_")));
                item.postId = (cursor.getString(cursor.getColumnIndex("postId")));
                result.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return  result;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column is named desc_, and insert and getAll map it to HistoryItem.desc.
        db.execSQL("CREATE TABLE IF NOT EXISTS myTable (id INTEGER  PRIMARY KEY AUTOINCREMENT, "
                + " thumb TEXT, url TEXT,urlShare TEXT, username TEXT, avatar TEXT, caption TEXT, musicUrl TEXT, desc_ TEXT, postId TEXT);");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db,
                          int oldVersion,
                          int newVersion) {
        try{
            // Any version change drops every stored row and recreates an empty table.
            db.execSQL("DROP TABLE IF EXISTS myTable");
            this.onCreate(db);
        }catch (Exception ex){

        }
    }

    public boolean hasUrlShare(String urlShare){
        String q = "SELECT id FROM myTable where urlShare = ?;";
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null argument into the text "null", so null matches only a row
        // whose urlShare is literally "null".
        Cursor cursor = db.rawQuery(q, new String[]{String.valueOf(urlShare)});
        // True when at least one row matches. Duplicates make no difference.
        boolean result = cursor.moveToFirst();
        cursor.close();
        return  result;
    }


}
