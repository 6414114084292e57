/*
 * Startup screen that decides whether to open MainActivity at once, check a remote source for a
 * newer database, download it, or build and upgrade the local database in the background. The
 * choice rests on whether the database is ready, its release against 202006241, network
 * availability and an "update" launch extra. UpdateCheckTask hands a SourceConfig to DownloadTask,
 * and a failed download falls back to loadDatabase, which runs DbLoadTask. The launch extras
 * parsed in onCreate are passed on by openMainActivity. The static isResumed flag, kept by
 * onResume and onPause, decides whether async callbacks touch views or show toasts.
 */
package com.dalvarel.cpul;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

import app.util.AppUtils;
import app.cpu.model.SourceConfig;
import app.cpu.CpuDataAccess;
import app.cpu.NotificationHelper;
import app.evbera.main.update.DownloadTask;
import app.evbera.main.update.UpdateCheckTask;

import net.sqlcipher.database.SQLiteDatabase;

public class SplashActivity extends AppCompatActivity {
	public TextView statusText;
	public ProgressBar progressBar;
	/**
	 * These four fields default to false and -1 (absent); openMainActivity passes them on only
	 * when cpuBrand is 0 or 1.
	 */
	public boolean openLastCpus = false;
	public int cpuBrand = -1;
	public int cpuSerie = -1;
	public int cpuId = -1;
	public String url;
	/**
	 * Static, so it is shared by every instance; callbacks that may finish after the screen is
	 * hidden check it first.
	 */
	public static boolean isResumed;
	public Context context;
	/**
	 * Runs CpuDataAccess.updateDatabase off the main thread against the target release given to
	 * the constructor; a result of 0 counts as success.
	 */
	public class DbLoadTask extends AsyncTask<Void,Integer,Integer> {
		public Context appContext;
		public int dbVersion;
		public DbLoadTask(int version,Context context) {	
			dbVersion = version;
			appContext = context;		
		}
		@Override
		public Integer doInBackground(Void... params) {
			Long tsLong = System.currentTimeMillis();
			Integer result=CpuDataAccess.updateDatabase(true,dbVersion,appContext);
			Long tfLong = System.currentTimeMillis();
			System.out.println("DB Time: " + (tfLong-tsLong) + " ms");
			return result;
		}
		@Override
		public void onPostExecute(final Integer result) {       	
			// Zero opens MainActivity; any other code is shown with the code appended, for example
			// code 5 gives the errInitDb text followed by " 5", and only while the screen is in
			// the foreground.
			if(result==0) {
				openMainActivity();
			}
			else {    
				Activity activity =SplashActivity.this;
				String message=getString(R.string.errInitDb)+ " "+ result;
				if (isResumed) {
					Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
				}
			}
			// Runs in both branches, so the splash closes even when initialisation failed and
			// MainActivity was never started.
			finish();				
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		context = this;
		// keep in-app messages away during startup
		final FirebaseInAppMessaging inAppMessaging = FirebaseInAppMessaging.getInstance();
		inAppMessaging.setMessagesSuppressed(true);
		
		//International Support
		AppUtils.applyThemeMode(context);		
		// With false, this only fills in keys that have never been set, so the user's choices
		// survive.
		PreferenceManager.setDefaultValues(context, R.xml.user_settings, false);
		SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The "auto" default must be stored before applyLocale reads it, and the locale must be
		// applied before setContentView so the layout loads localised strings.
		if (!userPrefs.contains("locale")){
			SharedPreferences.Editor editor = userPrefs.edit();
			editor.putString("locale", "auto");
			editor.apply();
		}
		AppUtils.applyLocale(context);		
		setContentView(R.layout.activity_splash);
		
		MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000");
		
		new NotificationHelper(this);	
	
		statusText = findViewById(R.id.textSplash);
        progressBar = findViewById(R.id.pbSplash);
        progressBar.setMax(100);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this,R.color.white),PorterDuff.Mode.SRC_IN);
        progressBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(this,R.color.white),PorterDuff.Mode.SRC_IN);
        // Stays indeterminate until a download reports a percentage.
        progressBar.setIndeterminate(true);
		// options passed with the launch intent
		String openUpdate = getIntent().getStringExtra("update");
		// A missing extra gives false; parseBoolean is true only for "true", ignoring case.
		boolean checkForUpdateNow = (openUpdate!=null)? Boolean.parseBoolean(openUpdate):false;
		String openLast = getIntent().getStringExtra("last");
		openLastCpus = (openLast!=null)? Boolean.parseBoolean(openLast):false;
		cpuBrand = AppUtils.parseIntOrDefault(getIntent().getStringExtra("brand"),-1);
		cpuSerie = AppUtils.parseIntOrDefault(getIntent().getStringExtra("serie"),-1);
		cpuId = AppUtils.parseIntOrDefault(getIntent().getStringExtra("idcpu"),-1);
		url = getIntent().getStringExtra("url");
		// check for database
		if((AppUtils.isDatabaseReady(this.context) && !checkForUpdateNow) || !AppUtils.isNetworkAvailable(this.context)) {
			// 202006241 is the current database release
			if (AppUtils.isDatabaseReady(this.context)  && !(AppUtils.getReleaseMainDb(this.context) < 202006241))
				{openMainActivity();}
			else {
				// Reached when the database is missing or older than release 202006241, for
				// example 202001011, so it is built or upgraded locally; SQLCipher's native
				// libraries must be loaded before any encrypted database is opened.
				SQLiteDatabase.loadLibs(this);
				loadDatabase();
			}
		}
		else {
			// Online, and either the database is not ready or an update check was asked for: the
			// remote source is checked first.
			SQLiteDatabase.loadLibs(this);
			statusText.setText(R.string.diagCheckingUpdates);
			// Copied into a final local so the anonymous listener can read it.
			final boolean check = checkForUpdateNow;
			new UpdateCheckTask(this.context,true, new UpdateCheckTask.UpdateCheckListener() {
				@Override
				public void onUpdateResult(SourceConfig config) {
					// A positive version means the config offers a download; otherwise no download
					// is made.
					if(config.version >0) {
						if (isResumed) {
							statusText.setText(R.string.txtDownloadingDb);
							progressBar.setIndeterminate(false);
						}
						new DownloadTask(config.url,config.release,context, new DownloadTask.CompletionListener() {
							@Override
							public void onComplete(Integer result) {
								// A result of 0 means the new database is in place; any other
								// result falls back to building the database locally.
								if (result==0) {
									openMainActivity();
								} else {
									if (isResumed) {
										progressBar.setIndeterminate(true);
									}
									loadDatabase();
								}
							}},new DownloadTask.ProgressListener() {
									@Override
									public void onProgress(Integer[] percent) {
										if(progressBar!=null&&statusText!=null && isResumed) {
											// At 100 the download is finished and initialisation
											// begins, so the bar goes back to indeterminate.
											if (percent[0]==100) {
												progressBar.setIndeterminate(true);
												statusText.setText(getString(R.string.txtInitDb));
											}
											else {progressBar.setProgress(percent[0]);}
										}
									}
								}).execute();
						}
						else {
							// No download is offered: a ready database is kept only when the check
							// was asked for; otherwise the database is built.
							if(AppUtils.isDatabaseReady(context)&&check) {
								openMainActivity();
							}
							else {loadDatabase();}
						}
						}	
					}
					).execute();	
		}
	 }
	
	@Override
	public void onPause(){
	    super.onPause();
	    isResumed=false;
	}
	@Override
	public void onResume(){
	    super.onResume();
	    isResumed=true;
	}
	/**
	 * Picks the status text, then starts DbLoadTask for release 202006241; the task's completion
	 * opens MainActivity or reports the error.
	 */
	public final void loadDatabase() {
		if(statusText!=null) {
			// Shows "updating" only when there is a positive release below the threshold, for
			// example 202001011; a release of 0 or less shows the initialisation text.
			if(202006241>AppUtils.getReleaseMainDb(context) && (AppUtils.getReleaseMainDb(context) > 0)) {
				this.statusText.setText(context.getText(R.string.txtUpdatingDb));
			}
			else { this.statusText.setText(context.getText(R.string.txtInitDb));}
		}
		// asyncdb load
		new DbLoadTask(202006241,context).execute();
	}
	public final void openMainActivity() {
		Intent intent =	new Intent(SplashActivity.this, MainActivity.class);
		// Only brand 0 or 1 passes on the CPU selection with CLEAR_TOP; url is passed on
		// separately whenever present.
		if(cpuBrand > -1 && cpuBrand <= 1) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("openCPUBrand", cpuBrand); intent.putExtra("openCPUSerie", cpuSerie); intent.putExtra("openCPUid", cpuId); intent.putExtra("openLastCPUs", openLastCpus);			
		}
		if(url!=null) {intent.putExtra("openUrl", url);}
		startActivity(intent);
		// Finishing removes the splash from the back stack.
		finish();
	}
}
