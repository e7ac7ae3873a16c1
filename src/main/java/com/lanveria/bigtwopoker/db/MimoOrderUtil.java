/*
 * Gives the app one shared instance that keeps a connection to the mimo record table. getInstance
 * creates it on first use. getAll lists rows for a user id, save inserts a MimoRecordItem, delete
 * removes rows by order id, and close shuts the connection. Each method that touches the table
 * calls openDb first, so use after close reopens the connection on the same instance.
 */
package com.lanveria.bigtwopoker.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;

import java.util.ArrayList;
import java.util.List;

public class MimoOrderUtil {
    /**
     * getInstance creates this on first use and nothing clears it, so close does not discard it.
     */
    private static MimoOrderUtil instance;

    public static MimoOrderUtil getInstance() {
        if (instance == null) instance = new MimoOrderUtil();
        return instance;
    }

    private MimoOrderDBHelper helper;
    private SQLiteDatabase db;

    /**
     * The constructor assigns db, so it is not null here; only a closed connection is replaced.
     */
    private void openDb(){
        if (!db.isOpen()) {
            db = helper.getWritableDatabase();
        }
    }

    private MimoOrderUtil() {
        helper = new MimoOrderDBHelper(App.getInstance());
        db = helper.getWritableDatabase();
    }

    public List<MimoRecordItem> getAll(int mid) {
        openDb();
        if (db != null) {
            // The int mid is turned into a string for the bound argument; an id with no rows gives
            // an empty list.
            Cursor cursor = db.query(MimoOrderDBHelper.TABLE_NAME, null, MimoOrderDBHelper.MID + "=?", new String[]{mid + ""}, null, null, null);
            if (cursor != null) {
                List<MimoRecordItem> list = new ArrayList<MimoRecordItem>();
                while (cursor.moveToNext()) {
                    MimoRecordItem order = new MimoRecordItem();
                    order.mid = cursor.getInt(cursor.getColumnIndex(MimoOrderDBHelper.MID));
                    order.orderID = cursor.getString(cursor.getColumnIndex(MimoOrderDBHelper.ORDER_ID));
                    order.code = cursor.getString(cursor.getColumnIndex(MimoOrderDBHelper.Merchant_Code));
                    order.secretKey = cursor.getString(cursor.getColumnIndex(MimoOrderDBHelper.Secret_Key));
                    Log.i(order);
                    list.add(order);
                }
                cursor.close();
                return list;
            }
        }
        return null;
    }

    public void save(MimoRecordItem order, String mid) {
        openDb();
        Log.i("插入order" + order);
        if (db != null) {
            ContentValues cv = new ContentValues();
            cv.put(MimoOrderDBHelper.MID, mid);
            cv.put(MimoOrderDBHelper.MID, order.mid);
            cv.put(MimoOrderDBHelper.ORDER_ID, order.orderID);
            cv.put(MimoOrderDBHelper.Merchant_Code, order.code);
            cv.put(MimoOrderDBHelper.Secret_Key, order.secretKey);
            long id = db.insert(MimoOrderDBHelper.TABLE_NAME, null, cv);
            Log.i("插入结果：" + id);
        }
    }

    /**
     * Copies all four fields of the item into one new row; the table has no key, so saving the
     * same order twice yields two rows.
     */
    public void save(MimoRecordItem order) {
        openDb();
        Log.i("插入order:" + order);
        if (db != null) {
            ContentValues cv = new ContentValues();
            cv.put(MimoOrderDBHelper.MID, order.mid);
            cv.put(MimoOrderDBHelper.ORDER_ID, order.orderID);
            cv.put(MimoOrderDBHelper.Merchant_Code, order.code);
            cv.put(MimoOrderDBHelper.Secret_Key, order.secretKey);
            long id = db.insert(MimoOrderDBHelper.TABLE_NAME, null, cv);
            Log.i("插入结果：" + id);
        }
    }

    public void delete(String orderid) {
        openDb();
        // Removes every row with that order id; no match removes nothing.
        db.delete(MimoOrderDBHelper.TABLE_NAME, MimoOrderDBHelper.ORDER_ID + "=?", new String[]{orderid});
    }

    public void close() {
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                Log.e(this, e);
            }
        }
        if (helper != null) {
            try {
                helper.close();
            } catch (Exception e) {
                Log.e(this, e);
            }
        }
    }

    /**
     * Plain holder for one record row, with one field per column.
     */
    public static class MimoRecordItem {
        public int mid;
        public String orderID;
        public String code;
        public String secretKey;

    }
}
