/*
 * Attaches Smack XMPP listeners to a connection and turns what arrives into rows in the local
 * ChatDb, plus refreshes of whichever chat screens AppController currently holds. Four public
 * registration methods each attach one listener: delivery receipts, roster presence, group-room
 * invitations, and a packet listener that sends available presence once it is registered. Incoming
 * message packets are reparsed as XML and routed by their type attribute into writeChatToDb. That
 * method recognises marker strings in the body, stores the chat, raises a notification when the
 * matching conversation is not open, and may start background fetches of members, groups or case
 * details. The shared chatDb is opened just before and closed just after each group of queries
 * rather than held open, and refreshes of AppController-held screens are guarded by null checks.
 */
package com.calvetec.android.chats.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.slidingmenu.Fragment1;
import com.android.slidingmenu.MainActivity;
import com.dorterex.android.AppController;
import com.calvetec.android.R;
import com.calvetec.android.chats.apis.GetChatCase;
import com.calvetec.android.chats.apis.GetGroupsApi;
import com.calvetec.android.chats.apis.GetMemberList;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.models.GroupModel;
import com.calvetec.android.chats.models.IndividualChatModel;
import com.calvetec.android.chats.models.MembersModel;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.TimeZone;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.jivesoftware.smackx.receipts.ReceiptReceivedListener;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ChatListener {

    /**
     * Process-wide instance handed out by getInstance; it is created lazily on the first call.
     */
    private static ChatListener instance = null;
    Context context;
    private String TAG = "LISTEN";
    ChatDb chatDb;
    /**
     * Source of this user's id, nickname and status, and of the id of the conversation currently
     * open, used throughout writeChatToDb.
     */
    ChatDataUtils chatDataUtils;
    Intent chatintent;
    public static final String CHAT_BROADCAST_ACTION = "CHAT_RECIEVE";

    /**
     * Builds the ChatDataUtils and ChatDb helpers from the given context; the same chatDb object
     * is reused by every handler below except the invitation handler, which makes its own.
     */
    public ChatListener(Context c) {
        context = c;
        chatDataUtils = new ChatDataUtils(c);
        chatDb = new ChatDb(c);
    }

    /**
     * Later calls return the first instance and ignore their Context argument, so the context kept
     * is whichever was passed first.
     */
    public static ChatListener getInstance(Context c) {
        if (instance == null) {
            instance = new ChatListener(c);
        }
        return instance;
    }

    /**
     * Turns on automatic delivery receipts for this connection. Whenever a receipt arrives, the
     * stored chat whose id equals the receipt id is marked delivered, then the open chat screen
     * gets updateList(false) and the recent chats list is refreshed, each only if present.
     */
    public void listenerForDeliveredMessage(XMPPConnection connection) {
        // to listen for delivered messages
        DeliveryReceiptManager dm = DeliveryReceiptManager
                .getInstanceFor(connection);

        dm.enableAutoReceipts();
        dm.setAutoReceiptsEnabled(true);
        dm.addReceiptReceivedListener(new ReceiptReceivedListener() {
            @Override
            public void onReceiptReceived(String fromJid, String toJid,
                                          String receiptId) {

                // Open and close bracket the single update, so the shared chatDb is closed again
                // before any UI refresh runs.
                chatDb.open();
                chatDb.chatIsDelivered(receiptId);
                chatDb.close();
                Log.d(TAG, "packet First update list");
                // Each refresh has its own try, so a failure in the chat screen does not stop the
                // recent list from being refreshed below.
                if (AppController.getInstance().chat != null) {
                    Log.d(TAG, "packet Entered first update");
                    try {
                        AppController.getInstance().chat.updateList(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    System.out.println("Reached inside Listener");
                    Log.w(TAG, "initiate single chat not in view1");
                }

                Log.d(TAG, "packet Second Update List");
                if (AppController.getInstance().recentChats != null) {
                    Log.d(TAG, "packet Entered Second Update");
                    try {
                        AppController.getInstance().recentChats.updateList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.w(TAG, "recent not in view");
                }
            }

        });

    }

    // to listen for availability of roster members
    public void listenForRosterChange(XMPPConnection connection) {
        // Presence updates for roster contacts become online or offline flags in the database; the
        // user id is the part of the from address before the first '@', so 'abc@host/res' gives
        // 'abc'.
        Roster r = connection.getRoster();
        RosterListener rl = new RosterListener() {

            @Override
            public void presenceChanged(Presence presence) {
                // Only available and unavailable change stored state; any other presence type is
                // just logged.
                if (presence.getType() == Presence.Type.available) {
                    try {
                        // getStatus may be null here; setUpUserIsOnline replaces a null status
                        // with an empty string.
                        setUpUserIsOnline(
                                presence.getStatus(),
                                presence.getFrom().split("@")[0].toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (presence.getType() == Presence.Type.unavailable) {
                    try {
                        setUpUserIsOffline(
                                presence.getStatus(),
                                presence.getFrom().split("@")[0].toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "presence " + presence.getType());
                }

            }

            // Roster entry additions, updates and deletions are ignored; only presence is tracked.
            @Override
            public void entriesUpdated(Collection<String> addresses) {

            }

            @Override
            public void entriesDeleted(Collection<String> addresses) {

            }

            @Override
            public void entriesAdded(Collection<String> addresses) {

            }

        };

        r.addRosterListener(rl);

    }

    // Listen to invitations for groups
    public void listenForGroupInvitiatons(XMPPConnection connection) {

        // For each invitation, builds a GroupModel whose web id is the room address before '@',
        // joins the room, and stores the group only if it is not already in the database, after
        // which the server's group list is requested.
        MultiUserChat.addInvitationListener(connection, new InvitationListener() {

            @Override
            public void invitationReceived(Connection connection, String room,
                                           String inviter, String reason, String password,
                                           Message invitation) {

                System.out.println("chatlistenerreciving");

                // A separate ChatDb is used here instead of the shared field, so this handler's
                // open and close do not touch the shared instance.
                ChatDb chatDb = new ChatDb(context);
                GroupModel groupModel = new GroupModel();
                groupModel.setGroupProfileImageUrl("");
                groupModel.setGroupWebId(room.split("@")[0]);
                groupModel.setIsThisGroupCreatedByMe(false);

                // The creation time is the current epoch milliseconds; setting the UTC zone does
                // not change getTimeInMillis, which is independent of time zone.
                Calendar cal = Calendar.getInstance();
                TimeZone tz = TimeZone.getTimeZone("UTC");
                cal.setTimeZone(tz);
                groupModel.setCreatedAt(String.valueOf(cal.getTimeInMillis()));

                try {
                    MultiUserChat mChat = new MultiUserChat(connection, room);
                    // The group name is the name of the first identity returned by service
                    // discovery on the room; if discovery fails or returns no identity, the
                    // exception reaches the catch below and the invitation is dropped.
                    groupModel.setGroupName(ServiceDiscoveryManager.getInstanceFor(connection)
                            .discoverInfo(room).getIdentities().next().getName());
                    groupModel.setGroupDescription("");

                    // If no nickname is stored yet, setMyChatNickName is called before the
                    // nickname is read again for the join.
                    if (chatDataUtils.getMyChatNickName().isEmpty()) {
                        chatDataUtils.setMyChatNickName();
                    }
                    mChat.join(chatDataUtils.getMyChatNickName(), password);

                    // The member count is only logged; failing to fetch it does not undo the join.
                    try {
                        Log.d(TAG, "number of members in this group "
                                + mChat.getMembers().size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in discovery or join returns here, so nothing is written for a
                    // room this device could not join.
                    return;
                }

                chatDb.open();
                // Repeated invitations for a stored group are ignored; for a new group the
                // database is closed before getGroups starts its request, which then reloads the
                // groups screen.
                if (!chatDb.isGroupWithIdExists(groupModel.getGroupWebId())) {
                    chatDb.createOrUpdateGroup(groupModel);
                    chatDb.close();
                    getGroups();

                } else {
                    chatDb.close();
                }

            }
        });
    }

    // Listen for the incoming packets
    public void listenForIncomingChats(XMPPConnection connection) {
        // With a null filter Smack hands every packet to the listener, so the type check below is
        // what selects chat messages.
        PacketFilter filter = null;

        PacketListener myListener = new PacketListener() {
            @Override
            public void processPacket(Packet packet) {

                Log.d(TAG, "packet " + packet.toXML());
                System.out.println("chatlistenersinglereciving");

                try {
                    Log.d(TAG, "packet 4");

                    // The packet is serialised back to XML and run through a pull parser only to
                    // read the type attribute of its message element.
                    XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory
                            .newInstance();
                    Log.d(TAG, "packet 5");
                    XmlPullParser myparser = xmlFactoryObject.newPullParser();
                    Log.d(TAG, "packet 6");

                    InputStream stream = new ByteArrayInputStream(packet.toXML()
                            .toString().getBytes("UTF-8"));
                    Log.d(TAG, "packet 7");

                    // A null encoding leaves detection to the parser; the bytes were written as
                    // UTF-8 above.
                    myparser.setInput(stream, null);
                    Log.d(TAG, "packet 8");

                    // Walks every event to the end of the document; each start tag named message
                    // with a type of chat or groupchat triggers one writeChatToDb call with the
                    // whole packet, with isGroup true only for groupchat.
                    int event = myparser.getEventType();
                    while (event != XmlPullParser.END_DOCUMENT) {
                        Log.d(TAG, "packet 9");
                        // getName is null for events that are not tags; it is only dereferenced in
                        // the START_TAG branch.
                        String name = myparser.getName();
                        switch (event) {
                            case XmlPullParser.START_DOCUMENT:
                                break;
                            case XmlPullParser.START_TAG:
                                if (name.equals("message")) {
                                    String type = myparser.getAttributeValue(
                                            null, "type");
                                    // type = chat or groupchat
                                    if (type != null) {
                                        // Other type values and a missing type attribute are
                                        // skipped without storing anything.
                                        if (type.equals("chat")) {
                                            Log.d(TAG, "packet 1");
                                            writeChatToDb(packet, connection,
                                                    false);
                                        } else if (type.equals("groupchat")) {
                                            Log.d(TAG, "packet 2");

                                            writeChatToDb(packet, connection,
                                                    true);
                                        }
                                    }
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                break;
                        }
                        event = myparser.next();
                    }

                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    Log.d(TAG, "packet Error");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "packet Error");
                }

            }
        };

        connection.addPacketListener(myListener, filter);

        // Presence is sent only after the listener is registered; a failure to send is logged and
        // leaves the listener in place.
        try {
            ChatConnection
                    .available(connection, chatDataUtils.getMyStatus());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * instanceof is false only for null, so a null status from the presence becomes an empty
     * string before it is stored.
     */
    private void setUpUserIsOnline(String status, String userId) {
        if (!(status instanceof String)) {
            status = "";
        }
        chatDb.open();
        chatDb.userIsOnline(status, userId);
        chatDb.close();
    }

    /**
     * Same null handling as setUpUserIsOnline, storing the user as offline instead.
     */
    private void setUpUserIsOffline(String status, String userId) {
        if (!(status instanceof String)) {
            status = "";
        }
        chatDb.open();
        chatDb.userIsOffline(status, userId);
        chatDb.close();
    }

    /**
     * Classifies one message by its body. Error messages are only logged; a body equal to the read
     * marker marks that sender's chats read; a body ending in the message marker goes through
     * newMessageChatToDb and may remove this user from a group; any other body becomes an
     * IndividualChatModel with an optional image or case, which is saved and may raise a
     * notification. The outer catch closes the shared chatDb so an exception between an open and
     * its close does not leave it open.
     */
    private void writeChatToDb(Packet packet, XMPPConnection connection,
                               Boolean isGroup) {
        try {
            Message mess = (Message) packet;
            IndividualChatModel chatModel = new IndividualChatModel();

            // The XMPP packet id becomes the chat id, and every chat built here is marked as not
            // sent by this user.
            chatModel.setChatId(packet.getPacketID());
            chatModel.setIsThisMyChat(false);
            String caseId = "";
            String imageUrl = "";
            String message = mess.getBody();
            // Error-type messages stop here: nothing is stored and no screen is refreshed.
            if (mess.getType() == Message.Type.error) {
                Log.d(TAG, "that was an error message");
            }else if (message.equals("~<-rEaD->~"))
            {
                chatDb.open();
                // Read markers from a blocked user are ignored; otherwise all chats for that user
                // id are marked read.
                if(chatDb.isUserBlocked(mess.getFrom().split("@")[0]))
                {
                    chatDb.close();
                }
                else {
                    chatDb.chatForUserIdIsRead(mess.getFrom().split("@")[0]);
                    chatDb.close();
                    Log.d(TAG, "packet Third");
                    if (AppController.getInstance().chat != null) {
                        Log.d(TAG, "packet Entered Third");
                        try {
                            chatDb.open();
                            // The chat screen is refreshed only when
                            // isThereAnyUnReadPacketsForUser still reports unread packets for that
                            // user after the update.
                            if (chatDb.isThereAnyUnReadPacketsForUser(mess.getFrom().split("@")[0])) {
                                chatDb.close();
                                AppController.getInstance().chat
                                        .updateList(false);
                            } else {
                                chatDb.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else if(message.endsWith("~<-mEssagE->~"))
            {
                chatDb.open();
                // The stored text is the body with every marker occurrence removed and cut at the
                // first '@ID@'; for example 'left@ID@42~<-mEssagE->~' stores 'left', with the
                // sender's local part as the id passed alongside.
                chatDb.newMessageChatToDb(packet.getPacketID(),true,mess.getFrom().split("@")[0],mess.getBody().replace("~<-mEssagE->~","").split("@ID@")[0]);
                chatDb.close();

                Log.d(TAG,mess.getBody()+" "+mess.getFrom().split("@")[0]+" "+chatDataUtils.getMyUserId());
                // When the body carries '@ID@', the text after it is compared with this user's id;
                // in the example above that is '42'. On a match the room named by the sender's
                // local part on Cts.CONF_SERVICE is left and all of that group's local data is
                // deleted.
                if(mess.getBody().contains("@ID@")) {
                    String userId = mess.getBody().replace("~<-mEssagE->~","").split("@ID@")[1];
                    if (userId.equals(chatDataUtils.getMyUserId())) {
                        try {
                            // A new MultiUserChat object is created only to call leave; a failure
                            // is logged and the local data is still removed below.
                            MultiUserChat mChat = new MultiUserChat(AppController.getInstance().connection, mess.getFrom().split("@")[0] + "@" + Cts.CONF_SERVICE);
                            mChat.leave();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        chatDb.open();
                        chatDb.removeAllDataForGroup(mess.getFrom().split("@")[0]);
                        chatDb.close();

                        // If the chat screen shows this group it is closed; only when no chat
                        // screen exists is the groups list reloaded, so a chat screen open on
                        // another conversation means no reload.
                        if (AppController.getInstance().chat != null) {
                            try {
                                // A fresh ChatDataUtils reads the stored id of the open
                                // conversation; its local part is compared with the group id taken
                                // from the sender.
                                if (new ChatDataUtils(context).getOtherUserId().split("@")[0].equals(mess.getFrom().split("@")[0])) {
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
                }else {
                    // Without '@ID@', the open chat screen is refreshed if present, otherwise the
                    // recent list.
                    if (AppController.getInstance().chat != null) {
                        Log.d(TAG, "packet Entered fourth");
                        try {
                            AppController.getInstance().chat
                                    .updateList(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (AppController.getInstance().recentChats != null) {
                        Log.d(TAG, "packet Entered Fifth");
                        try {
                            AppController.getInstance().recentChats
                                    .updateList();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            }
            else {
                // String.split keeps the leading empty string and drops trailing empty ones, so
                // '~<-mImagE->~abc' gives two parts (image 'abc', no text) and
                // '~<-mImagE->~abc~<-mImagE->~hi' gives three (image 'abc', text 'hi'); any other
                // count keeps an empty image id and the full body as text.
                if (message.startsWith("~<-mImagE->~")) {
                    if (message.split("~<-mImagE->~").length == 2) {
                        imageUrl = message.split("~<-mImagE->~")[1];
                        message = "";
                    } else if (message.split("~<-mImagE->~").length == 3) {
                        imageUrl = message.split("~<-mImagE->~")[1];
                        message = message.split("~<-mImagE->~")[2];
                    }
                    chatModel.setImageId(imageUrl);
                    // The remote URL is the Cts.ATTACHMENT_IMAGE_PERMA prefix plus the image id,
                    // and the local path starts empty.
                    chatModel.setImageUrl(Cts.ATTACHMENT_IMAGE_PERMA + imageUrl);
                    chatModel.setLocalImageUrl("");
                    chatModel.setHasImage(true);
                    chatModel.setHasCase(false);
                    chatModel.setChatContentText(message);
                } else {
                    chatModel.setHasImage(false);
                    // Case bodies follow the same split rule as images with the case marker; the
                    // case id starts a background fetch of the case details, and a failure to
                    // start it is logged without stopping the save.
                    if (message.startsWith("~<-mCasE->~")) {
                        if (message.split("~<-mCasE->~").length == 2) {
                            caseId = message.split("~<-mCasE->~")[1];
                            message = "";
                        } else if (message.split("~<-mCasE->~").length == 3) {
                            caseId = message.split("~<-mCasE->~")[1];
                            message = message.split("~<-mCasE->~")[2];
                        }
                        chatModel.setCaseId(caseId);

                        try {
                            getCaseDetails(caseId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        chatModel.setHasCase(true);
                        chatModel.setChatContentText(message);

                    } else {

                        chatModel.setHasCase(false);
                        // Plain text keeps the whole body unchanged.
                        chatModel.setChatContentText(mess.getBody());
                    }
                }
                // The sender id is the local part before the first '@', or the whole from address
                // when it has none.
                if (mess.getFrom().contains("@")) {
                    chatModel.setChatFromId(mess.getFrom().split("@")[0]);
                } else {
                    chatModel.setChatFromId(mess.getFrom());
                }
                // For group chats the member who sent it is the segment after the last '@@@' in
                // the from address; with no '@@@' the whole address is used.
                if (isGroup) {

                    try {
                        String[] from = mess.getFrom().split("@@@");
                        chatModel.setGroupChatFromUserId(from[from.length - 1]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                chatModel.setIsGroup(isGroup);
                // The recipient is the local part of the to address, and the chat date is the
                // current time in milliseconds since the epoch.
                chatModel.setChatToId(mess.getTo().split("@")[0]);
                chatModel.setType(1);
                Calendar cal = Calendar.getInstance();
                chatModel.setChatDate(cal.getTimeInMillis());
                chatDb.open();
                // For one-to-one chats, if either the sender or the recipient is missing from the
                // local user table, getUserList starts a background reload of the directory; the
                // chat is still stored now without waiting for it.
                if ((!isGroup && (!chatDb.isUserWithIdExists(chatModel
                        .getChatFromId()) || !chatDb
                        .isUserWithIdExists(chatModel.getChatToId())))) {
                    getUserList();
                }
                chatDb.close();

                // When a chat screen exists, the chat is saved with a last argument of true only
                // if the open conversation's id matches the sender or recipient; otherwise it is
                // saved with false and a notification shows the group or user name. The screen is
                // then refreshed with updateList(true).
                if (AppController.getInstance().chat != null) {
                    chatDb.open();

                    if (chatModel.getIsGroup()) {
                        // Group chats whose group is no longer stored are logged and dropped, not
                        // saved.
                        if (chatDb.isGroupWithIdExists(chatModel
                                .getChatFromId().split("@")[0])) {

                            if (chatDataUtils.getOtherUserId().split("@")[0]
                                    .equals(chatModel.getChatFromId())
                                    || chatDataUtils.getOtherUserId()
                                    .split("@")[0]
                                    .equals(chatModel.getChatToId())) {

                                chatDb.newGroupChatToDb(true, chatModel,
                                        chatDataUtils.getMyUserId(), true);
                            } else {

                                chatDb.newGroupChatToDb(true, chatModel,
                                        chatDataUtils.getMyUserId(), false);
                                startNotification(
                                        chatDb.getNameOfGroupWithWebId(chatModel
                                                .getChatFromId()),
                                        chatModel.getChatContentText()
                                );
                            }

                        } else {
                            Log.w(TAG, "this group no longer exists");
                        }

                    } else {
                        // Messages from blocked users are neither saved nor notified, though the
                        // screen refresh below still runs.
                        if(chatDb.isUserBlocked(mess.getFrom().split("@")[0]))
                        {
                            Log.d(TAG,"user is blocked");
                        }
                        else {
                            if (chatDataUtils.getOtherUserId().split("@")[0]
                                    .equals(chatModel.getChatFromId())
                                    || chatDataUtils.getOtherUserId().split("@")[0]
                                    .equals(chatModel.getChatToId())) {
                                chatDb.newChatToDb(chatModel,
                                        chatDataUtils.getMyUserId(), true);
                            } else {
                                chatDb.newChatToDb(chatModel,
                                        chatDataUtils.getMyUserId(), false);
                                startNotification(chatDb
                                                .getUserNameOfUserWithWebId(chatModel
                                                        .getChatFromId()), chatModel
                                                .getChatContentText()
                                );
                            }
                        }
                    }
                    chatDb.close();
                    try {
                        Log.d(TAG, "packet Entered sixth");
                        AppController.getInstance().chat
                                .updateList(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // With no chat screen, every saved chat gets false as its last argument, and a
                    // notification is raised only when the recent chats screen is absent too.
                    Log.w(TAG, "initiate single chat not in view");
                    chatDb.open();
                    if (chatModel.getIsGroup()) {
                        if (chatDb.isGroupWithIdExists(chatModel
                                .getChatFromId().split("@")[0])) {
                            chatDb.newGroupChatToDb(true, chatModel,
                                    chatDataUtils.getMyUserId(), false);
                            if (AppController.getInstance().recentChats == null) {
                                startNotification(
                                        chatDb.getNameOfGroupWithWebId(chatModel
                                                .getChatFromId()),
                                        chatModel.getChatContentText()
                                );
                            }

                        } else {
                            Log.w(TAG, "this group no longer exists");
                        }

                    } else {
                        if(chatDb.isUserBlocked(mess.getFrom().split("@")[0]))
                        {
                            Log.d(TAG,"user is blocked");
                        }
                        else {
                            chatDb.newChatToDb(chatModel,
                                    chatDataUtils.getMyUserId(), false);
                            if (AppController.getInstance().recentChats == null) {
                                startNotification(chatDb
                                                .getUserNameOfUserWithWebId(chatModel
                                                        .getChatFromId()),
                                        chatModel.getChatContentText()
                                );
                            }
                        }

                    }
                    chatDb.close();

                    try {
                        // When the current view tag equals the dashboard string, chatCountUpdater
                        // is posted to Fragment1's handler; an exception here, such as from a null
                        // viewTag, is only logged.
                        if (AppController.getInstance().viewTag
                                .equals(context.getResources().getString(R.string.dashboard))) {
                            Fragment1.handler.post(Fragment1.chatCountUpdater);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // The recent list is refreshed after both branches above whenever it exists.
                if (AppController.getInstance().recentChats != null) {
                    try {
                        Log.d(TAG, "packet Entered seventh");
                        AppController.getInstance().recentChats
                                .updateList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.w(TAG, "recent not in view");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The catch swallows every exception, so a malformed message never propagates out to
            // the packet listener.
            chatDb.close();
        }

    }

    /**
     * Fetches one case from the chat_case_details URL with its ':id' placeholder replaced by the
     * id; on success the JSON is stored through newCaseTodb and the chat screen is refreshed, on
     * error only a warning is logged.
     */
    private void getCaseDetails(final String id) {
        GetChatCase api = new GetChatCase(context) {

            @Override
            public void onErrorObtained(int errCode,
                                        String errMessage) {
                Log.w(TAG, "fetching case details of id " + id + " failed");
            }

            @Override
            public void onDataObtained(String result) {

                // The callback uses its own ChatDb rather than the shared one, since it runs
                // whenever the response arrives.
                ChatDb chatAdapter = new ChatDb(
                        context);
                chatAdapter.open();

                try {
                    // A malformed JSON response is logged and the database is still closed below.
                    chatAdapter.newCaseTodb(new JSONObject(result));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                chatAdapter.close();
                if (AppController.getInstance().chat != null) {
                    try {
                        Log.d(TAG, "packet Entered Eighth");
                        AppController.getInstance().chat
                                .updateList(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        String urlString = context.getResources().getString(R.string.chat_case_details).replace(":id", id);
        api.setUrl(urlString);
        api.request();

    }

    /**
     * Posts a notification that opens MainActivity with the extra push=NOTIFICATION, with
     * MainActivity's parent stack built behind it.
     */
    private void startNotification(String name, String message) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent
                .putExtra("push", "NOTIFICATION");
        TaskStackBuilder stackBuilder = TaskStackBuilder
                .create(context);
        stackBuilder
                .addParentStack(MainActivity.class);
        Log.w(TAG, "notifing");
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras each time.
        PendingIntent notificationPendingIntent = stackBuilder
                .getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        // An empty text, as for an image sent without a caption, is shown as 'Attachment'.
        if(message.isEmpty())
        {
            message = "Attachment";
        }
        // No notification is posted when the name lookup returned an empty string.
        if(!name.isEmpty()) {
            builder.setSmallIcon(
                    R.drawable.ic_launcher)
                    .setContentTitle(name)
                    .setContentText(
                            message
                    )
                    .setContentIntent(
                            notificationPendingIntent
                    );
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(context.NOTIFICATION_SERVICE);
            // The fixed id 0 means each new notification replaces the previous one instead of
            // stacking.
            mNotificationManager.notify(0,
                    builder.build());
        }

    }

    /**
     * Downloads the member directory from chat_url_get_directory, stores each entry with
     * addMemberToDb, then refreshes the recent chats list if it is shown; errors are ignored.
     */
    private void getUserList() {
        GetMemberList api = new GetMemberList(
                context) {
            @Override
            public void onErrorObtained(int errCode,
                                        String errMessage) {
            }

            @Override
            public void onDataObtained(String result) {
                try {
                    JSONArray userArray = new JSONArray(result);
                    for (int k = 0; k < userArray.length(); k++) {
                        try {
                            JSONObject jsonObject = userArray.getJSONObject(k);
                            MembersModel mle = new MembersModel();
                            // Optional fields that are JSON null or absent become empty strings.
                            if (!jsonObject.isNull("userid")) {
                                mle.setMemberId(jsonObject
                                        .getString("userid"));
                            } else {
                                mle.setMemberId("");
                            }
                            if (!jsonObject.isNull("id")) {
                                mle.setMemberSpareId(jsonObject
                                        .getString("id"));
                            } else {
                                mle.setMemberSpareId("");
                            }
                            if (!jsonObject.isNull("firstname")) {
                                mle.setMemberFirstName(jsonObject
                                        .getString("firstname"));
                            } else {
                                mle.setMemberFirstName("");
                            }
                            if (!jsonObject.isNull("lastname")) {
                                mle.setMemberLastName(jsonObject
                                        .getString("lastname"));
                            } else {
                                mle.setMemberLastName("");
                            }
                            if (!jsonObject.isNull("speciality")) {
                                mle.setMemberDesignation(jsonObject
                                        .getString("speciality"));
                            } else {
                                mle.setMemberDesignation("");
                            }
                            if (!jsonObject.isNull("city")) {
                                mle.setMemberCity(jsonObject
                                        .getString("city"));
                            } else {
                                mle.setMemberCity("");
                            }
                            if (!jsonObject.isNull("state")) {
                                mle.setMemberState(jsonObject
                                        .getString("state"));
                            } else {
                                mle.setMemberState("");
                            }
                            if (!jsonObject.isNull("userstatus")) {
                                mle.setMemberStatus(jsonObject
                                        .getString("userstatus"));
                            } else {
                                mle.setMemberStatus("");
                            }
                            // profilepic and modifiedtime are read with getString, which throws
                            // when the key is missing; the catch below then skips that entry
                            // before addMemberToDb.
                            mle.setMemberProfilePic(
                                    jsonObject.getString("profilepic"));
                            mle.setMemberConnected(true);
                            // The last-accessed date is overwritten for each entry, so after the
                            // loop it holds the modifiedtime of the last entry that got this far.
                            new ChatDataUtils(
                                    context)
                                    .setLastAccesedDate(jsonObject
                                            .getString("modifiedtime"));
                            ChatDb cda = new ChatDb(
                                    context);
                            cda.open();
                            cda.addMemberToDb(mle);
                            cda.close();

                        } catch (SQLException sqle) {
                            // Each entry has its own try, so one bad entry does not stop the rest
                            // of the array.
                            sqle.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The recent list is refreshed even when the whole response failed to parse.
                if (AppController.getInstance().recentChats != null) {
                    try {
                        Log.d(TAG, "packet Entered ninth");
                        AppController
                                .getInstance().recentChats
                                .updateList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        api.setSearchUrl(context.getResources().getString(R.string.chat_url_get_directory));
        api.request();

    }

    /**
     * Requests this user's groups from chat_get_my_groups with ':userid' replaced by this user's
     * id; the response body is not used here, and both success and error reload the groups screen
     * if it exists.
     */
    private void getGroups() {
        GetGroupsApi api = new GetGroupsApi(context) {

            @Override
            public void onDataObtained(String result) {
                if (AppController.getInstance().listGroups != null) {
                    try {
                        AppController
                                .getInstance().listGroups
                                .getGroupsList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onErrorObtained(int errCode, String errMessage) {
                if (AppController.getInstance().listGroups != null) {
                    try {
                        AppController
                                .getInstance().listGroups
                                .getGroupsList();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        };
        api.setUrl(context.getResources().getString(R.string.chat_get_my_groups)
                .replace(":userid", chatDataUtils.getMyUserId()));

        api.request();
    }
}
