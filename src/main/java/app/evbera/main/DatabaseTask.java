/*
 * Picks the table from the action, then in one transaction deletes every row for this CPU and
 * brand. Only for the two save actions does it insert a new row, so a delete action only removes.
 * The Integer result goes from doInBackground to onPostExecute.
 */
package app.evbera.main;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;

import app.cpu.CpuAction;
import app.cpu.CpuDbHelper;

/**
 * Runs one action on the user's history and favourites ("db_user") off the UI thread. The bundle
 * carries "idCPU", "idBrand" and, for saves, "nameCPU". The callback gets 0 on success and -1 on a
 * failure, on the main thread.
 */
public class DatabaseTask extends AsyncTask<Void, Void, Integer> {

    public interface FavoriteCallback {
        void onResult(int result);
    }

    public final CpuAction action;
    public final Bundle params;
    public final Context context;
    public final FavoriteCallback callback;

    public DatabaseTask(CpuAction action, Bundle params, Context context, FavoriteCallback callback) {
        this.action = action;
        this.params = params;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Integer doInBackground(Void... unused) {
        // Every action other than the two history ones uses cpuFavorite, for example
        // DELETECPUFAVORITE.
        String table = (action == CpuAction.SAVECPUHISTORY || action == CpuAction.DELETECPUHISTORY) ? "cpuHistory" : "cpuFavorite";
        String where = "idCpu=? AND idBrand=?";
        // Bundle.getInt returns 0 for a missing key, so a missing id matches rows stored with id
        // 0.
        String[] args = {String.valueOf(params.getInt("idCPU")), String.valueOf(params.getInt("idBrand"))};
        SQLiteDatabase db = null;
        try {
            db = new CpuDbHelper(context, "db_user", null, 2).getWritableDatabase();
            db.beginTransaction();
            // A saved CPU is stored once: an earlier row of it is replaced, so the history lists
            // it again as the newest.
            db.delete(table, where, args);
            if (action == CpuAction.SAVECPUHISTORY || action == CpuAction.SAVECPUFAVORITE) {
                ContentValues data = new ContentValues();
                data.put("idCpu", params.getInt("idCPU"));
                data.put("idBrand", params.getInt("idBrand"));
                data.put("nameCpu", params.getString("nameCPU"));
                // insertOrThrow raises an exception instead of returning -1, so a failed insert
                // ends in the catch and the task returns -1.
                db.insertOrThrow(table, null, data);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            // 0 is returned only after the transaction has been marked successful and ended.
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            // The database is closed on success and on failure alike.
            if (db != null)
                db.close();
        }
    }

    @Override
    public void onPostExecute(Integer result) {
        // A null callback drops the result.
        if (callback != null)
            callback.onResult(result);
    }
}
