/*
 * Stores the station list in the SQLite table StationList in FmRadio.db and serves it under the
 * content authority com.syu.radio. onCreate only builds the DatabaseHelper; each operation opens
 * the database through it on demand. delete and update act only on the matched station URI, but
 * insert and query do not check the URI. Exceptions are swallowed: delete and update then return
 * 0, while insert and query return null. Writes call notifyChange, and query registers the cursor
 * on its URI so observers can refresh.
 */
package com.android.fmradio;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

public class FmProvider extends ContentProvider
{
    private static final String DATABASE_NAME = "FmRadio.db";
    private static final int DATABASE_VERSION = 1;
    private static final int STATION_FREQ = 1;
    private static final String TABLE_NAME = "StationList";
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	
    static {
	URI_MATCHER.addURI("com.syu.radio",FmStation.STATION, STATION_FREQ);
    }
    
    private DatabaseHelper mDbHelper = null;
    private SQLiteDatabase mSqlDb = null;
    
    public int delete(Uri uri, String where, String[] whereArgs) {
	int count = 0;
	try {
	    // Assigned on every write call; the helper opens the database and keeps it open, so
	    // repeated calls reuse the same connection.
	    this.mSqlDb = this.mDbHelper.getWritableDatabase();
	    if (URI_MATCHER.match(uri) == STATION_FREQ) {	
		count = this.mSqlDb.delete(TABLE_NAME, where, whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
	    }	   
	} catch (Exception e) {}
			    
	return count;
    }
    
    public String getType(Uri uri) {
	return null;
    }
    
    public Uri insert(Uri uri, ContentValues initialValues) {
	Uri newUri = null;
	try {
	    this.mSqlDb = this.mDbHelper.getWritableDatabase();
	    ContentValues values = new ContentValues(initialValues);
	    // The copy keeps the caller's ContentValues unchanged; the new row's id is appended to
	    // FmStation.Station.CONTENT_URI to build the returned URI.
	    long rowId = this.mSqlDb.insert(TABLE_NAME, null, values);
	    newUri = ContentUris.appendId(
		    FmStation.Station.CONTENT_URI.buildUpon(),
		    rowId).build();
	    getContext().getContentResolver().notifyChange(newUri, null);
	} catch (Exception e) {
	    return null;
	}
	
	return newUri;
    }
    
    public boolean onCreate() {
	this.mDbHelper = new DatabaseHelper(getContext());		
	return true;
    }
    
    public Cursor query(Uri uri, String[] projection, String selection,
	    String[] selectionArgs, String sortOrder) {
	Cursor mCursor = null;
	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	try {
	    SQLiteDatabase db = this.mDbHelper.getReadableDatabase();
	    qb.setTables(TABLE_NAME);
	    
	    mCursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
	    // A null cursor is returned as is, before a notification URI is set.
	    if (mCursor == null) {				
		return mCursor;
	    }
	    
	    // Lets the cursor's owner be told when notifyChange is called for this same URI, as delete
	    // and update do.
	    mCursor.setNotificationUri(getContext().getContentResolver(), uri);
	} catch (Exception e) {
	    return null;
	}
	return mCursor;	
    }
    
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
	int count = 0;
	try {
	    this.mSqlDb = this.mDbHelper.getWritableDatabase();	   
	    if (URI_MATCHER.match(uri) == STATION_FREQ){
		count = this.mSqlDb.update(TABLE_NAME, values, where, whereArgs);
		getContext().getContentResolver().notifyChange(uri, null);
	    }
	} catch (Exception e) {}
			   
	 return count;
    }
	
    public static class DatabaseHelper extends SQLiteOpenHelper
    {
	public DatabaseHelper(Context context) {
 	    super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public void onCreate(SQLiteDatabase db) {
	    // _index is UNIQUE, so inserting a second row with the same index fails; strength defaults
	    // to 0 when omitted.
	    db.execSQL("CREATE TABLE " + TABLE_NAME + "(" + BaseColumns._ID
		    + " INTEGER PRIMARY KEY AUTOINCREMENT," + FmStation.Station.INDEX
		    + " INTEGER UNIQUE," + "frequency INTEGER ,"
		    + "strength INTEGER DEFAULT 0" + ");");
	}
	
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // Raising DATABASE_VERSION above 1 discards every stored station and recreates an empty
	    // table.
	    db.execSQL("DROP TABLE IF EXISTS StationList");
	    onCreate(db);
	}
    }
}
