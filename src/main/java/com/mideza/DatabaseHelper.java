/*
 * Creates the SQLite database holding ball state and settings at schema version 1. onCreate seeds
 * the settings table with spin set to 1. Any version change drops both tables and rebuilds them,
 * discarding every stored row.
 */
package com.mideza;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper
{
  DatabaseHelper(Context context)
  {
    super(context, "snookerBase", null, 1);
  }
  @Override
  public final void onCreate(SQLiteDatabase db)
  {
    db.execSQL("CREATE TABLE balls(_id INTEGER PRIMARY KEY, ballRadius REAL, ballX REAL, ballY REAL, speedX REAL, speedY REAL, score INTEGER, colour INTEGER, active INTEGER, spotX REAL, spotY REAL )");
    db.execSQL("CREATE TABLE settings(_id INTEGER PRIMARY KEY,name TEXT, value TEXT)");
    ContentValues cv = new ContentValues();
    cv.put("name", "spin");
    // Stored as text in a TEXT column. SettingsStore.getSetting reads it back with getInt, which
    // SQLite converts to the integer 1.
    cv.put("value", "1");
    db.insert("settings", null, cv);
  }
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    db.execSQL("DROP TABLE IF EXISTS balls");
    db.execSQL("DROP TABLE IF EXISTS settings");
    onCreate(db);
  }
}
