/*
 * Wraps one connection to the level table per instance. The constructor opens it; add and addAll
 * insert Level rows, deleteAll clears them and getAll reads them back in table order. No method
 * reopens the connection, so close should be the last call on an instance.
 */
package com.lanveria.bigtwopoker.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Level;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于等级信息的存取
 */
public class LevelDbUtil {

    public LevelDbUtil() {
        helper = new LevelDbHelper(App.getInstance());
        db = helper.getWritableDatabase();
    }

    private LevelDbHelper helper;
    private SQLiteDatabase db;

    public long add(Level level) {
        ContentValues cv = new ContentValues();
        cv.put(LevelDbHelper.LID, level.lid);
        cv.put(LevelDbHelper.LEXP, level.lexp);
        cv.put(LevelDbHelper.LTITLE, level.title);
        long id = db.insert(LevelDbHelper.NAME, null, cv);
        Log.d("LevelDbUtil", "add:" + id + "." + level);
        return id;
    }

    /**
     * One transaction wraps the whole list. Row ids from add are not checked, so a failed insert
     * still lets the other rows commit.
     */
    public void addAll(List<Level> list) {
        db.beginTransaction();
        for (Level l : list) {
            add(l);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public void deleteAll() {
        int n = db.delete(LevelDbHelper.NAME, null, null);
        Log.d(this, "LevelDbUtil.clearAll:" + n);
    }

    public List<Level> getAll() {
        // No filter or ordering is applied; an empty table gives an empty list, never null.
        Cursor c = db.query(LevelDbHelper.NAME, null, null, null, null, null, null);
        List<Level> list = new ArrayList<Level>();
        while (c.moveToNext()) {
            Level level = new Level();
            level.lid = c.getInt(c.getColumnIndex(LevelDbHelper.LID));
            level.lexp = c.getInt(c.getColumnIndex(LevelDbHelper.LEXP));
            level.title = c.getString(c.getColumnIndex(LevelDbHelper.LTITLE));
            list.add(level);
        }
        c.close();
        return list;
    }

    public void close() {
        if (db != null) db.close();
        if (helper != null) helper.close();
    }

}
