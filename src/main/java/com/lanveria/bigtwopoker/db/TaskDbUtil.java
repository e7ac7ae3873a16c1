/*
 * Stores task rows in a local SQLite table named "task" through static methods that share one
 * helper and one database handle. Each public method first calls init, which creates the helper
 * against the application context and opens a writable database whenever the handle is null or
 * closed. Because of that, calls keep working after close has released both handles. addAll writes
 * a list inside one transaction by calling add for each task. getAll reads every row back into a
 * map keyed by task id, and deleteData empties the table and then closes both handles.
 */
package com.lanveria.bigtwopoker.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务的数据库存储
 */
public class TaskDbUtil {
    /**
     * Shared by every method; close sets it back to null, so the next init opens a fresh handle.
     */
    private static SQLiteDatabase db;
    private static TaskDbHelper helper;

    private TaskDbUtil() {
        init();
    }

    /**
     * Safe to call repeatedly, since each step runs only when its handle is missing or the
     * database has been closed.
     */
    private static void init() {
        if (helper == null) {
            helper = new TaskDbHelper(App.getInstance(), "task", null, 1);
        }
        if (db == null || !db.isOpen()) {
            db = helper.getWritableDatabase();
        }
    }

    public static void deleteData() {
        init();
        // A null where clause deletes every row in the table.
        db.delete("task", null, null);
        close();
    }

    /**
     * @return 任务 key = taskId  value = task
     */
    public synchronized static Map<String, Task> getAll() {
        init();
        Map<String, Task> maps = new HashMap<String, Task>();
        if (db != null) {
            // The column order here fixes the cursor indices read below: 0 is taskid, 5 is award,
            // and 7 is title.
            Cursor cursor = db.query("task", new String[]{"taskid", "category", "level", "type", "achieve", "award", "image", "title"
            }, null, null, null, null, null);
            while (cursor.moveToNext()) {
                Task task = new Task();
                task.id = cursor.getString(0);
                task.category = cursor.getInt(1);
                task.level = cursor.getInt(2);
                task.type = cursor.getInt(3);
                task.achieve = cursor.getInt(4);
                task.award = cursor.getInt(5);
                task.image = cursor.getString(6);
                task.title = cursor.getString(7);

                // A repeated taskid overwrites the earlier entry, so the map keeps the last row
                // read for each id.
                maps.put(task.id, task);
            }
            cursor.close();
        }
        return maps;
    }

    /**
     * Returns the new row id, or -1 when no database is open; SQLiteDatabase.insert also returns
     * -1 on failure instead of throwing. The caller must run init first.
     */
    private synchronized static long add(Task task) {
        if (db == null) {
            return -1;
        }
        ContentValues cv = new ContentValues();
        cv.put("taskid", task.id);
        cv.put("category", task.category);
        cv.put("level", task.level);
        cv.put("type", task.type);
        cv.put("achieve", task.achieve);
        cv.put("image", task.image);
        cv.put("title", task.title);
        cv.put("award", task.award);
        long id = db.insert("task", null, cv);
        Log.d("TaskDbUtil", task.toString());
        return id;

    }

    public synchronized static void addAll(List<Task> tasks) {
        init();
        // One transaction makes all inserts commit together. Because add reports failure as -1
        // rather than throwing, setTransactionSuccessful still runs and commits the rows that did
        // insert.
        db.beginTransaction();
        for (Task task : tasks) {
            add(task);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Both fields are cleared, not only closed, so that init rebuilds the helper and the handle on
     * the next call.
     */
    private synchronized static void close() {
        if (db != null) {
            db.close();
        }
        if (helper != null) {
            helper.close();
        }
        db = null;
        helper = null;
    }

}
