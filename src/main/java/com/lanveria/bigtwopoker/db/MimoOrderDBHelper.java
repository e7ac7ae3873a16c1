/*
 * Defines the mimo database with one table, record, holding a user id, an order id and two text
 * values per row. The table has no key, so duplicates are stored as separate rows. Any version
 * change drops the table and recreates it empty.
 */
package com.lanveria.bigtwopoker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MimoOrderDBHelper extends SQLiteOpenHelper {

    public static final String TABLE_NAME = "record";
    public static final String MID = "mid";
    public static final String ORDER_ID = "order_id";
    public static final String Merchant_Code = "mcode";
    public static final String Secret_Key = "skey";

    public MimoOrderDBHelper(Context context) {
        super(context, "mimo", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table ").append(TABLE_NAME);
        // mid is an int column; MimoOrderUtil.getAll queries it with the id turned into a string.
        sb.append("(").append(MID).append(" int,");
        sb.append(ORDER_ID).append(" text,");
        sb.append(Merchant_Code).append(" text,");
        sb.append(Secret_Key).append(" text)");
        String sql = sb.toString();
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table " + TABLE_NAME+";");
        onCreate(db);
    }

}
