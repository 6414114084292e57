/*
 * Reads and writes three tables of the local "db_user" database, cpuFavorite, cpuHistory and
 * cpuTop, as lists of RevisionRecord. Every method builds its own CpuDbHelper with the same name
 * and version 2, opens the database, does its work and closes it in a finally block, so no
 * connection outlives a call. The methods are static synchronized, so calls from different threads
 * in the process run one at a time on the class lock. Writers wrap their row loops in a
 * transaction, readers map idCpu, idBrand and nameCpu into a new RevisionRecord per row, and every
 * method catches all exceptions instead of passing them on.
 */
package app.cpu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.cpu.model.RevisionRecord;

import java.util.ArrayList;

public class CpuDao {

    /**
     * Renames favourites in place: for each item, nameCpu is set to its label on the cpuFavorite
     * rows whose idCpu equals item.id and idBrand equals item.revision. No row is inserted, so an
     * item with no matching row changes nothing, and an empty list returns at once without opening
     * the database.
     */
    public synchronized static void saveFavorites(ArrayList<RevisionRecord> selected, Context _context) {
        if (selected.size() > 0) {
            SQLiteDatabase db = null;
            try {
                // The name and version must match the other methods here; a different version
                // number would send the helper down its upgrade path.
                CpuDbHelper dbHelper = new CpuDbHelper(_context, "db_user", null, 2);
                db = dbHelper.getWritableDatabase();
                if (db != null) {
                    // The updates are committed only if the loop finishes and
                    // setTransactionSuccessful runs.
                    db.beginTransaction();
                    for (RevisionRecord item : selected) {
                        ContentValues data = new ContentValues();
                        data.put("nameCpu", item.label);
                        // Both ints go straight into the SQL text, e.g. id 7 and revision 3 give
                        // "idCpu=7 AND idBrand=3".
                        db.update("cpuFavorite", data, "idCpu=" + item.id + " AND idBrand=" + item.revision, null);
                    }
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            } catch (Exception e) {
                // The failure is caught and the method returns normally, so callers cannot tell
                // whether rows were renamed.
                e.getMessage();
            } finally {
                if (db != null)
                    db.close();
            }
        }
    }

    /**
     * Renames history entries the way saveFavorites renames favourites: nameCpu is set on rows
     * whose idCpu and idBrand equal the item's id and revision.
     */
    public synchronized static void saveHistory(ArrayList<RevisionRecord> selected, Context _context) {
        if (selected.size() > 0) {
            SQLiteDatabase db = null;
            try {
                db = new CpuDbHelper(_context, "db_user", null, 2).getWritableDatabase();
                db.beginTransaction();
                for (RevisionRecord item : selected) {
                    ContentValues data = new ContentValues();
                    data.put("nameCpu", item.label);
                    // Here the two values are bound as ? arguments, converted to strings, rather
                    // than joined into the SQL text.
                    db.update("cpuHistory", data, "idCpu=? AND idBrand=?", new String[]{String.valueOf(item.id), String.valueOf(item.revision)});
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null)
                    db.close();
            }
        }
    }

    /**
     * Replaces all of cpuTop with the given list, in list order, and returns 0 when nothing throws
     * or -1 when something does. An empty list still clears the table, and duplicate items are all
     * inserted, since only _id is a key.
     */
    public synchronized static Integer replaceTop(ArrayList<RevisionRecord> selected, Context _context) {
        Integer rc = -1;
        SQLiteDatabase db = null;
        try {
            CpuDbHelper dbHelper = new CpuDbHelper(_context, "db_user", null, 2);
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                // Clearing comes first so the table afterwards holds only this list; it runs
                // outside the transaction begun next.
                db.delete("cpuTop", null, null);
                db.beginTransaction();
                for (RevisionRecord item : selected) {
                    ContentValues data = new ContentValues();
                    data.put("idCpu", item.id);
                    data.put("idBrand", item.revision);
                    data.put("nameCpu", item.label);
                    // _id is left out so SQLite assigns the next rowid; insert reports a failed
                    // row by returning -1 rather than throwing, so such a row does not change rc.
                    db.insert("cpuTop", null, data);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
            // Also reached when db is null, so 0 only means that nothing threw.
            rc = 0;
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (db != null)
                db.close();
        }
        return rc;
    }

    /**
     * Returns every cpuFavorite row in whatever order SQLite yields, as there is no ORDER BY. On
     * an empty table or any exception it returns the list built so far, possibly empty, never
     * null.
     */
    public synchronized static ArrayList<RevisionRecord> loadFavorites(Context _context) {
        ArrayList<RevisionRecord> alS = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            CpuDbHelper dbHelper = new CpuDbHelper(_context, "db_user", null, 2);
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                String[] projection = {"_id", "idCpu", "idBrand", "nameCpu"};
                c = db.query("cpuFavorite", projection, null, null, null, null, null);
                while (c.moveToNext()) {
                    // Indexes 1 to 3 follow the projection order, skipping _id at 0; reordering
                    // the projection would change which column feeds each argument.
                    RevisionRecord sd = new RevisionRecord(
                            c.getInt(1),
                            c.getInt(2),
                            c.getString(3),
                            0);
                    alS.add(sd);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (c != null) {
                if (!c.isClosed()) {
                    c.close();
                }
            }
            if (db != null)
                db.close();
        }
        return alS;
    }

    /**
     * Same mapping as loadFavorites but from cpuHistory, sorted by _id descending: rows with _id
     * 1, 2 and 3 come back as 3, 2, 1.
     */
    public synchronized static ArrayList<RevisionRecord> loadHistory(Context _context) {
        ArrayList<RevisionRecord> alS = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            CpuDbHelper dbHelper = new CpuDbHelper(_context, "db_user", null, 2);
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                String[] projection = {"_id", "idCpu", "idBrand", "nameCpu"};
                String sortOrder = "_id DESC";
                c = db.query("cpuHistory", projection, null, null, null, null, sortOrder);
                while (c.moveToNext()) {
                    RevisionRecord sd = new RevisionRecord(
                            c.getInt(1),
                            c.getInt(2),
                            c.getString(3),
                            0);
                    alS.add(sd);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (db != null)
                db.close();
            if (c != null) {
                if (!c.isClosed()) {
                    c.close();
                }
            }
        }
        return alS;
    }

    /**
     * Reads cpuTop with no ORDER BY, so the list follows whatever order SQLite returns.
     */
    public synchronized static ArrayList<RevisionRecord> loadTop(Context _context) {
        ArrayList<RevisionRecord> alTop = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            CpuDbHelper dbHelper = new CpuDbHelper(_context, "db_user", null, 2);
            db = dbHelper.getWritableDatabase();
            if (db != null) {
                String[] projection = {"_id", "idCpu", "idBrand", "nameCpu"};
                c = db.query("cpuTop", projection, null, null, null, null, null);
                while (c.moveToNext()) {
                    RevisionRecord sd = new RevisionRecord(
                            c.getInt(1),
                            c.getInt(2),
                            c.getString(3),
                            0);
                    alTop.add(sd);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            if (db != null)
                db.close();
            if (c != null) {
                if (!c.isClosed()) {
                    c.close();
                }
            }
        }
        return alTop;
    }
}
