/*
 * Defines the schema of the local database: three tables sharing the columns _id, idCpu, idBrand
 * and nameCpu, where cpuHistory and cpuFavorite also have a date column. onCreate makes all three
 * in a new database, and onUpgrade adds only cpuTop when coming from version 1.
 */
package app.cpu;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CpuDbHelper extends SQLiteOpenHelper {

    public String historyTableSql = "" +
            "CREATE TABLE cpuHistory (" +
            "_id INTEGER PRIMARY KEY, " +
            "idCpu INTEGER, " +
            "idBrand INTEGER, " +
            "nameCpu TEXT, " +
            "date TEXT);";

    public String favoriteTableSql = "" +
            "CREATE TABLE cpuFavorite (" +
            "_id INTEGER PRIMARY KEY, " +
            "idCpu INTEGER, " +
            "idBrand INTEGER, " +
            "nameCpu TEXT, " +
            "date TEXT);";

    public String topTableSql = "" +
            "CREATE TABLE cpuTop (" +
            "_id INTEGER PRIMARY KEY, " +
            "idCpu INTEGER, " +
            "idBrand INTEGER, " +
            "nameCpu TEXT);";

    // Constructor
    public CpuDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The factory argument is ignored and null is passed, so SQLite's default cursor is used.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(historyTableSql);
        sqLiteDatabase.execSQL(favoriteTableSql);
        sqLiteDatabase.execSQL(topTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only an upgrade from version 1 does anything; other old versions leave the schema
        // unchanged.
        if (oldVersion == 1) {
            sqLiteDatabase.execSQL(topTableSql);
        }
    }
}
