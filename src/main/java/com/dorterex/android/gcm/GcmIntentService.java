/*
 * Handles incoming cloud-messaging intents on the IntentService worker thread and turns them into
 * status-bar notifications, local chat database updates and group clean-up. onHandleIntent stores
 * the extras in a field, posts a separate notification for any mp_message payload, then dispatches
 * regular messages on their collapse_key. Each branch calls startNotification, which reads the
 * stored extras again and updates the persisted chat counter, or sendNotification, which updates
 * the notification counter and broadcasts BROADCAST_ACTION. All three posting methods use
 * notification id 0 and request code 0, so each new notification replaces the one shown before it.
 */
package com.dorterex.android.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.slidingmenu.MainActivity;
import com.calvetec.android.R;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dorterex.android.AppController;
import com.dorterex.android.utils.UserData;
import com.calvetec.android.chats.apis.NotifySourceUserOfDelivery;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.utils.ChatDataUtils;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class GcmIntentService extends IntentService {

    /**
     * Every notify call here passes NOTIFICATION_ID - 1, which is id 0.
     */
    public static final int NOTIFICATION_ID = 1;
    Intent intent, chatintent;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    /**
     * Action of the broadcast sent after sendNotification posts its notification; no extras are
     * attached.
     */
    public final static String BROADCAST_ACTION = "PUSH_RECIEVE";
    /**
     * Set at the start of each onHandleIntent and read again by startNotification, so
     * startNotification must run only after it is assigned.
     */
    Bundle extras;
    ChatDataUtils userData;
    UserData data = new UserData(this);
    private String TAG = "TAG";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "gcm notification found");
        extras = intent.getExtras();
        String msg = intent.getStringExtra("message");
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // Classifies the intent as a send error, a deleted-messages notice or a regular message;
        // any other type falls through with no work.
        String messageType = gcm.getMessageType(intent);

        // /////////////////////mixpanel//////////////////

        if (extras != null) {
            if (intent.getExtras() != null) {
                if (intent.getExtras().containsKey("mp_message")) {
                    sendMixpanel_Notificaion(intent.getExtras().getString("mp_message"));
                }
            }
        }

        if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; ignore any message types
             * that are not handled here.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                sendNotification("Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Regular messages are dispatched on collapse_key; a message without one, or with
                // an unknown key, only sets refreshDrawer.
                if (extras.getString("collapse_key") != null) {
                    if (extras.getString("collapse_key").equals("medishare_user_added")) {
                        // The group name may carry an @ID@ suffix, and split keeps the text before
                        // it, so Team@ID@7 becomes Team. Passing true mutes the sound.
                        startNotification(getResources().getString(R.string.app_name), "You are added to " + extras.getString("groupname").split("@ID@")[0] + " group",
                                true);
                    } else if (extras.getString("collapse_key").equals("medishare_group_message")) {
                        // Group messages notify only when both chat and recentChats on the app
                        // controller are null; otherwise nothing is done.
                        if (AppController.getInstance().chat == null && AppController.getInstance().recentChats == null) {
                            ChatDb chatDb = new ChatDb(getApplicationContext());
                            chatDb.open();
                            // A group unknown to the local database, or a message the current user
                            // sent, gets no notification. The text reads sender name @ group name:
                            // message, with any @ID@ suffix cut off the message.
                            if (chatDb.isGroupWithIdExists(extras.getString("groupid"))) {
                                if (!extras.getString("fromuser").equals(new ChatDataUtils(getApplicationContext()).getMyUserId())) {
                                    startNotification(getResources().getString(R.string.app_name),
                                            chatDb.getUserNameOfUserWithWebId(extras.getString("fromuser")) + " @ "
                                                    + chatDb.getNameOfGroupWithWebId(extras.getString("groupid")) + ": "
                                                    + extras.getString("message").split("@ID@")[0], true);
                                } else {
                                    Log.d(TAG, "message from same user");
                                }
                            } else {
                                Log.d(TAG, "group does not exists");
                            }
                            chatDb.close();
                        }
                    } else if (extras.getString("collapse_key").equals("medishare_offline_message")) {
                        ChatDb chatDb = new ChatDb(getApplicationContext());
                        chatDb.open();
                        Log.d(TAG, "new chat arrival " + extras.getString("chatid") + " " + extras.getString("message"));
                        // A chat id already stored locally is ignored. For a new one, the fromuser
                        // extra becomes the title, the sound plays because mute is false, and the
                        // sender is then told of delivery for this chat id.
                        if (!chatDb.isThereAChatWithId(extras.getString("chatid"))) {
                            chatDb.close();
                            Log.d(TAG, "new chat arrival with user " + extras.getString("chatid") + extras.getString("fromuser") + " "
                                    + extras.getString("message"));
                            startNotification(extras.getString("fromuser"), extras.getString("message"), false);
                            NotifySourceUserOfDelivery notifySourceUserOfDelivery = new NotifySourceUserOfDelivery(getApplicationContext(),
                                    extras.getString("fromuserid"));
                            notifySourceUserOfDelivery.request(extras.getString("chatid"));
                        } else {
                            chatDb.close();
                        }
                    } else if (extras.getString("collapse_key").equals("medishare_pushreceived")) {
                        ChatDb chatDb = new ChatDb(getApplicationContext());
                        chatDb.open();
                        // Delivery-receipt branch: marks the chat with this id as delivered and
                        // posts no notification.
                        chatDb.chatIsDelivered(extras.getString("chatid"));
                        chatDb.close();
                    } else if (extras.getString("collapse_key").equals("medishare_group_removal")) {
                        ChatDb chatDb = new ChatDb(getApplicationContext());
                        // Only the removed user reacts here, and other members get no local
                        // change. The room is addressed as the group id, then @, then the
                        // conference service.
                        if (extras.getString("removeduserid").equals(new ChatDataUtils(getApplicationContext()).getMyUserId())) {
                            // A failure to leave the room is only printed, so the group's local
                            // data is still removed below.
                            try {
                                MultiUserChat muc = new MultiUserChat(AppController.getInstance().connection, extras.getString("groupid")
                                        + "@" + com.calvetec.android.chats.utils.Cts.CONF_SERVICE);
                                muc.leave();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            chatDb.open();
                            chatDb.removeAllDataForGroup(extras.getString("groupid"));
                            chatDb.close();
                            // If a chat view is open and its other user id, up to the first @,
                            // equals the group id, that view is removed. Otherwise an open group
                            // list is reloaded.
                            if (AppController.getInstance().chat != null) {
                                try {
                                    if (new ChatDataUtils(getApplicationContext()).getOtherUserId().split("@")[0]
                                            .equals(extras.getString("groupid"))) {
                                        AppController.getInstance().chat.removeThisView();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (AppController.getInstance().listGroups != null) {
                                try {
                                    AppController.getInstance().listGroups.getGroupsList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else if (extras.getString("collapse_key").equals("mediknit_message_available")) {
                        // Generic message key: the message extra read at the start is posted
                        // through sendNotification, which also counts it and broadcasts.
                        Log.i(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                        // Post notification of received message.
                        sendNotification(msg);
                        Log.i(TAG, "Received: " + extras.toString());
                    }
                }
            }
        }

        AppController.getInstance().refreshDrawer = true;
    }

    private void sendNotification(String msg) {

        // A stored count of 0 sets the in-memory count to 0 and stores 1. Otherwise the in-memory
        // count takes the stored value n and n+1 is stored. For example, a stored 3 gives
        // notification_count 3 and stores 4.
        if (data.getNotification_Count() == 0) {
            AppController.getInstance().notification_count = 0;
            data.setNotification_Count(1);
        } else {
            AppController.getInstance().notification_count = data.getNotification_Count();
            int pos = AppController.getInstance().notification_count;
            data.setNotification_Count(pos + 1);
        }

        try {
            System.out.println("Notification count1==" + AppController.getInstance().notification_count);
            Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
            notificationIntent.putExtra("push", "Mypush");

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());

            stackBuilder.addParentStack(MainActivity.class);

            stackBuilder.addNextIntent(notificationIntent);
            // Request code 0 is shared with the other posting methods. FLAG_UPDATE_CURRENT makes
            // the newest push extra replace the old one, and FLAG_ONE_SHOT lets the intent fire
            // only once.
            PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
            notificationBuilder.setSmallIcon(com.calvetec.android.R.drawable.ic_launcher).setContentTitle("Clinic App").setContentText(msg)
                    .setContentIntent(notificationPendingIntent);

            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification _note = notificationBuilder.build();
            _note.flags |= Notification.FLAG_AUTO_CANCEL;
            _note.defaults |= Notification.DEFAULT_VIBRATE;
            _note.defaults |= Notification.DEFAULT_SOUND;

            mNotificationManager.notify(NOTIFICATION_ID - 1, _note);

            // Sent only when notifying succeeded, because any exception above skips it and is only
            // printed.
            intent = new Intent(BROADCAST_ACTION);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the mp_message text as a notification marked mp_push. It changes no counter and has no
     * try block, so an exception reaches onHandleIntent.
     */
    public void sendMixpanel_Notificaion(String msg) {

        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.putExtra("push", "mp_push");

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());

        stackBuilder.addParentStack(MainActivity.class);

        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
        notificationBuilder.setSmallIcon(com.calvetec.android.R.drawable.ic_launcher).setContentTitle("Clinic App").setContentText(msg)
                .setContentIntent(notificationPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification _note = notificationBuilder.build();
        _note.flags |= Notification.FLAG_AUTO_CANCEL;
        _note.defaults |= Notification.DEFAULT_VIBRATE;
        _note.defaults |= Notification.DEFAULT_SOUND;

        mNotificationManager.notify(NOTIFICATION_ID - 1, _note);
    }

    private void startNotification(String title, String message, Boolean mute) {
        // Same counter scheme as sendNotification, applied to the chat count, and applied even
        // when an empty title below stops the post.
        if (data.getChat_Count() == 0) {
            AppController.getInstance().chatcount = 0;
            data.setChat_count(1);
        } else {
            AppController.getInstance().chatcount = data.getChat_Count();
            int pos = AppController.getInstance().chatcount;
            data.setChat_count(pos + 1);
        }
        Log.w(TAG, "notifing in gcm service");

        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        // Reads the stored extras field. The user-added key opens MainActivity with ADDGROUP, and
        // every other caller opens it with NOTIFICATION.
        if (extras.getString("collapse_key").equals("medishare_user_added")) {
            notificationIntent.putExtra("push", "ADDGROUP");
        } else {
            notificationIntent.putExtra("push", "NOTIFICATION");
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());

        stackBuilder.addParentStack(MainActivity.class);

        stackBuilder.addNextIntent(notificationIntent);
        PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // An empty message is shown as Attachment.
        if (message.isEmpty()) {
            message = "Attachment";
        }
        // An empty title posts nothing. When mute is false, the default notification ringtone is
        // set as the sound.
        if (!title.isEmpty()) {
            notificationBuilder.setSmallIcon(com.calvetec.android.R.drawable.ic_launcher).setContentTitle(title).setContentText(message)
                    .setContentIntent(notificationPendingIntent);
            notificationBuilder.setAutoCancel(true);
            if (!mute) {
                notificationBuilder.setSound(soundUri);
            }
            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification _note = notificationBuilder.build();
            _note.flags |= Notification.FLAG_AUTO_CANCEL;
            mNotificationManager.notify(NOTIFICATION_ID - 1, _note);
        }
    }
}
