/*
 * Drives MainActivity through one-to-one chat flows with member 101 signed in on the app and
 * member 102 connected from the test on a separate XMPP connection. setUp starts the backend,
 * stores the sign-in, signs the app into chat and builds the activity, and tearDown disconnects
 * the app and then the peer if one was connected. Assertions read rows as the adapters draw them
 * and poll with waitFor, because messages and backend replies arrive on other threads. Activities
 * that the app starts for a result are built by the test from the recorded intent, and their
 * result is passed back with receiveResult. peerGot, the backend store's notification list and
 * stored files are what the tests check against.
 */
package com.calvetec.android.chats;

import static com.calvetec.android.chats.ChatTestSupport.click;
import static com.calvetec.android.TestSupport.row;
import static com.calvetec.android.chats.ChatTestSupport.shown;
import static com.calvetec.android.chats.ChatTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.memberdirectory.MemberFragment;
import com.android.slidingmenu.MainActivity;
import com.calvetec.android.R;
import com.calvetec.android.TestSupport;
import com.calvetec.android.chats.controller.ChatImagePreviewActivity;
import com.calvetec.android.chats.controller.RecentChats;
import com.calvetec.android.chats.dialogs.CasePreviewBeforeAttachement;
import com.calvetec.android.chats.dialogs.ImagePreviewBeforeAttachment;
import com.calvetec.android.chats.dialogs.ListMyCases;
import com.calvetec.android.chats.models.IndividualChatModel;
import com.calvetec.android.chats.utils.Cts;
import com.dorterex.android.AppController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.receipts.DeliveryReceiptManager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * One-to-one chat: member 101 on screen, member 102 on his own connection, over the
 * prosody of stubs/prosody and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Its store is read and written while holding the store's monitor, because the backend's
     * threads use it concurrently.
     */
    private BackendServer backend;
    private MainActivity activity;
    /**
     * Null until peerOnline runs, which is why tearDown checks it.
     */
    private XMPPConnection peer;
    /**
     * The peer's listener adds bodies on the connection's thread while waitFor reads on the test
     * thread; a copy-on-write list allows iteration without a lock.
     */
    private final List<String> peerGot = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = TestSupport.backend();
        // The sign-in has to be stored before MainActivity is built so that the activity starts as
        // member 101.
        TestSupport.signIn();
        ChatTestSupport.signInToChat(AppController.getInstance());
        ChatTestSupport.registered("101");
        // Built last, after the chat sign-in, so the screen starts with the chat connection
        // already set up.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ChatTestSupport.disconnectApp();
        if (peer != null) peer.disconnect();
    }

    @Test
    public void twoMembersChatBothWaysAndRecentChatsCountsTheUnread() throws Exception {
        // The peer connects first so the message reaches it live and its automatic receipt can
        // come back.
        peerOnline();
        ListView chat = openChatWithVikram();

        send("Hello Vikram");
        TestSupport.waitFor(() -> peerGot.contains("Hello Vikram"));
        // His receipt marks it delivered.
        TestSupport.waitFor(() -> "Delivered,".equals(text(row(chatList(), 0), R.id.myChatStatus)));
        assertEquals("Hello Vikram", text(row(chatList(), 0), R.id.myChatContent));

        peerSays("Hi Asha");
        // A count of 2 means the reply was appended after the sent message.
        TestSupport.waitFor(() -> chatList().getAdapter().getCount() == 2);
        assertEquals("Hi Asha", text(row(chatList(), 1), R.id.hisChatContent));
        assertEquals("Vikram Shah", text(row(chatList(), 1), R.id.hisName));

        // Back through the member list to the recent chats: read while open, so nothing unread.
        activity.getActionBar().getCustomView().findViewById(R.id.actionbar_initiatechat_home).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.memberList) != null);
        // The chat's home button leads to the member list, and that screen's chat button leads to
        // the recent chats.
        activity.getActionBar().getCustomView().findViewById(R.id.actionbar_chat_home).performClick();
        TestSupport.waitFor(() -> recentList() != null && recentList().getAdapter().getCount() == 1);
        assertEquals("Vikram Shah", text(row(recentList(), 0), R.id.recentName));
        assertEquals("Hi Asha", text(row(recentList(), 0), R.id.recentChat));
        // The unread counter is hidden because the reply arrived while the chat was open.
        assertFalse(shown(row(recentList(), 0), R.id.recentUnread));

        // A message while the chat is closed counts as unread until the chat opens again.
        peerSays("Are you there?");
        TestSupport.waitFor(() -> "Are you there?".equals(text(row(recentList(), 0), R.id.recentChat)));
        assertEquals("1", text(row(recentList(), 0), R.id.recentUnread));
        // Reopening the chat shows all three messages and, once back on the recent chats, the
        // counter is hidden again.
        click(recentList(), 0);
        TestSupport.waitFor(() -> chatList() != null && chatList().getAdapter().getCount() == 3);
        activity.getActionBar().getCustomView().findViewById(R.id.actionbar_initiatechat_home).performClick();
        TestSupport.waitFor(() -> recentList() != null && recentList().getAdapter().getCount() == 1);
        assertFalse(shown(row(recentList(), 0), R.id.recentUnread));
    }

    @Test
    public void aMessageToAnOfflineMemberIsPushedAndDeliveredWhenHeComesOnline() throws Exception {
        // Without peerOnline member 102 has no connection, so the app records a push notification
        // in the backend's chat_notifications list instead of seeing a receipt.
        ChatTestSupport.registered("102");
        openChatWithVikram();

        send("See you at the meeting");
        TestSupport.waitFor(() -> chatList().getAdapter().getCount() == 1);
        TestSupport.waitFor(() -> notification("102") != null);
        JSONObject pushed = notification("102");
        assertEquals("See you at the meeting", pushed.getString("message"));
        assertEquals("101", pushed.getString("fromid"));
        // With no receipt yet, the row stays at "Sent,".
        assertEquals("Sent,", text(row(chatList(), 0), R.id.myChatStatus));

        // The server keeps it for him; when he connects he gets it and his receipt comes back.
        peerOnline();
        TestSupport.waitFor(() -> peerGot.contains("See you at the meeting"));
        TestSupport.waitFor(() -> "Delivered,".equals(text(row(chatList(), 0), R.id.myChatStatus)));
    }

    @Test
    public void aCaseIsPickedPreviewedAndSent() throws Exception {
        // The attach button starts ListMyCases for a result; the test builds that activity from
        // the recorded intent and hands back the result it set.
        peerOnline();
        openChatWithVikram();
        ((EditText) activity.findViewById(R.id.chatText)).setText("Your opinion?");
        activity.findViewById(R.id.attachCase).performClick();

        // Her cases, newest first: she picks the elbow plaques.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Activity cases = Robolectric.buildActivity(ListMyCases.class, pick.intent).setup().get();
        ListView caseList = (ListView) cases.findViewById(R.id.myCasesListView);
        TestSupport.waitFor(() -> caseList.getAdapter() != null && caseList.getAdapter().getCount() == 2);
        // Position 1 of the two listed cases is the one picked.
        click(caseList, 1);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(cases).getResultIntent());

        // The case is fetched for the preview, which offers the typed text as its title.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        Activity previewed = Robolectric.buildActivity(CasePreviewBeforeAttachement.class, preview.intent).setup().get();
        assertEquals("34 YEAR OLD Female", ((TextView) previewed.findViewById(R.id.title)).getText().toString());
        assertEquals("Your opinion?", ((EditText) previewed.findViewById(R.id.attachmentTitle)).getText().toString());
        previewed.findViewById(R.id.sendClick).performClick();
        // The preview's own result code and intent are passed back, whatever the send click set
        // them to.
        shadowOf(activity).receiveResult(preview.intent, shadowOf(previewed).getResultCode(), shadowOf(previewed).getResultIntent());

        // A case goes out as CASE_TAG, the case id, CASE_TAG and then the typed title.
        TestSupport.waitFor(() -> peerGot.contains(Cts.CASE_TAG + "501" + Cts.CASE_TAG + "Your opinion?"));
        TestSupport.waitFor(() -> chatList().getAdapter().getCount() == 1
                && "Case Attached (2 images)".equals(text(row(chatList(), 0), R.id.attachedMessage)));
        assertEquals("34 YEAR OLD Female", text(row(chatList(), 0), R.id.myCaseTitle));
        assertEquals("Your opinion?", text(row(chatList(), 0), R.id.myChatContent));
    }

    @Test
    public void theCasePickersSearchKeyKeepsItsResults() {
        // Built without an intent, so only the search path runs; the search field lives in the
        // action bar's custom view, which is read again after the search layout is tapped.
        Activity cases = Robolectric.buildActivity(ListMyCases.class).setup().get();
        View bar = cases.getActionBar().getCustomView();
        bar.findViewById(R.id.selectcase_actionbar_search_Layout).performClick();
        TextView search = (TextView) cases.getActionBar().getCustomView().findViewById(R.id.editText1);
        search.setText("elbows");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView caseList = (ListView) cases.findViewById(R.id.myCasesListView);
        TestSupport.waitFor(() -> caseList.getAdapter() != null && caseList.getAdapter().getCount() == 1);
        // The search action fills the list with the one match and leaves the picker open.
        assertFalse(cases.isFinishing());
    }

    @Test
    public void aPhotoIsPreviewedUploadedAndSent() throws Exception {
        peerOnline();
        openChatWithVikram();
        // Registering an activity for ACTION_IMAGE_CAPTURE makes the package manager report a
        // camera, so the attach dialog's positive button can start it.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.example";
        camera.activityInfo.name = "camera.example.Capture";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(R.id.attachImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.customDialogPositiveButton).performClick();

        // The camera writes the photo where it is asked to.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        // The app names the output file through EXTRA_OUTPUT, and the test writes these bytes
        // there itself; they are compared later with the uploaded file.
        File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        byte[] taken = {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xe0, 1, 2, 3, 4};
        Files.write(photo.toPath(), taken);
        // An empty result intent is enough because the photo is read from the file the app chose.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        Activity previewed = Robolectric.buildActivity(ImagePreviewBeforeAttachment.class, preview.intent).setup().get();
        ((EditText) previewed.findViewById(R.id.attachmentTitle)).setText("Look at this");
        previewed.findViewById(R.id.sendClick).performClick();
        shadowOf(activity).receiveResult(preview.intent, shadowOf(previewed).getResultCode(), shadowOf(previewed).getResultIntent());

        // Shown at once from the file; sent under its server id once uploaded.
        TestSupport.waitFor(() -> chatList().getAdapter().getCount() == 1);
        // The row shows the image as soon as the preview returns, before any upload finishes.
        assertTrue(shown(row(chatList(), 0), R.id.myChatImage));
        assertEquals("Look at this", text(row(chatList(), 0), R.id.myChatContent));
        TestSupport.waitFor(() -> imageSent("Look at this") != null);
        String imageId = imageSent("Look at this");
        // The stored upload has to match the written bytes exactly, and the count check shows that
        // sending under the server id did not add a second row.
        assertArrayEquals(taken, backend.store.file("chatimages/" + imageId + ".jpg"));
        assertEquals(1, chatList().getAdapter().getCount());
    }

    @Test
    public void connectOnAMembersProfileOpensTheChatWithHim() {
        // The member directory lists two members here; position 1 opens the profile whose connect
        // button starts the chat.
        activity.switchContent(new MemberFragment());
        TestSupport.waitFor(() -> {
            ListView members = (ListView) activity.findViewById(R.id.memberList);
            return members != null && members.getAdapter() != null && members.getAdapter().getCount() == 2;
        });
        click((ListView) activity.findViewById(R.id.memberList), 1);
        TestSupport.waitFor(() -> activity.findViewById(R.id.nameView) != null
                && "Vikram Shah".equals(((TextView) activity.findViewById(R.id.nameView)).getText().toString()));
        activity.findViewById(R.id.connectlayout).performClick();
        // The chat counts as open once AppController holds a chat and the chat list is on screen.
        TestSupport.waitFor(() -> AppController.getInstance().chat != null && chatList() != null);
        assertEquals("Vikram Shah", ((TextView) activity.getActionBar().getCustomView()
                .findViewById(R.id.actionbar_initiatechat_name)).getText().toString());
    }

    @Test
    public void firstTapOfAMemberWithoutAChatAccountOpensTheChat() throws Exception {
        // Replaces the registration from setUp, so opening the chat has to work for a member
        // without a chat account; the assertions are inside openChatWithVikram.
        ChatTestSupport.unregistered("101");
        openChatWithVikram();
    }

    @Test
    public void aPictureFromAnotherMemberTappedShowsInThePreviewAndItsSavedCopyInTheChat() throws Exception {
        peerOnline();
        openChatWithVikram();
        byte[] picture = Files.readAllBytes(new File("stubs/server/media/cases/7001.png").toPath());
        String fileId;
        // The id and the file are taken under the store's lock so that a concurrent upload cannot
        // claim the same id.
        synchronized (backend.store) {
            fileId = String.valueOf(backend.store.nextId());
            backend.store.putFile("chatimages/" + fileId + ".jpg", picture);
        }
        // An image message is IMAGE_TAG, the file id, IMAGE_TAG and then the caption.
        peerSays(Cts.IMAGE_TAG + fileId + Cts.IMAGE_TAG + "Her rash today");
        TestSupport.waitFor(() -> chatList().getAdapter().getCount() == 1);

        row(chatList(), 0).findViewById(R.id.hisChatImage).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // The preview is given ATTACHMENT_IMAGE_PERMA followed by the file id rather than a local
        // path.
        assertEquals(Cts.ATTACHMENT_IMAGE_PERMA + fileId, preview.getStringExtra("PATH"));
        ChatImagePreviewActivity shown = Robolectric.buildActivity(ChatImagePreviewActivity.class, preview).setup().get();
        // Picasso hands its results over in batches, after a delay on the app's clock.
        TestSupport.waitFor(() -> {
            // Each poll also moves the looper's clock on by 100 ms, because the image loader
            // delivers its results only after a delay on that clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return savedCopy(0) != null && !savedCopy(0).isEmpty()
                && shown.showImageNotEditable.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.showImageNotEditable.getDrawable()).getBitmap().getWidth() == 96;
        });
        // The saved file is decoded separately to check that the copy on disk is 96 pixels wide,
        // like the bitmap on screen.
        assertEquals(96, BitmapFactory.decodeFile(savedCopy(0)).getWidth());
    }

    /** Recent chats, then a new chat from the member list, then Vikram. */
    private ListView openChatWithVikram() {
        activity.switchContent(new RecentChats());
        TestSupport.waitFor(() -> activity.findViewById(R.id.recentNewChat) != null);
        activity.findViewById(R.id.recentNewChat).performClick();
        // The new-chat member list must hold exactly one member, and the next line checks that it
        // is the expected one, drawn in upper case.
        TestSupport.waitFor(() -> {
            ListView members = (ListView) activity.findViewById(R.id.memberList);
            return members != null && members.getAdapter() != null && members.getAdapter().getCount() == 1;
        });
        ListView members = (ListView) activity.findViewById(R.id.memberList);
        assertEquals("VIKRAM SHAH", text(row(members, 0), R.id.memberName));
        click(members, 0);
        TestSupport.waitFor(() -> AppController.getInstance().chat != null && chatList() != null);
        // The action bar shows the name in mixed case, unlike the member list.
        assertEquals("Vikram Shah", ((TextView) activity.getActionBar().getCustomView()
                .findViewById(R.id.actionbar_initiatechat_name)).getText().toString());
        return chatList();
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.chatText)).setText(text);
        // The text is set on the field first because the send button takes whatever the field
        // holds.
        activity.findViewById(R.id.sendChat).performClick();
    }

    /** Vikram connects with his own client, which answers receipt requests. */
    private void peerOnline() throws Exception {
        peer = ChatTestSupport.login("102");
        // Automatic receipts answer the app's receipt requests, which is what turns a row's status
        // to "Delivered,".
        DeliveryReceiptManager.getInstanceFor(peer).enableAutoReceipts();
        peer.addPacketListener((Packet packet) -> {
            String body = ((Message) packet).getBody();
            // Only chat-type messages reach the listener, and those without a body are not
            // recorded.
            if (body != null) peerGot.add(body);
        }, new MessageTypeFilter(Message.Type.chat));
    }

    private void peerSays(String text) {
        // Addressed to member 101's bare address on the chat service, so it reaches the app's
        // connection.
        Message message = new Message("101@" + Cts.SERVICE, Message.Type.chat);
        message.setBody(text);
        peer.sendPacket(message);
    }

    /** The id of the picture Vikram got with this caption, or null. */
    private String imageSent(String caption) {
        // For a body of IMAGE_TAG + "42" + IMAGE_TAG + "Look at this", the substring runs from the
        // end of the first tag to the start of the second tag and returns "42".
        for (String body : peerGot) {
            if (body.startsWith(Cts.IMAGE_TAG) && body.endsWith(Cts.IMAGE_TAG + caption)) {
                return body.substring(Cts.IMAGE_TAG.length(), body.length() - Cts.IMAGE_TAG.length() - caption.length());
            }
        }
        return null;
    }

    /** The saved copy of the picture the chat's row holds, as the chat list shows it. */
    private String savedCopy(int position) {
        // Returns null until the row's local copy is saved, which is why the poll checks for null
        // before anything else.
        return ((IndividualChatModel) chatList().getAdapter().getItem(position)).getLocalImageUrl();
    }

    private ListView chatList() {
        return (ListView) activity.findViewById(R.id.chatList);
    }

    private ListView recentList() {
        return (ListView) activity.findViewById(R.id.recentList);
    }

    private JSONObject notification(String to) {
        synchronized (backend.store) {
            // Read under the store's lock; the first entry whose "to" matches is returned, or null
            // if none does.
            JSONArray all = backend.store.list("chat_notifications");
            for (int i = 0; i < all.length(); i++) {
                if (all.optJSONObject(i).optString("to").equals(to)) return all.optJSONObject(i);
            }
        }
        return null;
    }
}
