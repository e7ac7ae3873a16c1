/*
 * Creates the order database with two tables. marketorder holds purchase records keyed by user id
 * in mid; loseorder holds rows kept until MarketOrderUtil.deleteLoseOrder removes them. Both
 * create statements use if not exists, and onUpgrade drops both tables before calling onCreate, so
 * a version change clears all stored orders.
 */
package com.lanveria.bigtwopoker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanveria.bigtwopoker.Log;

/**
 * 存储商城信息的一个数据库类
 *
 */
public class MarketOrderDBHelper extends SQLiteOpenHelper {
    public MarketOrderDBHelper(Context context) {
        super(context, "order", null, 2);

    }

    public static final String LOSE_TABLE_NAME = "loseorder";
    public static final String TABLE_NAME = "marketorder";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        StringBuilder removeObserverBuilder = new StringBuilder();
        removeObserverBuilder.append("create table  if not exists ").append(LOSE_TABLE_NAME);
        // orderid is the primary key here, so a second insert with the same orderid fails;
        // marketorder's orderid has no such constraint and may repeat.
        removeObserverBuilder.append("(").append("orderid").append(" text primary key,");
        removeObserverBuilder.append("mid").append(" int,");
        removeObserverBuilder.append("signdata").append(" text,");
        removeObserverBuilder.append("signtrue").append(" text)");
        String removeObserverStr = removeObserverBuilder.toString();
        Log.i(removeObserverStr);
        sqLiteDatabase.execSQL(removeObserverStr);

        StringBuilder sb = new StringBuilder();
        sb.append("create table  if not exists ").append(TABLE_NAME);
        sb.append("(").append("orderid").append(" text,");
        sb.append("title").append(" text,");
        sb.append("time").append(" integer,");
        sb.append("price").append(" double,");
        // mid is text in this table but int in loseorder, matching the value types MarketOrderUtil
        // puts into each table.
        sb.append("mid text,");
        sb.append("isfinished");
        sb.append(" integer,");
        sb.append("type").append(" integer);");
        String sql = sb.toString();
        Log.i(sql);
        sqLiteDatabase.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("drop table if exists " + TABLE_NAME + ";");
        sqLiteDatabase.execSQL("drop table if exists " + LOSE_TABLE_NAME + ";");

        onCreate(sqLiteDatabase);
    }

}
