/*
 * Turns a push payload into a system notification, but only when its deeplink resolves to an
 * intent through DeeplinkUtil; otherwise it returns false and shows nothing, which leaves the push
 * to the caller. On Android O and later it registers the channel before notifying. An optional
 * customizer gets the builder after the defaults are set and before it is built, so it can
 * override them.
 */
package com.belravel.concessions.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.belravel.concessions.R;
import com.belravel.concessions.util.DeeplinkUtil;

import java.util.Map;

/**
 * Shows the SDK's pushes: those whose "deeplink" is a concessions deep link, with "title" and
 * "message".
 */
public class PushHandler {

    /**
     * Channel id for every notification this class posts. It is passed both to the channel and to
     * each builder, so the two must stay the same.
     */
    private static final String CHANNEL_ID = "concessions";

    /**
     * Hook for the host app to restyle the notification. It also receives the raw push data.
     */
    public interface PushNotificationCustomizer {
        void customize(NotificationCompat.Builder notificationBuilder, Map<String, String> pushData);
    }

    public static boolean showNotification(Context context, Map<String, String> pushData, PushNotificationCustomizer customizer) {
        String deeplink = pushData.get("deeplink");
        // A missing deeplink and a deeplink that resolves to no intent both return false here.
        // Past this check, deeplink is non-null, which the hashCode calls below rely on.
        Intent intent = deeplink == null ? null : DeeplinkUtil.resolveIntent(context, Uri.parse(deeplink));
        if (intent == null) {
            return false;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel with an existing id updates it
        // instead of adding a second one, so doing this on every push is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.com_belravel_concessions_ui_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The deeplink's hash is both the PendingIntent request code and the notification id, so a
        // second push with the same deeplink replaces the first, and FLAG_UPDATE_CURRENT refreshes
        // its intent. NEW_TASK is required to start an activity from a non-activity context.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setContentTitle(pushData.get("title"))
                .setContentText(pushData.get("message"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, deeplink.hashCode(),
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Runs last, so the caller's changes win over the defaults set above.
        if (customizer != null) {
            customizer.customize(builder, pushData);
        }
        notificationManager.notify(deeplink.hashCode(), builder.build());
        return true;
    }
}
