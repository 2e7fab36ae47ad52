/*
 * SQLite store of search keywords, scoped by user ID and search type and shared through one
 * process-wide instance. addSearchHistory deletes any row with the same user, keyword and type
 * before it inserts, so a repeated search moves to the top. getSearchHistoryList returns keywords
 * newest first by autoincrement id, and each data method is synchronized on the instance.
 */
package com.zenroto.shitoudianjing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史：每个用户、每种搜索各一份，同一关键字只留最近的一次，最新的在前
 */
public class DBManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "search_history.db";
    private static final String TABLE = "search_history";
    private static DBManager instance;

    private DBManager(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized DBManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold an activity alive.
            instance = new DBManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses ids, so ordering by id DESC gives insertion order even after
        // deletes.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, keyword TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void addSearchHistory(String userID, String keyword, String type) {
        SQLiteDatabase db = getWritableDatabase();
        // Example: searching "a", then "b", then "a" again leaves rows b then a, so the list reads
        // a, b.
        db.delete(TABLE, "user_id = ? AND keyword = ? AND type = ?", new String[]{userID, keyword, type});
        ContentValues values = new ContentValues();
        values.put("user_id", userID);
        values.put("keyword", keyword);
        values.put("type", type);
        db.insert(TABLE, null, values);
    }

    public synchronized List<String> getSearchHistoryList(String userID, String type) {
        List<String> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"keyword"}, "user_id = ? AND type = ?",
                new String[]{userID, type}, null, null, "id DESC")) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        }
        return list;
    }

    public synchronized void deleteSearchHistoryByType(String userID, String type) {
        getWritableDatabase().delete(TABLE, "user_id = ? AND type = ?", new String[]{userID, type});
    }
}
