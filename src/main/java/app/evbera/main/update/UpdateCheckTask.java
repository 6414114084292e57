package app.evbera.main.update;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.dalvarel.cpul.R;

import app.cpu.model.SourceConfig;

import app.util.AppUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import java.net.URL;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Asynchronous task class to check the latest version of the main Database.
 */
public class UpdateCheckTask extends AsyncTask<Void, Void, SourceConfig> {
    public final String tag = UpdateCheckTask.class.getSimpleName();
    public Context context;
    /**
     * force skips both the preference and the hourly limit, but the isNetworkAvailable check still applies.
     */
    public Boolean force;
    public UpdateCheckListener listener = null;

    public UpdateCheckTask(Context context, boolean force, UpdateCheckListener listener) {
        this.context = context;
        this.force = force;
        this.listener = listener;
    }

    @Override
    public SourceConfig doInBackground(Void... unused) {
        // The empty SourceConfig is returned unchanged when checks are off, isNetworkAvailable fails, an hour
        // has not passed, the request or parse fails, or no newer release exists.
        SourceConfig info = new SourceConfig();
        URL updateDbUrl = null;
        int release = 0;

        PreferenceManager.setDefaultValues(context, R.xml.user_settings, false);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The true fallback applies only if the key is still unset after the XML defaults load.
        Boolean checkUpdateDb = sharedPref.getBoolean("allow_update_maindb", true);

        /*Check if the automatic database update is activated and if there is an available
        Internet connection.*/
        if (checkUpdateDb || force)
            if (AppUtils.isNetworkAvailable(context)) {
                /*Check if current time is at least one hour later to the last time the app
                    checked for a newer database release, or the check is forced.*/
                PreferenceManager.setDefaultValues(context, R.xml.user_settings, false);
                long lastCheckDb = PreferenceManager.getDefaultSharedPreferences(context)
                        .getLong("last_check_main_db", 0L);
                // toHours truncates: 59 minutes gives 0, so the check is skipped, and 60 minutes
                // gives 1, so it runs. With lastCheckDb at 0, the gap is huge and the check always
                // runs. A clock set backwards gives a negative gap and skips the check.
                Boolean isTimeUpd = ((MILLISECONDS.toHours(Calendar.getInstance()
                        .getTimeInMillis() - lastCheckDb)) >= 1);

                if (isTimeUpd || force) {
                    /* Check the last available database version. */
                    OkHttpClient client = new OkHttpClient();
                    Request.Builder requestBuilder = new Request.Builder();
                    // The address is a setting, with the release server as its default.
                    requestBuilder.url(sharedPref.getString("update_url", "https://updates.example/json/db_cpus.json"));
                    Request request = requestBuilder.build();
                    ResponseBody body = null;
                    try {
                        Call call = client.newCall(request);
                        body = call.execute().body();
                        // The check time is saved only after every JSON field parses, even when no
                        // newer release exists. A parse failure therefore throws before the save,
                        // and the next run retries without waiting an hour.
                        if (body != null) {
                            JSONObject jsonObject = new JSONObject(body.string());
                            release = jsonObject.getInt("release");
                            int version = jsonObject.getInt("version");
                            updateDbUrl = new URL(jsonObject.getString("url"));
                            int size = jsonObject.getInt("size");

                            int lastRelDb = AppUtils.getReleaseMainDb(context);
                            // Only version 11 is accepted. The floor means that with lastRelDb 0 a
                            // release must exceed 202006241, and with lastRelDb 202101010 it must
                            // exceed 202101010.
                            int minRelDbUpd = (lastRelDb > 202006241) ?
                                    lastRelDb :
                                    202006241;
                            /*Check if the version database applies to the app version and
                             *  it is greater than the last database installed in the device.*/
                            if ((version == 11) &&
                                    (release > minRelDbUpd))
                                info = new SourceConfig(release, updateDbUrl, version, size);

                            /*Save the last time the app checked the latest database version.*/
                            AppUtils.setLastCheckTime(Calendar.getInstance().getTimeInMillis(), context);
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    } finally {
                        // Closing in finally releases the body on parse failures too.
                        if (body != null)
                            body.close();
                    }
                }
            }
        return info;
    }

    @Override
    public void onPostExecute(SourceConfig result) {
        // onPostExecute runs on the main thread, so the listener may touch views.
        listener.onUpdateResult( result);
    }

    @Override
    public void onCancelled() {
    }

    public interface UpdateCheckListener {
        void onUpdateResult(SourceConfig config);
    }
}
