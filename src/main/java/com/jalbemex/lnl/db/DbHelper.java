/*
 * Creates the nursing database at schema version 3 with one events table. The table holds an id,
 * baby, type, start and stop times, status, a note and four integer columns. An upgrade from any
 * older version discards all stored events.
 */
package com.jalbemex.lnl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DbHelper extends SQLiteOpenHelper {
    DbHelper(Context context) {
        super(context, "nursing", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table events (_id integer primary key autoincrement, baby_id integer, type integer, start integer, stop integer, status integer, note text, int1 integer, int2 integer, int3 integer, int4 integer);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("DBAdapter", "Upgrading database from version " + oldVersion
                + " to " + newVersion
                + ", which will destroy all old data");
        // The drop has to come before onCreate, because create table fails when events already
        // exists.
        db.execSQL("DROP TABLE IF EXISTS events");
        onCreate(db);
    }
}
