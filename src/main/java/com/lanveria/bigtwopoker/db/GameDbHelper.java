/*
 * Defines the SQLite schema for one table named game in the lordland database. Its column names
 * are public constants that GameDbUtil uses both to write rows and to read them back. onCreate
 * builds the create statement from those constants. Any change of the schema version drops the
 * table and builds it again empty, so stored rows survive only while the version stays at 7.
 */
package com.lanveria.bigtwopoker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanveria.bigtwopoker.Log;

public class GameDbHelper extends SQLiteOpenHelper {

    /**
     * Each constant is both the column name in the create statement and the key GameDbUtil uses in
     * ContentValues and getColumnIndex, so renaming one changes the schema and needs a version
     * bump.
     */
    public static final String TABLE = "game";
    public static final String LEVEL = "level";
    public static final String VALUE = "value";
    public static final String REQUIRE = "require";
    public static final String TYPE = "type";
    public static final String EXPEND = "expend";
    public static final String UPPERMOST = "uppermost";
    public static final String REACHNEXTROOM = "reachnextroom";
    public static final String PLACE = "place";
    public static final String SPECIAL = "special";
    public static final String SPACENAME = "spaceName";
    public static final String XUNHUIMATCH = "xunhuiMatch";
    public static final String TIAOZHANMATCH = "tiaozhanMatch";
    public static final String ZHADAN = "zhadan";
    public static final String BOPEN = "bopen";
    public static final String FASTLOWER = "fastlower";
    public static final String FASTUPPER = "fastupper";
    public static final String BNEW = "bNew";
    public static final String DROPLIMIT = "dropLimit";
    public static final String IsChallage = "ischallage";
    public static final String KUAISU = "kuaisu";
    public static final String LOW_REQUIRE = "lowrequire";


    public GameDbHelper(Context context) {
        // Raising the version above 7 makes SQLiteOpenHelper call onUpgrade on existing installs,
        // which wipes the table.
        super(context, "lordland", null, 7);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // The columns carry no declared types, so SQLite keeps each value with the type it was
        // inserted as; GameDbUtil puts ints and strings and reads them back with matching getters.
        sb.append("create table ");
        sb.append(TABLE);
        sb.append("(");
        sb.append(LEVEL).append(",");
        sb.append(VALUE).append(",");
        sb.append(REQUIRE).append(",");
        sb.append(TYPE).append(",");
        sb.append(EXPEND).append(",");
        sb.append(UPPERMOST).append(",");
        sb.append(REACHNEXTROOM).append(",");
        sb.append(PLACE).append(",");
        sb.append(SPECIAL).append(",");
        sb.append(SPACENAME).append(",");
        sb.append(XUNHUIMATCH).append(",");
        sb.append(TIAOZHANMATCH).append(",");
        sb.append(ZHADAN).append(",");
        sb.append(BOPEN).append(",");
        sb.append(FASTLOWER).append(",");
        sb.append(FASTUPPER).append(",");
        sb.append(BNEW).append(",");
        sb.append(DROPLIMIT).append(",");
        sb.append(IsChallage).append(",");
        sb.append(KUAISU).append(",");
        sb.append(LOW_REQUIRE);
        sb.append(");");
        Log.d(this, sb.toString());
        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table " + TABLE);
        onCreate(db);
    }

}
