/*
 * Stores and reloads the list of Game rows through one process-wide connection held in static
 * fields. Each public method except close first calls init, which creates the helper from the
 * application context and reopens the connection if it was closed, so callers need no setup.
 * addAll writes a batch in one transaction, deleteAll empties the table, and getAll reads back a
 * filtered, optionally sorted list. All methods are synchronized on the class, so these calls
 * never overlap.
 */
package com.lanveria.bigtwopoker.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Game;

import java.util.ArrayList;
import java.util.List;

public class GameDbUtil {

    private GameDbUtil() {
        init();
    }

    private static SQLiteDatabase db;
    private static GameDbHelper helper;

    /**
     * Recreates only what is missing: the helper once per process, and a writable connection
     * whenever the previous one is null or was closed by close.
     */
    private static void init() {
        if (helper == null) {
            helper = new GameDbHelper(App.getInstance());
        }
        if (db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
    }

    /**
     * Writes one Game with every column set; callers must have run init, and addAll supplies the
     * transaction. isChallage is stored as 1 or 0. The returned row id is -1 when insert fails,
     * since SQLiteDatabase.insert reports errors that way instead of throwing.
     */
    private synchronized static long add(Game game) {
        ContentValues cv = new ContentValues();
        cv.put(GameDbHelper.EXPEND, game.expend);
        cv.put(GameDbHelper.KUAISU, game.kuaisu);
        cv.put(GameDbHelper.LEVEL, game.level);
        cv.put(GameDbHelper.PLACE, game.place);
        cv.put(GameDbHelper.REACHNEXTROOM, game.reachnextroom);
        cv.put(GameDbHelper.REQUIRE, game.require);
        cv.put(GameDbHelper.SPACENAME, game.spaceName);
        cv.put(GameDbHelper.SPECIAL, game.special);
        cv.put(GameDbHelper.TIAOZHANMATCH, game.tiaozhanMatch);
        cv.put(GameDbHelper.TYPE, game.type);
        cv.put(GameDbHelper.UPPERMOST, game.uppermost);
        cv.put(GameDbHelper.VALUE, game.value);
        cv.put(GameDbHelper.XUNHUIMATCH, game.xunhuiMatch);
        cv.put(GameDbHelper.ZHADAN, game.zhadan);
        cv.put(GameDbHelper.FASTLOWER, game.fastlower);
        cv.put(GameDbHelper.FASTUPPER, game.fastupper);
        cv.put(GameDbHelper.BNEW, game.bNew);
        cv.put(GameDbHelper.DROPLIMIT, game.dropLimit);
        cv.put(GameDbHelper.BOPEN, game.bopen);
        cv.put(GameDbHelper.IsChallage, game.isChallage ? 1 : 0);
        cv.put(GameDbHelper.LOW_REQUIRE, game.lowrequire);
        long id = db.insert(GameDbHelper.TABLE, null, cv);
        Log.d("GameDbUtil", "add:" + id + "." + game);
        return id;
    }

    /**
     * Wraps all inserts in one transaction so the batch commits at once. The result is true
     * whatever add returned for each row; an empty list commits an empty transaction.
     */
    public synchronized static boolean addAll(List<Game> list) {
        init();
        db.beginTransaction();
        for (Game l : list) {
            add(l);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        return true;
    }

    public synchronized static void deleteAll() {
        init();
        int n = db.delete(GameDbHelper.TABLE, null, null);
        Log.d("GameDbUtil", "deletaAll:" + n);
    }

    public synchronized static List<Game> getAll(boolean isSort) {
        init();
        List<Game> list = new ArrayList<Game>();
        // Keeps rows whose xunhuiMatch is not 1, and drops rows where kuaisu and type are both 1:
        // kuaisu=1, type=0 is kept, kuaisu=1, type=1 is not. A null xunhuiMatch makes the
        // comparison null, so that row is dropped too. With isSort the rows are ordered by value
        // ascending, otherwise in SQLite's order.
        Cursor cursor = db.query(GameDbHelper.TABLE, null, GameDbHelper.XUNHUIMATCH + "!=1 and not(" +
                GameDbHelper.KUAISU + "=1 and " + GameDbHelper.TYPE + "=1)", null, null, null,
                isSort ? GameDbHelper.VALUE : null);
        while (cursor.moveToNext()) {
            Game game = new Game();
            game.expend = cursor.getString(cursor.getColumnIndex(GameDbHelper.EXPEND));
            game.kuaisu = cursor.getInt(cursor.getColumnIndex(GameDbHelper.KUAISU));
            game.level = cursor.getInt(cursor.getColumnIndex(GameDbHelper.LEVEL));
            game.place = cursor.getInt(cursor.getColumnIndex(GameDbHelper.PLACE));
            game.reachnextroom = cursor.getInt(cursor.getColumnIndex(GameDbHelper.REACHNEXTROOM));
            game.require = cursor.getInt(cursor.getColumnIndex(GameDbHelper.REQUIRE));
            game.spaceName = cursor.getString(cursor.getColumnIndex(GameDbHelper.SPACENAME));
            game.special = cursor.getInt(cursor.getColumnIndex(GameDbHelper.SPECIAL));
            game.tiaozhanMatch = cursor.getInt(cursor.getColumnIndex(GameDbHelper.TIAOZHANMATCH));
            game.type = cursor.getInt(cursor.getColumnIndex(GameDbHelper.TYPE));
            game.uppermost = cursor.getInt(cursor.getColumnIndex(GameDbHelper.UPPERMOST));
            game.value = cursor.getInt(cursor.getColumnIndex(GameDbHelper.VALUE));
            game.xunhuiMatch = cursor.getInt(cursor.getColumnIndex(GameDbHelper.XUNHUIMATCH));
            game.zhadan = cursor.getInt(cursor.getColumnIndex(GameDbHelper.ZHADAN));
            game.fastlower = cursor.getInt(cursor.getColumnIndex(GameDbHelper.FASTLOWER));
            game.fastupper = cursor.getInt(cursor.getColumnIndex(GameDbHelper.FASTUPPER));
            game.bNew = cursor.getInt(cursor.getColumnIndex(GameDbHelper.BNEW));
            game.dropLimit = cursor.getInt(cursor.getColumnIndex(GameDbHelper.DROPLIMIT));
            game.isChallage = cursor.getInt(cursor.getColumnIndex(GameDbHelper.IsChallage)) == 1;
            game.lowrequire = cursor.getInt(cursor.getColumnIndex(GameDbHelper.LOW_REQUIRE));
            // getColumnIndex returns -1 when the cursor lacks a column; in that case bopen
            // defaults to 1.
            int bopenIndex = cursor.getColumnIndex(GameDbHelper.BOPEN);
            if (bopenIndex != -1) {
                game.bopen = cursor.getInt(bopenIndex);
            } else {
                game.bopen = 1;
            }
            list.add(game);
        }

        cursor.close();
        return list;
    }

    /**
     * Closes the connection and helper but keeps the static references, so the next public call
     * reopens through init. Any exception, such as closing before the first init, is logged
     * instead of thrown.
     */
    public synchronized static void close() {
        try {
            db.close();
            helper.close();
        } catch (Exception e) {
            Log.e(GameDbUtil.class.getSimpleName(), e);
        }

    }
}
