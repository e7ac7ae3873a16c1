/*
 * SQLite helper for the task table. onCreate makes the table when the database is first opened,
 * and a version change drops and recreates the table, so the stored tasks are lost.
 */
package com.lanveria.bigtwopoker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanveria.bigtwopoker.Log;

/**
 * 任务表 task，列与 TaskDbUtil 读写的一致
 */
public class TaskDbHelper extends SQLiteOpenHelper {

	public TaskDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns are declared without types, so SQLite gives them no type affinity and keeps each
		// value as it is stored.
		String sql = "create table task(taskid,category,level,type,achieve,award,image,title);";
		Log.d(this, sql);
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 不迁移数据，删表重建
		db.execSQL("drop table task");
		onCreate(db);
	}
}
