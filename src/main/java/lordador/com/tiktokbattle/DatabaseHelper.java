/*
 * Stores name and value text pairs in one SQLite table, which is created on first open at schema
 * version 1. Callers read every row at once through a cursor, add a row, or rewrite a row's name
 * and value by its ID.
 */
package lordador.com.tiktokbattle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "tiktokbattle.db";
    public static final String TABLE_NAME = "data_table";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ID is assigned by SQLite, and NAME has no unique constraint, so inserting the same name
        // twice yields two rows.
        db.execSQL("create table " + TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, VALUE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor getAlldata() {
        // Returns every row with no filter or order, in column order ID, NAME, VALUE, so index 1
        // is the name and index 2 the value; the caller must close the cursor.
        return getWritableDatabase().rawQuery("select ID, NAME, VALUE from " + TABLE_NAME, null);
    }

    public void insertData(String name, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("NAME", name);
        contentValues.put("VALUE", value);
        getWritableDatabase().insert(TABLE_NAME, null, contentValues);
    }

    public void updateData(String id, String name, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("NAME", name);
        contentValues.put("VALUE", value);
        // The id is bound as a text argument for ID = ?; an id that matches no row changes
        // nothing.
        getWritableDatabase().update(TABLE_NAME, contentValues, "ID = ?", new String[]{id});
    }
}
