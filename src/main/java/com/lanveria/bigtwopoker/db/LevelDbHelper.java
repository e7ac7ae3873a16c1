/*
 * Defines the level database with one table, also named level, holding the untyped columns lid,
 * lexp and title that LevelDbUtil reads and writes.
 */
package com.lanveria.bigtwopoker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanveria.bigtwopoker.Log;

public class LevelDbHelper extends SQLiteOpenHelper {


    public static final String NAME = "level";
    public static final String LID = "lid";
    public static final String LEXP = "lexp";
    public static final String LTITLE = "title";

    public LevelDbHelper(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ").
                append(NAME);
        sb.append("(").append(LID);
        sb.append(",").append(LEXP);
        sb.append(",").append(LTITLE);
        sb.append(");");
        String sql = sb.toString();
        Log.d(this, sql);
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so existing level rows are
        // lost and must be written again.
        db.execSQL("drop table " + NAME);
        onCreate(db);
    }

}
