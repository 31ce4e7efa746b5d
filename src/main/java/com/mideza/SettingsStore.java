/*
 * Reads and writes named integer settings in the settings table. open must be called before
 * getSetting or setSetting, because both use the database it assigns. close releases that database
 * through the helper.
 */
package com.mideza;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class SettingsStore
{
  private final Context context;
  private DatabaseHelper databaseHelper;
  private SQLiteDatabase database;
  int cachedValue = 0;

  public SettingsStore(Context context) {
    this.context = context;
    databaseHelper = new DatabaseHelper(this.context);
  }

  public final int getSetting(String setting) {
    int intValue;
    String sqlQuery="SELECT  value FROM settings WHERE name = ?";
    // The name is passed as a bound argument, so quotes in it cannot alter the query.
    Cursor cursor= database.rawQuery(sqlQuery, new String[] { setting });
    if (cursor != null)
    {
      cursor.moveToFirst();
    }
    intValue = cursor.getInt(0);
    cursor.close();
    return intValue;
  }

  public final SettingsStore open()
  {
    database = databaseHelper.getWritableDatabase();
    return this;
  }


  public final void setSetting(String setting, Integer value)
  {
    ContentValues cv = new ContentValues();
    cv.put("name", setting);
    cv.put("value", value);
    // Changes only rows whose name matches, so an unknown name adds nothing to the table.
    database.update("settings", cv, "name= ?", new String[] { setting });
  }


  public final void close()
  {
    databaseHelper.close();
  }

}
