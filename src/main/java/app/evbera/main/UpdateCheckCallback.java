package app.evbera.main;

import app.cpu.model.SourceConfig;
import app.evbera.main.update.UpdateCheckTask;

import com.dalvarel.cpul.MainActivity;
import com.dalvarel.cpul.R;

/**
 * Sends the update check result to the activity owned by the NavigationListener host.
 */
public class UpdateCheckCallback implements UpdateCheckTask.UpdateCheckListener {
    public final NavigationListener host;

    public UpdateCheckCallback(NavigationListener host) {
        this.host = host;
    }

    /**
     * AsyncTask method call when it's finished the database update check.
     * @param info with the result update check
     */
    @Override
    public void onUpdateResult(SourceConfig info) {
        /*Close the dialog if it is still showing.*/
        if (host.activity.progressDialog != null && host.activity.progressDialog.isShowing())
            host.activity.progressDialog.dismiss();

        // Any positive version counts as an available update. When activityVisible is false, the
        // result is dropped without a dialog or a toast.
        if (info.version > 0) {
            /*A new updated database version is available.*/
            if (MainActivity.activityVisible)
                MainActivity.showUpdateDialog(host.activity, info);
        } else
            host.activity.showToast(host.activity.getString(R.string.txtUpdateNoAvailable));
    }
}
