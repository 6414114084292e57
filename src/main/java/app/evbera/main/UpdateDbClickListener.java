package app.evbera.main;

import android.content.DialogInterface;
import android.content.Intent;

import app.cpu.model.SourceConfig;

import com.dalvarel.cpul.MainActivity;
import com.dalvarel.cpul.R;
import com.dalvarel.cpul.UpdateDbActivity;

import app.util.AppUtils;

/**
 * Dialog click listener that starts the main database update when a network connection is available.
 */
public class UpdateDbClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final SourceConfig info;

    public UpdateDbClickListener(MainActivity activity, SourceConfig info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When isNetworkAvailable fails, only the error toast is shown and the database is left open.
        if (AppUtils.isNetworkAvailable(activity.context)) {
            // The lock flag is raised only when a database is open. With none open, it keeps its
            // previous value.
            if (activity.database != null) {
                /*Flag the main database as locked.*/
                MainActivity.dbLock = true;
                activity.database.close();
            }
            // info.url must be non-null here. The result of UpdateDbActivity comes back under
            // request code 1.
            Intent intentUpdate = new Intent(activity, UpdateDbActivity.class);
            intentUpdate.putExtra("release", info.release);
            intentUpdate.putExtra("url", info.url.toString());
            /*Update the database.*/
            activity.startActivityForResult(intentUpdate, 1);
        } else
            activity.showToast(activity.getString(R.string.errDownloadDb));
    }
}
