/*
 * Stores saved train searches, each a source, destination and date, in one SQLite table and
 * returns them newest first. Callers must open the helper with openToRead or openToWrite before
 * any query, insert or delete, since those use the database field that only the open methods set.
 * Row ids come from AUTOINCREMENT, so they are never reused, and sorting by them in descending
 * order reverses the insertion order.
 */
package jad.pnr.status.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import jad.pnr.status.classes.TrainSearchHistoryData;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved "trains between stations" searches, newest first.
 */
public class SqliteTrainInquiry extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "train_inquiry.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_TRAIN_SEARCH = "train_search";
    private static final String KEY_ROW_ID = "row_id";
    private static final String KEY_SOURCE = "source_station";
    private static final String KEY_DESTINATION = "destination_station";
    private static final String KEY_DATE = "date";

    private SQLiteDatabase database;

    public SqliteTrainInquiry(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_TRAIN_SEARCH + " (" + KEY_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_SOURCE + " TEXT, " + KEY_DESTINATION + " TEXT, " + KEY_DATE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and rebuilds it empty, so every saved search is lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRAIN_SEARCH);
        onCreate(db);
    }

    public SqliteTrainInquiry openToRead() {
        database = getReadableDatabase();
        return this;
    }

    public SqliteTrainInquiry openToWrite() {
        database = getWritableDatabase();
        return this;
    }

    public List<TrainSearchHistoryData> getTrainSearchList() {
        List<TrainSearchHistoryData> array_search = new ArrayList<TrainSearchHistoryData>();
        // Ordering by row_id DESC puts the most recent insert first; for ids 1, 2 and 3 the list
        // comes back as 3, 2, 1.
        Cursor cursor = database.query(TABLE_TRAIN_SEARCH, null, null, null, null, null, KEY_ROW_ID + " DESC");
        while (cursor.moveToNext()) {
            TrainSearchHistoryData search_data = new TrainSearchHistoryData();
            search_data.row_id = cursor.getInt(cursor.getColumnIndex(KEY_ROW_ID));
            search_data.source_station = cursor.getString(cursor.getColumnIndex(KEY_SOURCE));
            search_data.destination_station = cursor.getString(cursor.getColumnIndex(KEY_DESTINATION));
            search_data.date = cursor.getString(cursor.getColumnIndex(KEY_DATE));
            array_search.add(search_data);
        }
        // The cursor is closed before returning; the list is empty, not null, when nothing is
        // saved.
        cursor.close();
        return array_search;
    }

    public long InsertTrainSearchData(String source_station, String destination_station, String date) {
        ContentValues values = new ContentValues();
        values.put(KEY_SOURCE, source_station);
        values.put(KEY_DESTINATION, destination_station);
        values.put(KEY_DATE, date);
        // Returns the new row's id, or -1 if the insert failed.
        return database.insert(TABLE_TRAIN_SEARCH, null, values);
    }

    public int deleteAllTrainSearchData() {
        return database.delete(TABLE_TRAIN_SEARCH, null, null);
    }

    public int deleteTrainSearchData_byID(int row_id) {
        // The id is passed as a bound argument; the return value is the number of rows removed,
        // which is 0 when no row has that id.
        return database.delete(TABLE_TRAIN_SEARCH, KEY_ROW_ID + " = ?", new String[]{String.valueOf(row_id)});
    }
}
