/*
 * Sends chat messages over the shared AppController XMPP connection and records outgoing ones in
 * the local ChatDb. The text, removal and read-status senders first log in through an anonymous
 * RegistrationLoginManager, and they send only from its onCompletion when it reports success. The
 * case and image senders send at once to the stored other-party id with a delivery-receipt
 * request. They save a row whose type depends on group and isUserWithIdOffline, and for groups
 * they also post a JSON copy through ChatNetworkUtils. The local-image method only saves a row, on
 * a worker thread. Results go to onChatSent, an empty hook for subclasses.
 */
package com.calvetec.android.chats.utils;

import android.app.Activity;
import android.content.Context;
import android.database.SQLException;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.dorterex.android.AppController;
import com.calvetec.android.chats.apis.NotifyDestinationUser;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.models.IndividualChatModel;

import java.util.Calendar;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.json.JSONObject;

public class SendThisForMe implements SendCustomMessageListener {
    private String TAG = "TAG";
    Context context;
    ChatDataUtils dataUtils;
    /**
     * A single ChatDb is shared by every method; each method opens it before use and closes it
     * when done, including after an SQLException.
     */
    ChatDb adapter;

    public SendThisForMe(Context con) {
        context = con;
        dataUtils = new ChatDataUtils(con);
        adapter = new ChatDb(con);
    }

