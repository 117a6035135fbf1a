/*
 * Keeps log entries as text in a single SQLite table. The database name, version, table and column
 * names all come from string resources. The table pairs an autoincrement id with a data column.
 * DataLog objects are stored in their Gson JSON form, and callers read the rows back through
 * getCursor and clear them with deleteAll.
 */
package org.ralmevel.projects.bubbleconnect.logger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import org.ralmevel.projects.bubbleconnect.R;

public class DataDatabaseHelper extends SQLiteOpenHelper {
	
	public final String TAG = this.getClass().getName();
	
	private final String TABLE_DATALIST;
	private final String COLUMN_ID;
	private final String COLUMN_DATA;
	private Context m_Context;
	
	public DataDatabaseHelper(Context context) { 
		// The version resource is parsed as an integer, so a non-numeric value throws
		// NumberFormatException here.
		super(context, context.getResources().getString(R.string.dbname), null, Integer.parseInt(context.getResources().getString(R.string.dbversion)));
		m_Context = context;
		TABLE_DATALIST = m_Context.getResources().getString(R.string.dbTableDataList);
		COLUMN_ID = m_Context.getResources().getString(R.string.dbColumnId);
		COLUMN_DATA = m_Context.getResources().getString(R.string.dbColumnData);
	}

	@Override
	public void onCreate(SQLiteDatabase pDb) {		
		String CREATE_DATALIST_TABLE = "create table " + TABLE_DATALIST + " ( "
				+ COLUMN_ID + " integer primary key autoincrement, " + COLUMN_DATA + " varchar(10000) not null)";
		pDb.execSQL(CREATE_DATALIST_TABLE);
	}
	
	/**
	 * Any version change drops the table, losing every stored entry, and then builds it anew
	 * through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase pDb, int oldVersion, int newVersion) {
		// drop table if it exists then call onCreate()
		pDb.execSQL("DROP TABLE IF EXISTS " + TABLE_DATALIST);
		this.onCreate(pDb);
	}

	public boolean add(DataLog pLogData) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		Gson gson = new Gson();
		// The whole entry is stored as one JSON string in the data column.
		values.put(COLUMN_DATA, gson.toJson(pLogData));
	 	db.insert(TABLE_DATALIST, null, values);
	 	// The row id from insert is not checked; the result is true in every case.
	 	return true;
	}

	public boolean add(String pLogData) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_DATA, pLogData);
	    db.insert(TABLE_DATALIST, null, values);
	    db.close();
		return true;		
	}

	public void deleteAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("delete from " + TABLE_DATALIST);
	    db.close(); 
	}
	
	/**
	 * Returns all rows with all columns and no ordering clause. The caller must close the cursor.
	 */
	public Cursor getCursor () {
		SQLiteDatabase db = this.getWritableDatabase(); 
		return db.query(TABLE_DATALIST, null, null, null, null, null, null);
	} 
}
