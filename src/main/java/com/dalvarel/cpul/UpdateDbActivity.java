/*
 * Dialog-sized screen that downloads the database release named by the "url" and "release" extras
 * through DownloadTask, shows its progress, reports the outcome in a toast and closes with
 * RESULT_OK. While runningUpdate is true, back presses are ignored, and touches outside the window
 * never close it. The flag is saved across recreation so a rebuilt instance does not start a
 * second download. The static current field lets listeners of a download started earlier update
 * and close the instance now shown. In-app messages are suppressed on create and enabled again in
 * closeUpdate.
 */
package com.dalvarel.cpul;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

import app.util.AppUtils;
import app.evbera.main.update.DownloadTask;

import java.net.URL;

public class UpdateDbActivity extends AppCompatActivity {
	public TextView statusText;
	public ProgressBar progressBar;
	/**
	 * True from the start of a download until its completion callback clears it.
	 */
	public boolean runningUpdate=false;
	public static boolean isResumed;
	/** The instance shown now: a download started before the activity was built anew reports to it. */
	public static UpdateDbActivity current;
	public Context context;
	
	@Override
	public void onBackPressed() 
	{if(!runningUpdate){super.onBackPressed();}}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		current=this;
		final FirebaseInAppMessaging inAppMessaging = FirebaseInAppMessaging.getInstance();
		inAppMessaging.setMessagesSuppressed(true);
		//International Support
		AppUtils.applyLocale(context);
		// Uses the manifest label as the title; labelRes 0 means there is no label resource, so
		// the default title is kept.
		try {
		    PackageManager pm = getPackageManager();
		    ActivityInfo ai = pm.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
		    int labelRes = ai.labelRes;
		    if (labelRes != 0)
		    	{setTitle(labelRes);}
		} catch (PackageManager.NameNotFoundException ignored) {}
		setContentView(R.layout.activity_update_db);
        final Window window = getWindow();
        // Full width but only as tall as its content, so it sits like a dialog.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFinishOnTouchOutside(false);
		statusText = findViewById(R.id.textProgress);
        progressBar = findViewById(R.id.pbUpdateDb);
        progressBar.setMax(100);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context,R.color.colorProgressbar),android.graphics.PorterDuff.Mode.SRC_IN);
        progressBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(context,R.color.colorProgressbar),android.graphics.PorterDuff.Mode.SRC_IN);
        //protect action on update already running.
        runningUpdate=(savedInstanceState!=null && savedInstanceState.getBoolean("runningUpdate",false));
		Bundle extras = getIntent().getExtras();
		try {
			// A recreated instance with a download in progress starts nothing and waits for the
			// running task's callbacks through current.
			if(!runningUpdate) {
				// A missing extras bundle or url makes this line throw; the catch below then
				// closes the screen.
				URL url = new URL(extras.getString("url",""));
				int release = extras.getInt("release",0);
		        // Release 0, the default when the extra is missing, closes without downloading.
		        if(release!=0) {
		        	runningUpdate=true;
				    new DownloadTask(url,release,this.context, new DownloadTask.CompletionListener() {
						@Override
						public void onComplete(Integer result) {
							if (isResumed) {
								// Messages appear only while resumed, but the cleanup after the
								// switch always runs; the -4 and default branches also reset the
								// last check time to 0.
								switch (result) {
									case 0:
										showMessage(getString(R.string.txtUpdateOK));
										break;
									case 1:
										showMessage(getString(R.string.txtUpdateCanceled));
										break;
									case -4:
										AppUtils.setLastCheckTime(0,context);
										showMessage(getString(R.string.errDownloadDb));
										break;
									case -3:
										// Without a usable database the screen only toasts and
										// finishes; otherwise the code is shown with the message,
										// for example " -3".
										if(!AppUtils.isDatabaseReady(context)) {
											Activity activity = UpdateDbActivity.this;
											String message = getString(R.string.errUpdateDb)+" "+result;
											if (isResumed) {
												Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
											}
											finish();
										}
										else {
											showMessage(getString(R.string.errUpdateDb)+" "+result);
										}
										break;
									default:
										AppUtils.setLastCheckTime(0,context);
										showMessage(getString(R.string.errUpdateDb)+" "+result);
										break;

								}
							}
							// Acts on current, not on the instance that started the download, so a
							// recreated screen is the one unlocked and closed.
							current.runningUpdate=false;
							current.closeUpdate();							
					}}, new DownloadTask.ProgressListener() {						
						@Override
						public void onProgress(Integer[] percent) {
							if(current.progressBar!=null&&current.statusText!=null && isResumed) {
								// At 100 the title switches to updating and the bar becomes
								// indeterminate; otherwise, for example 42 sets the bar to 42 and
								// the text to "42%".
								if (percent[0]==100) {
									current.setTitle(R.string.txtUpdatingDb);
									current.progressBar.setIndeterminate(true);									
								}
								else {
									String progress = percent[0]+"%";
									current.progressBar.setProgress(percent[0]);
									current.statusText.setText(progress);
									}
								}										
							}
						}
					).execute();
				}
		        else closeUpdate();
			}
		}
		catch (Exception ignored) {closeUpdate();}
	 }
	@Override
	public void onPause() {
	    super.onPause();
	    isResumed=false;
	}
	@Override
	public void onResume() {
	    super.onResume();
	    isResumed=true;
	}
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Keeps the running state so onCreate of a recreated instance skips a new download.
        savedInstanceState.putBoolean("runningUpdate", runningUpdate);
        super.onSaveInstanceState(savedInstanceState);
    }
	/**
	 * Re-enables in-app messages and returns RESULT_OK whatever the download's outcome was.
	 */
	public void closeUpdate() {
		final FirebaseInAppMessaging inAppMessaging = FirebaseInAppMessaging.getInstance();
		inAppMessaging.setMessagesSuppressed(false);
		setResult(Activity.RESULT_OK);
        finish();	
	}
	public void showMessage(String message) {
		if(isResumed) {Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();}
	}
}
