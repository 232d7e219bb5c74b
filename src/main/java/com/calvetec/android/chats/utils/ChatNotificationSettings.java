/*
 * Plays the default notification sound by posting a notification that has only that sound and the
 * stock chat icon. Every call reuses id 1234567, so a new notification replaces the previous one
 * instead of stacking.
 */
package com.calvetec.android.chats.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class ChatNotificationSettings {
    public static void notifyWithSoundOnly(Context context) {
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notificationBuilder.setSound(soundUri);
        notificationBuilder.setSmallIcon(android.R.drawable.stat_notify_chat);
        mNotificationManager.notify(1234567, notificationBuilder.build());
    }
}
