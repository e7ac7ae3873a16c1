/*
 * Reads and writes the two tables of the order database for one user id at a time. The constructor
 * opens a writable connection and every data method first calls openDb, so an instance can still
 * be used after close. updateOrderStatus flips the isfinished flag on marketorder purchase
 * records. loseorder rows are saved with saveLoseOrder, listed with getAllLoseOrder and removed
 * with deleteLoseOrder.
 */
package com.lanveria.bigtwopoker.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.LoseOrder;
import com.lanveria.bigtwopoker.bean.MarketOrder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 存储商城信息的一个数据库类
 *
 */
public class MarketOrderUtil {
    private MarketOrderDBHelper helper ;
    private SQLiteDatabase db;

    public MarketOrderUtil() {
        helper=new MarketOrderDBHelper(App.getInstance());
        db = helper.getWritableDatabase();

    }

    /**
     * Gets a new writable connection when none exists or the held one has been closed; an open
     * connection is reused.
     */
    private void openDb(){
        if (db == null) {
            db = helper.getWritableDatabase();
        }else if(!db.isOpen()){
            db = null;
            db = helper.getWritableDatabase();
        }
    }
    /**
     * 通过用户的id找到所有的历史订单的记录
     *
     * @param pid 这个用户的id
     * @return 返回一个列表
     */
    public List<MarketOrder> getAll(String pid) {
        openDb();
        if (db != null) {
            // The selection binds pid, so only rows whose mid equals it are returned; an unknown
            // pid gives an empty list.
            Cursor cursor = db.query(MarketOrderDBHelper.TABLE_NAME, null, "mid=?", new String[]{pid}, null, null, null);
            if (cursor != null) {
                List<MarketOrder> list = new ArrayList<MarketOrder>();
                while (cursor.moveToNext()) {
                    MarketOrder order = new MarketOrder();
                    order.orderid = cursor.getString(cursor.getColumnIndex("orderid"));
                    order.title = cursor.getString(cursor.getColumnIndex("title"));
                    // save stores time as milliseconds since the epoch, so it is rebuilt with the
                    // Date(long) constructor.
                    order.time = new Date(cursor.getLong(cursor.getColumnIndex("time")));
                    order.price = cursor.getFloat(cursor.getColumnIndex("price"));
                    order.type = cursor.getInt(cursor.getColumnIndex("type"));
                    // isfinished is stored as 1 or 0; any other value reads as false.
                    order.isFinished = cursor.getInt(cursor.getColumnIndex("isfinished")) == 1;
                    Log.i(order);
                    list.add(order);
                }
                cursor.close();
                return list;
            }
        }
        return null;
    }
    /**
     * 更新订单的状态
     *
     * @param orderId 订单的id
     * @param isFinish false表示没有完成，true表示已经完成
     *
     */
    public void updateOrderStatus(String orderId, boolean isFinish) {
        openDb();
        if (db!=null) {
            ContentValues values = new ContentValues();
            values.put("isfinished", isFinish ? 1 : 0);
            // orderid is not unique in marketorder, so every row with that id is updated. The
            // result is the count of rows changed, 0 if none match.
            long id = db.update(MarketOrderDBHelper.TABLE_NAME, values, "orderid=?", new String[]{orderId});
            Log.i("更新结果：" + id);
        }
    }

    /**
     * 保存一个单独的订单
     * @param order 单独的订单，一条购买记录
     * @param mid 这个用户的id
     *
     */
    public void save(MarketOrder order, String mid) {
        // Stores mid from the argument rather than from order.mid; order.time must be non-null
        // because its getTime is called.
        Log.i("插入order" + order);
        openDb();
        if (db != null) {
            ContentValues cv = new ContentValues();
            cv.put("mid", mid);
            cv.put("orderid", order.orderid);
            cv.put("price", order.price);
            cv.put("time", order.time.getTime());
            cv.put("title", order.title);
            cv.put("type", order.type);
            cv.put("isfinished", order.isFinished ? 1 : 0);
            long id = db.insert(MarketOrderDBHelper.TABLE_NAME, null, cv);
            Log.i("插入结果：" + id);
        }
    }

    /**
     * 保存一个单独的订单
     * @param order 单独的订单，一条购买记录
     *
     */
    public void save(MarketOrder order) {
        // Works like the two-argument save, but mid comes from order.mid.
        Log.i("插入order:" + order);
        openDb();
        if (db != null) {
            ContentValues cv = new ContentValues();
            cv.put("mid", order.mid);
            cv.put("orderid", order.orderid);
            cv.put("price", order.price);
            cv.put("time", order.time.getTime());
            cv.put("title", order.title);
            cv.put("type", order.type);
            cv.put("isfinished", order.isFinished ? 1 : 0);
            long id = db.insert(MarketOrderDBHelper.TABLE_NAME, null, cv);
            Log.i("插入结果：" + id);
        }
    }


    /**
     * 关闭数据库
     */
    public void close() {
        // Each close has its own try, so a failure closing the connection still lets the helper
        // close.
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
     * 通过用户ID找到为服务器没有验证的订单信息
     * @param pid 这个用户的id
     *
     */
    public List<LoseOrder> getAllLoseOrder(String pid) {
        openDb();
        if (db != null) {
            Cursor cursor = db.query(MarketOrderDBHelper.LOSE_TABLE_NAME, null, "mid=?", new String[]{pid}, null, null, null);
            if (cursor != null) {
                List<LoseOrder> list = new ArrayList<LoseOrder>();
                while (cursor.moveToNext()) {
                    LoseOrder order = new LoseOrder();
                    order.orderId = cursor.getString(cursor.getColumnIndex("orderid"));
                    order.mid = cursor.getInt(cursor.getColumnIndex("mid"));
                    order.signedData = cursor.getString(cursor.getColumnIndex("signdata"));
                    order.signedture = cursor.getString(cursor.getColumnIndex("signtrue"));

                    Log.i(order);
                    list.add(order);
                }
                cursor.close();
                return list;
            }
        }
        return null;
    }


    /**
     *保存没有发送到服务器的订单
     * @param order 没有发送到服务器的订单
     *
     */
    public void saveLoseOrder(LoseOrder order) {
        Log.i("插入order:" + order);
        openDb();
        if (db != null) {
            ContentValues cv = new ContentValues();
            cv.put("mid", order.mid);
            cv.put("orderid", order.orderId);
            cv.put("signdata", order.signedData);
            cv.put("signtrue", order.signedture);
            // orderid is the primary key, so saving the same order twice makes insert log the
            // conflict and return -1 instead of throwing; any other exception is caught and
            // dropped.
            try {
                long id = db.insert(MarketOrderDBHelper.LOSE_TABLE_NAME, null, cv);
                Log.i("插入结果：" + id);
            } catch (Exception e) {

            }
        }
    }

    /**
     * 删除丢失的订单，一般是在订单验证以后
     * @param order 单独的一个订单
     *
     */
    public void deleteLoseOrder(LoseOrder order) {
        Log.i("插入order:" + order);
        openDb();
        if (db != null) {
            try {
                // Deletes by orderid only; the logged count is 0 when the order was already
                // removed.
                int id = db.delete(MarketOrderDBHelper.LOSE_TABLE_NAME, "orderid" + "=?", new String[]{order.orderId});
                Log.i("插入结果：" + id);
            } catch (Exception e) {

            }
        }
    }

}
