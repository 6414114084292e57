/*
 * Wraps a Context to post notifications that open SplashActivity when tapped. On Android O and
 * later the constructor registers four channels, new, update, alert and general, with ids and
 * names read from string resources. showNotification builds a notification on the chosen channel,
 * defaulting to general, and posts it through the NotificationManager that getNotificationManager
 * fetches once and caches in a field.
 */
package app.cpu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.dalvarel.cpul.R;
import com.dalvarel.cpul.SplashActivity;

public class NotificationHelper extends ContextWrapper {

    /**
     * Null until the first getNotificationManager call, so read it through that method.
     */
    public NotificationManager notificationManager;

    public NotificationHelper(Context base) {
        super(base);

        // Channels exist only from API 26 on. All four hide their content on the lock screen and
        // keep lights off; only alert uses default importance and vibration, the others are low
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel ntfChannel = new NotificationChannel(getString(R.string.ntf_new_channel_id),
                    getString(R.string.ntf_new_channel_name), NotificationManager.IMPORTANCE_LOW);
            ntfChannel.enableLights(false);
            ntfChannel.enableVibration(false);
            ntfChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getNotificationManager().createNotificationChannel(ntfChannel);

            ntfChannel = new NotificationChannel(getString(R.string.ntf_update_channel_id),
                    getString(R.string.ntf_update_channel_name), NotificationManager.IMPORTANCE_LOW);
            ntfChannel.enableLights(false);
            ntfChannel.enableVibration(false);
            ntfChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getNotificationManager().createNotificationChannel(ntfChannel);

            ntfChannel = new NotificationChannel(getString(R.string.ntf_alert_channel_id),
                    getString(R.string.ntf_alert_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            ntfChannel.enableLights(false);
            ntfChannel.enableVibration(true);
            ntfChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getNotificationManager().createNotificationChannel(ntfChannel);

            ntfChannel = new NotificationChannel(getString(R.string.ntf_general_channel_id),
                    getString(R.string.ntf_general_channel_name), NotificationManager.IMPORTANCE_LOW);
            ntfChannel.enableLights(false);
            ntfChannel.enableVibration(false);
            ntfChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getNotificationManager().createNotificationChannel(ntfChannel);
        }
    }

    public final NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void showNotification(String sTitle, String sMessage, String sChannel, Bundle extras) {
        // CLEAR_TOP brings an existing SplashActivity to the front, finishing activities above it,
        // instead of stacking a new one; the extras carry the caller's data to it.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(extras);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. An unsent one left by the
        // notification this one replaces takes these extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // A null channel falls back to general; on API 26 and later an id with no registered
        // channel would not be shown.
        if (sChannel == null)
            sChannel = getString(R.string.ntf_general_channel_id);

        NotificationCompat.Builder builderNotification = new NotificationCompat.Builder(this, sChannel);
        builderNotification.setContentTitle(sTitle);
        builderNotification.setContentText(sMessage);
        // Priority and sound only take effect below API 26; from 26 the channel's importance
        // decides.
        builderNotification.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builderNotification.setStyle(new NotificationCompat.BigTextStyle());
        builderNotification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builderNotification.setSmallIcon(R.drawable.ic_notification);
        builderNotification.setColor(getResources().getColor(R.color.colorPrimary));
        // Tapping both opens the activity and dismisses the notification.
        builderNotification.setAutoCancel(true);
        builderNotification.setContentIntent(pendingIntent);

        if (getNotificationManager() != null) {
            // The fixed id 0 means each call replaces the notification shown before, just as the
            // shared request code 0 makes the PendingIntent reuse one slot.
            getNotificationManager().notify(0, builderNotification.build());
        }
    }
}
