/*
 * Turns incoming Firebase messages into a system notification that opens an activity named by the
 * payload. A shared-preferences flag can switch all notifications off first. The target class
 * comes from the data field click_action, or falls back to the browser activity when only web_url
 * is set. Every data entry is copied into the intent extras before the notification is posted
 * under a fixed ID.
 */
package jp.selraren.android.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import app.log.Logger;

import com.google.firebase.messaging.RemoteMessage;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.selraren.android.R;

import androidx.core.app.NotificationCompat;

public class TraveljpFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public final void onNewToken(String token) {
        // Only a log line; the new token value is neither logged nor stored here.
        Logger.debug("TraveljpFirebaseMessagingService", "Refreshed token");
    }

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        SharedPreferences notificationPrefs = getApplicationContext().getSharedPreferences("shared_notification_config", Context.MODE_PRIVATE);
        // Defaults to true, so notifications show unless the preference has been saved as false.
        Boolean permitNotification = notificationPrefs.getBoolean("notification_permit", true);
        if (!permitNotification) {
            return;
        }

        Map<String, String> data = remoteMessage.getData();
        String customAction = null;
        String browserAction = "jp.selraren.android.BrowserActivity";
        // click_action wins over web_url; for data {click_action: "", web_url: "x"} the empty
        // click_action is skipped and the browser activity is chosen.
        if (!data.isEmpty()) {
            if (data.getOrDefault("click_action", null) != null && !data.getOrDefault("click_action", null).isEmpty()) {
                customAction = data.getOrDefault("click_action", null);
            } else if (data.getOrDefault("web_url", null) != null && !data.getOrDefault("web_url", null).isEmpty()) {
                // Only the activity is chosen here; the web_url value itself reaches it through
                // the extras copied below.
                customAction = browserAction;
            }
        }

        // Data-only messages, with no notification part, post nothing.
        if (remoteMessage.getNotification() != null) {
            String body = remoteMessage.getNotification().getBody();

            // Without an action there is no activity to open
            if (customAction == null) {
                return;
            }

            Class<?> pushClass = null;
            try {
                // The class name comes from the message payload; a name that does not resolve
                // drops the message silently.
                pushClass = Class.forName(customAction);
            } catch (ClassNotFoundException ignored) {
                return;
            }
            Intent intent = new Intent(this, pushClass);

            Bundle bundle = new Bundle();
            // Every data pair becomes a string extra under its original key.
            Set<?> set = remoteMessage.getData().entrySet();
            Iterator<?> i = set.iterator();
            while (i.hasNext()) {
                Map.Entry me = (Map.Entry) i.next();
                bundle.putString((String) me.getKey(), (String) me.getValue());
            }
            intent.putExtras(bundle);

            // CLEAR_TOP closes any activities above an existing instance of the target in the
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a newer message
            // replaces the extras of an older notification's intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);


            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.O) {
                // Since android Oreo notification channel is needed.
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                NotificationChannel channel = new NotificationChannel(getString(R.string.default_notification_channel_id),
                        getString(R.string.applicationLabel),
                        NotificationManager.IMPORTANCE_HIGH);
                // Bubbles can only be allowed from Android Q onward, hence the second version
                // check.
                if (sdkVersion >= Build.VERSION_CODES.Q) {
                    channel.setAllowBubbles(true);
                }
                channel.setShowBadge(true);
                // The channel description is set to this message's body text.
                channel.setDescription(body);
                notificationManager.createNotificationChannel(channel);
            }

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id));
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setContentTitle("\u30b5\u30f3\u30d7\u30eb\u30a2\u30d7\u30ea");
            builder.setContentText(body);
            builder.setAutoCancel(true);
            builder.setSound(defaultSoundUri);
            builder.setContentIntent(pendingIntent);
            // High priority
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // The fixed ID 0 means each new notification replaces the one shown before.
            notificationManager.notify(0 /* ID of notification */, builder.build());
        }
    }
}