    /**
     * Nothing is sent if login fails. On success the group message goes to groupWebId + "@" +
     * CONF_SERVICE, and MESSAGE_TAG is appended to the body.
     */
    public void sendThisCustomMessage(final String message, final String groupWebId, final Activity activity) {
        Log.d(TAG, "message " + message + " sent to " + groupWebId);
        RegistrationLoginManager registrationLoginManager = new RegistrationLoginManager(activity, context) {
            @Override
            public void onCompletion(Boolean sucess) {
                if (sucess) {
                    final Message message1 = new Message(groupWebId + "@" + Cts.CONF_SERVICE, Message.Type.groupchat);
                    message1.setBody(message + Cts.MESSAGE_TAG);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("groupid", groupWebId);
                        // The packet id is used as chatid, so the server copy and the XMPP message
                        // share one id.
                        jsonObject.put("chatid", message1.getPacketID());
                        jsonObject.put("content", message + Cts.MESSAGE_TAG);
                        jsonObject.put("fromuser", dataUtils.getMyUserId());
                        jsonObject.put("imageid", "");
                        jsonObject.put("caseid", "");
                        jsonObject.put("hasimage", false);
                        jsonObject.put("hascase", false);
                        // Both sends share one try, so an exception from sendPacket also skips the
                        // server post, and the error is only printed.
                        AppController.getInstance().connection.sendPacket(message1);
                        ChatNetworkUtils.sendChat(jsonObject, activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        registrationLoginManager.logMeIn(false);
    }

    /**
     * Works like sendThisCustomMessage but uses MESSAGE_REMOVAL_TAG and posts no server copy; an
     * exception from sendPacket is not caught inside this callback.
     */
    public void sendThisRemovalMessage(final String message, final String groupWebId, final Activity activity) {
        Log.d(TAG, "message " + message + " sent to " + groupWebId);
        RegistrationLoginManager registrationLoginManager = new RegistrationLoginManager(activity, context) {
            @Override
            public void onCompletion(Boolean sucess) {
                if (sucess) {
                    final Message message1 = new Message(groupWebId + "@" + Cts.CONF_SERVICE, Message.Type.groupchat);
                    message1.setBody(message + Cts.MESSAGE_REMOVAL_TAG);
                    AppController.getInstance().connection.sendPacket(message1);

                }
            }
        };
        registrationLoginManager.logMeIn(false);
    }

    /**
     * The read receipt goes one-to-one to memberWebId + "@" + SERVICE with a body of just
     * READ_TAG; send errors are logged, not rethrown.
     */
    public void sendThisReadStatusMessage(final String memberWebId, final Activity activity) {
        Log.d(TAG, "message sent to " + memberWebId);
        RegistrationLoginManager registrationLoginManager = new RegistrationLoginManager(activity, context) {
            @Override
            public void onCompletion(Boolean sucess) {
                if (sucess) {

                    try {
                        final Message message1 = new Message(memberWebId + "@" + Cts.SERVICE, Message.Type.chat);
                        message1.setBody(Cts.READ_TAG);
                        AppController.getInstance().connection.sendPacket(message1);
                    } catch (Exception e) {
                        Log.e(TAG, "error in read status sent SendThisForMe Line(79)");
                    }

                }
            }
        };
        registrationLoginManager.logMeIn(true);
    }

    /**
     * Sends without logging in first, so the shared connection must already be set up. Only
     * android.database.SQLException is caught, so any other exception reaches the caller.
     */
    public void sendThisCaseForMe(final Boolean isGroup, String caseIdInWebServer, String messageBody) {
        try {
            // Calls ChatConnection.available with the stored status before every send.
            ChatConnection.available(AppController.getInstance().connection, dataUtils.getMyStatus());
            Message message = null;
            if (!isGroup) {
                message = new Message(dataUtils.getOtherUserId(), Message.Type.chat);
            } else {
                message = new Message(dataUtils.getOtherUserId(), Message.Type.groupchat);
            }
            // The id sits between two CASE_TAG copies and the text is trimmed. For example, id
            // "55" and body " hi " give CASE_TAG + "55" + CASE_TAG + "hi", while the stored model
            // keeps " hi " untrimmed.
            message.setBody(Cts.CASE_TAG + caseIdInWebServer + Cts.CASE_TAG + messageBody.trim());
            final IndividualChatModel chatModel = new IndividualChatModel();
            chatModel.setChatId(message.getPacketID());
            // The receipt request is added to the message before sendPacket, and the stored chat
            // id is that same packet id.
            DeliveryReceiptManager.addDeliveryReceiptRequest(message);
            AppController.getInstance().connection.sendPacket(message);
            chatModel.setHasCase(true);
            chatModel.setHasImage(false);
            chatModel.setCaseId(caseIdInWebServer);
            chatModel.setChatContentText(messageBody);
            chatModel.setIsGroup(isGroup);
            adapter.open();
            // Type 3 is set for groups and for one-to-one recipients for whom isUserWithIdOffline
            // is true, and those recipients also get a NotifyDestinationUser request. Otherwise
            // the type is 2. The lookup uses the part of the stored id before the first @.
            if (!isGroup) {
                if (adapter.isUserWithIdOffline(dataUtils.getOtherUserId().split("@")[0])) {
                    chatModel.setType(3);
                    // An empty trimmed body sends PUSH_ATTACHMENT_EMPTY_PATH as the notification
                    // text instead of a blank one.
                    if (messageBody.trim().isEmpty()) {
                        new NotifyDestinationUser(context).request(Cts.PUSH_ATTACHMENT_EMPTY_PATH, chatModel.getChatId());
                    } else {
                        new NotifyDestinationUser(context).request(messageBody, chatModel.getChatId());
                    }
                } else {
                    chatModel.setType(2);
                }
            } else {
                chatModel.setType(3);
            }
            chatModel.setChatFromId(dataUtils.getMyUserId());
            // Only the part before the first @ is stored, so "ann@host" becomes "ann", and an id
            // without @ is kept whole.
            if (message.getTo().contains("@"))
                chatModel.setChatToId(message.getTo().split("@")[0]);
            else
                chatModel.setChatToId(message.getTo());
            chatModel.setChatDate(Calendar.getInstance().getTimeInMillis());
            adapter.open();
            // Only group chats post a JSON copy, with hascase true and the case id. Its errors are
            // printed and do not change the reported result.
            if (isGroup) {
                Log.d(TAG, "adding chat to group");
                adapter.newGroupChatToDb(false, chatModel, dataUtils.getMyUserId(), true);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("groupid", chatModel.getChatToId());
                    jsonObject.put("chatid", chatModel.getChatId());
                    jsonObject.put("content", chatModel.getChatContentText());
                    jsonObject.put("fromuser", dataUtils.getMyUserId());
                    jsonObject.put("imageid", "");
                    jsonObject.put("caseid", chatModel.getCaseId());
                    jsonObject.put("hasimage", false);
                    jsonObject.put("hascase", true);
                    ChatNetworkUtils.sendChat(jsonObject, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "adding chat not to group");
                adapter.newChatToDb(chatModel, dataUtils.getMyUserId(), true);
            }
            adapter.close();
            Log.d(TAG, "chat with id  " + chatModel.getChatId() + " added to db was group ? " + chatModel.getIsGroup());
            onChatSent(true);
        } catch (SQLException e) {
            e.printStackTrace();
            adapter.close();
            // Toast.makeText needs a looper, so this method must be called from a thread that has
            // one, such as the UI thread.
            Toast.makeText(context, "Type your message, then press send button", Toast.LENGTH_LONG).show();
            onChatSent(false);
        }
    }

    /**
     * Follows the same flow as sendThisCaseForMe with IMAGE_TAG in place of CASE_TAG; uid is only
     * passed on to the image insert methods.
     */
    public void sendThisImageForMe(final Boolean isGroup, String imageIdInWebServer, String messageBody, final String uid) {
        try {
            ChatConnection.available(AppController.getInstance().connection, dataUtils.getMyStatus());
            Message message = null;
            if (!isGroup) {
                message = new Message(dataUtils.getOtherUserId(), Message.Type.chat);
            } else {
                message = new Message(dataUtils.getOtherUserId(), Message.Type.groupchat);
            }
            message.setBody(Cts.IMAGE_TAG + imageIdInWebServer + Cts.IMAGE_TAG + messageBody.trim());
            final IndividualChatModel chatModel = new IndividualChatModel();
            chatModel.setChatId(message.getPacketID());
            DeliveryReceiptManager.addDeliveryReceiptRequest(message);
            AppController.getInstance().connection.sendPacket(message);
            chatModel.setHasCase(false);
            chatModel.setHasImage(true);
            chatModel.setImageId(imageIdInWebServer);
            // The remote URL is ATTACHMENT_IMAGE_PERMA followed by the image id, and the local URL
            // is set to empty.
            chatModel.setImageUrl(Cts.ATTACHMENT_IMAGE_PERMA + imageIdInWebServer);
            chatModel.setLocalImageUrl("");
            chatModel.setChatContentText(messageBody);
            chatModel.setIsGroup(isGroup);
            adapter.open();
            if (!isGroup) {
                if (adapter.isUserWithIdOffline(dataUtils.getOtherUserId().split("@")[0])) {
                    chatModel.setType(3);
                    if (messageBody.trim().isEmpty()) {
                        new NotifyDestinationUser(context).request(Cts.PUSH_ATTACHMENT_EMPTY_PATH, chatModel.getChatId());
                    } else {
                        new NotifyDestinationUser(context).request(messageBody, chatModel.getChatId());
                    }
                } else {
                    chatModel.setType(2);
                }
            } else {
                chatModel.setType(3);
            }
            adapter.close();
            chatModel.setChatFromId(dataUtils.getMyUserId());
            chatModel.setChatDate(Calendar.getInstance().getTimeInMillis());
            if (message.getTo().contains("@"))
                chatModel.setChatToId(message.getTo().split("@")[0]);
            else
                chatModel.setChatToId(message.getTo());
            adapter.open();
            if (isGroup) {
                Log.d(TAG, "adding chat to group");
                adapter.newGroupChatImageToDb(false, chatModel, dataUtils.getMyUserId(), true, uid);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("groupid", chatModel.getChatToId());
                    jsonObject.put("chatid", chatModel.getChatId());
                    jsonObject.put("content", chatModel.getChatContentText());
                    jsonObject.put("fromuser", dataUtils.getMyUserId());
                    // The group JSON carries the image id with hasimage true and an empty case id.
                    jsonObject.put("imageid", chatModel.getImageId());
                    jsonObject.put("caseid", "");
                    jsonObject.put("hasimage", true);
                    jsonObject.put("hascase", false);
                    ChatNetworkUtils.sendChat(jsonObject, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "adding chat not to group");
                adapter.newChatImageToDb(chatModel, dataUtils.getMyUserId(), true, uid);
            }
            adapter.close();
            Log.d(TAG, "chat with id  " + chatModel.getChatId() + " added to db ");
            onChatSent(true);
        } catch (SQLException e) {
            e.printStackTrace();
            adapter.close();
            Toast.makeText(context, "Type your message, then press send button", Toast.LENGTH_LONG).show();
            onChatSent(false);
        }
    }

    /**
     * Sends no packet. It stores a row that uses the caller's packetId as the chat id, with only
     * localImageUrl filled and imageId and imageUrl left empty.
     */
    public void setThisLocalImageImageForMe(final Boolean isGroup, final String packetId, String imageUrl, final String messageBody) {
        final String localImageUrl = imageUrl;
        // The work runs on a new thread, so the method returns before the row exists, and
        // onChatSent is called from that thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    try {
                        // Errors from ChatConnection.available are printed and ignored, so the row
                        // is still stored.
                        ChatConnection.available(AppController.getInstance().connection, dataUtils.getMyStatus());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final IndividualChatModel chatModel = new IndividualChatModel();
                    chatModel.setChatId(packetId);
                    chatModel.setHasCase(false);
                    chatModel.setHasImage(true);
                    chatModel.setImageId("");
                    chatModel.setLocalImageUrl(localImageUrl);
                    chatModel.setImageUrl("");
                    chatModel.setChatContentText(messageBody);
                    chatModel.setIsGroup(isGroup);
                    adapter.open();
                    if (!isGroup) {
                        if (adapter.isUserWithIdOffline(dataUtils.getOtherUserId().split("@")[0])) {
                            chatModel.setType(3);
                            // Unlike the other senders, this uses messageBody as the notification
                            // text even when it is empty.
                            new NotifyDestinationUser(context).request(messageBody, chatModel.getChatId());
                        } else {
                            chatModel.setType(2);
                        }
                    } else {
                        chatModel.setType(3);
                    }
                    adapter.close();
                    chatModel.setChatFromId(dataUtils.getMyUserId());
                    chatModel.setChatDate(Calendar.getInstance().getTimeInMillis());
                    // The recipient comes from the stored other-party id, cut at the first @,
                    // because there is no Message to read it from.
                    if (dataUtils.getOtherUserId().contains("@"))
                        chatModel.setChatToId(dataUtils.getOtherUserId().split("@")[0]);
                    else
                        chatModel.setChatToId(dataUtils.getOtherUserId());
                    adapter.open();
                    if (isGroup) {
                        Log.d(TAG, "adding chat to group");
                        // No JSON copy is posted here, for group or one-to-one rows.
                        adapter.newGroupChatToDb(false, chatModel, dataUtils.getMyUserId(), true);
                    } else {
                        Log.d(TAG, "adding chat not to group");
                        adapter.newChatToDb(chatModel, dataUtils.getMyUserId(), true);
                    }
                    adapter.close();
                    Log.d(TAG, "chat with id  " + chatModel.getChatId() + " added to db ");
                    onChatSent(true);
                } catch (SQLException e) {
                    e.printStackTrace();
                    adapter.close();
                    // The Toast is posted to the main looper because this code runs on the worker
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Type your message, then press send button", Toast.LENGTH_LONG).show();
                        }
                    });
                    onChatSent(false);
                }
            }
        });
        thread.start();
    }

    /**
     * Empty hook, overridden to learn whether the local row was stored. It runs on the sending
     * thread, or on the worker thread for local images.
     */
    public void onChatSent(Boolean success) {
    }

    /**
     * Empty implementation of SendCustomMessageListener.
     */
    @Override
    public void onCompletion() {

    }
}
