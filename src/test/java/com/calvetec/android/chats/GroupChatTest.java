/*
 * Runs group chat end to end: the app, signed in as member 101, creates, joins and leaves groups
 * through its real screens, while member 102 takes part over his own Smack connection held in
 * peer. setUp signs in the app and its chat identity before building a fresh MainActivity.
 * tearDown closes both connections so the next test's application starts without them. Assertions
 * read three places: the backend's store, the app's ChatDb, and the rows of the lists on screen.
 * Most steps go through TestSupport.waitFor on a condition, because server replies and XMPP
 * packets arrive asynchronously.
 */
package com.calvetec.android.chats;

import static com.calvetec.android.chats.ChatTestSupport.click;
import static com.calvetec.android.TestSupport.row;
import static com.calvetec.android.chats.ChatTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.slidingmenu.MainActivity;
import com.calvetec.android.R;
import com.calvetec.android.TestSupport;
import com.calvetec.android.chats.controller.ChatMemberFragment;
import com.calvetec.android.chats.controller.RecentChats;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.models.IndividualChatList;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.calvetec.android.chats.utils.Cts;
import com.calvetec.android.chats.utils.RegistrationLoginManager;
import com.dorterex.android.AppController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/**
 * Group chat: member 101 on screen, member 102 on his own connection, over the prosody
 * of stubs/prosody and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

    /**
     * Every read or write of backend.store in this class is done inside synchronized
     * (backend.store).
     */
    private BackendServer backend;
    private MainActivity activity;
    /**
     * Member 102's own connection; it stays null in tests that never log him in, which is why
     * tearDown checks it.
     */
    private XMPPConnection peer;
    /**
     * Filled by the room's message listener on a Smack thread while the test thread calls
     * contains, so the list must take concurrent writes and reads.
     */
    private final List<String> peerGot = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Order matters: the backend comes first, then the sign-in, then the chat identity with
        // ChatListener's instance cleared, and only then the activity, so it starts already signed
        // in.
        backend = TestSupport.backend();
        TestSupport.signIn();
        ChatTestSupport.signInToChat(AppController.getInstance());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Closes the app's connection first and the peer's second; if a connection is left open, a
        // later test's login for the same member can replace it.
        ChatTestSupport.disconnectApp();
        if (peer != null) peer.disconnect();
    }

    @Test
    public void createAGroupWithTwoMembersWhoChatInIt() throws Exception {
        // Member 101 needs a chat account before the app logs in, and registered leaves him
        // offline so the app's own login is the only session.
        ChatTestSupport.registered("101");
        peer = ChatTestSupport.login("102");
        AtomicReference<MultiUserChat> peerRoom = new AtomicReference<>();
        // Registered before the group is made, so the invitation sent on creation is not missed.
        // The listener runs on a Smack thread, so it hands the joined room back through the
        // AtomicReference, and any failure becomes an unchecked exception.
        MultiUserChat.addInvitationListener(peer, (connection, room, inviter, reason, password, message) -> {
            try {
                MultiUserChat joined = new MultiUserChat(connection, room);
                // getBody can be null, and String.valueOf turns that into "null" instead of
                // throwing.
                joined.addMessageListener((Packet packet) -> peerGot.add(String.valueOf(((Message) packet).getBody())));
                joined.join("Vikram@@@102");
                peerRoom.set(joined);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Fills the member table first; the pick-members screen below waits for exactly one row,
        // member 102.
        loadMembers();

        openNewGroup();
        ((EditText) activity.findViewById(R.id.groupName)).setText("Skin Club");
        ((EditText) activity.findViewById(R.id.groupDetails)).setText("Monthly case talk");
        // Moves from the name and details form to picking members.
        activity.findViewById(R.id.loginbtn_outerlayout).performClick();
        TestSupport.waitFor(() -> memberList() != null && memberList().getAdapter().getCount() == 1);
        click(memberList(), 0);
        // Picking row 0, the only other member, opens a dialog that must be accepted before the
        // group-info screen appears.
        confirmDialog();

        TestSupport.waitFor(() -> activity.findViewById(R.id.exitbtn_outerlayout) != null);
        // On a new group, the group-info screen's button reads "Create Group", and clicking it
        // makes the room and the server's group.
        assertEquals("Create Group", ((TextView) activity.findViewById(R.id.next)).getText().toString());
        assertEquals("Skin Club", ((TextView) activity.findViewById(R.id.groupName)).getText().toString());
        activity.findViewById(R.id.exitbtn_outerlayout).performClick();

        // The room is made, the server has the group and both members, Vikram is invited and joins.
        TestSupport.waitFor(() -> AppController.getInstance().chat != null && chatList() != null && peerRoom.get() != null);
        // The group id is the text before the first '@' of the conversation id ChatDataUtils
        // stores once the group chat opens; for "g1@x" it is "g1".
        String groupId = new ChatDataUtils(activity).getOtherUserId().split("@")[0];
        synchronized (backend.store) {
            JSONObject group = backend.store.find("chat_groups", "groupid", groupId);
            assertEquals("Skin Club", group.getString("groupname"));
            assertEquals("101", group.getString("groupadmin"));
        }
        // Both the creator and the picked member must be rows of chat_group_users for this group.
        assertTrue(memberOnServer(groupId, "101"));
        assertTrue(memberOnServer(groupId, "102"));

        send("Welcome to the club");
        TestSupport.waitFor(() -> peerGot.contains("Welcome to the club"));
        // A message sent in the group must reach the peer's room and also be stored by the server
        // in chat_group_chats.
        TestSupport.waitFor(() -> copyOnServer(groupId, "Welcome to the club"));

        peerRoom.get().sendMessage("Thanks Asha");
        TestSupport.waitFor(() -> rowWith(chatList(), R.id.hisChatContent, "Thanks Asha") >= 0);
        // The row is looked up again by its text, because more rows can arrive between calls.
        assertEquals("Vikram Shah", text(row(chatList(), rowWith(chatList(), R.id.hisChatContent, "Thanks Asha")), R.id.hisName));
        assertTrue(rowWith(chatList(), R.id.myChatContent, "Welcome to the club") >= 0);
    }

    @Test
    public void aMemberWhoLeavesNoLongerGetsTheGroupsMessages() throws Exception {
        // Vikram's group, made as his app makes it: the room, then the server's group.
        peer = ChatTestSupport.login("102");
        // A random id keeps this room apart from persistent rooms left on the server by earlier
        // runs.
        String groupId = UUID.randomUUID().toString();
        MultiUserChat room = new MultiUserChat(peer, groupId + "@" + Cts.CONF_SERVICE);
        // Under the XMPP multi-user chat rules, a newly created room stays locked until its
        // configuration form is sent, which is what the next steps do.
        room.create("Vikram@@@102");
        Form answer = room.getConfigurationForm().createAnswerForm();
        answer.setAnswer("muc#roomconfig_persistentroom", true);
        answer.setAnswer("muc#roomconfig_roomname", "Case Club");
        room.sendConfigurationForm(answer);
        // Seeds the server's side of the group: the group row, then member 102 as admin and member
        // 101 as a plain member.
        synchronized (backend.store) {
            backend.store.list("chat_groups").put(new JSONObject().put("groupid", groupId).put("groupname", "Case Club")
                    .put("groupdesc", "Weekly cases").put("groupadmin", "102").put("grouppic", "")
                    .put("createdat", System.currentTimeMillis()));
            backend.store.list("chat_group_users").put(new JSONObject().put("groupid", groupId).put("userid", "102").put("isadmin", true));
            backend.store.list("chat_group_users").put(new JSONObject().put("groupid", groupId).put("userid", "101").put("isadmin", false));
        }

        // Asha's app is signed in to the chat when Vikram invites her: she joins and gets the group.
        ChatTestSupport.registered("101");
        new RegistrationLoginManager(activity, activity).logMeIn(false);
        TestSupport.waitFor(() -> AppController.getInstance().connection != null
                && AppController.getInstance().connection.isAuthenticated());
        // Sent only once the app's connection is authenticated, so the app's invitation handling
        // is live to receive it.
        room.invite("101@" + Cts.SERVICE, "do Join");
        // The invitation alone stores the group under the room's name: the main looper is not
        // run, so the server's group list has not arrived yet.
        long end = System.currentTimeMillis() + 15000;
        // Polls with plain sleeps for up to 15 seconds. If time runs out, the loop ends and the
        // assertion below decides the result.
        while (!chatsWith(groupId).contains("You are added to group ") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("Case Club", groupName(groupId));
        // Occupant addresses have the form room@service/nick, and occupants keeps only the nick.
        TestSupport.waitFor(() -> occupants(room).contains("Asha@@@101"));
        TestSupport.waitFor(() -> "Case Club".equals(groupName(groupId)));

        activity.switchContent(new RecentChats());
        TestSupport.waitFor(() -> activity.findViewById(R.id.recentGroups) != null);
        activity.findViewById(R.id.recentGroups).performClick();
        // The groups grid must hold exactly one tile, the seeded group, before its first view is
        // clicked.
        TestSupport.waitFor(() -> grid() != null && grid().getAdapter().getCount() == 1);
        assertEquals("Case Club", text(grid().getAdapter().getView(0, null, grid()), R.id.groupName));
        grid().performItemClick(grid().getAdapter().getView(0, null, grid()), 0, 0);
        TestSupport.waitFor(() -> AppController.getInstance().chat != null && chatList() != null);

        room.sendMessage("First note");
        TestSupport.waitFor(() -> rowWith(chatList(), R.id.hisChatContent, "First note") >= 0);

        // Group info, exit, confirm.
        activity.getActionBar().getCustomView().findViewById(R.id.actionbar_initiatechat_info).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.exitbtn_outerlayout) != null);
        // For an existing group, the same button reads "Exit Group".
        assertEquals("Exit Group", ((TextView) activity.findViewById(R.id.next)).getText().toString());
        activity.findViewById(R.id.exitbtn_outerlayout).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirmDialog();

        TestSupport.waitFor(() -> activity.findViewById(R.id.recentList) != null);
        // Leaving removes only member 101 from the server's group, and the local group is gone, so
        // groupName returns null.
        TestSupport.waitFor(() -> !memberOnServer(groupId, "101"));
        assertTrue(memberOnServer(groupId, "102"));
        assertNull(groupName(groupId));

        // What Vikram writes to the group now does not reach her; his direct chat sent after it does.
        room.sendMessage("Second note");
        // The direct message is sent after "Second note" on the same stream. Once the direct
        // message is stored, a group note still delivered to member 101 would have been stored
        // too, so its absence shows that the leave took effect.
        Message direct = new Message("101@" + Cts.SERVICE, Message.Type.chat);
        direct.setBody("Did you leave?");
        peer.sendPacket(direct);
        TestSupport.waitFor(() -> chatsWith("102").contains("Did you leave?"));
        assertFalse(chatsWith(groupId).contains("Second note"));
    }

    @Test
    public void aGroupWithoutANameIsRefused() {
        // The details are filled but the name is not; the refusal shows a toast, keeps the
        // create-group view tag, and never opens the member list.
        openNewGroup();
        ((EditText) activity.findViewById(R.id.groupDetails)).setText("Monthly case talk");
        activity.findViewById(R.id.loginbtn_outerlayout).performClick();
        TestSupport.waitFor(() -> "Group name should not be empty".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.create_group_fragment), AppController.getInstance().viewTag);
        assertNull(memberList());
    }

    @Test
    public void afterAFreshSignIn_pickMembersListsTheMembers() {
        // Replaces the activity built in setUp with one reached through the full passcode sign-in,
        // which stores the member list itself; names there are shown upper-cased.
        activity = ChatTestSupport.freshSignIn();
        openNewGroup();
        ((EditText) activity.findViewById(R.id.groupName)).setText("Skin Club");
        ((EditText) activity.findViewById(R.id.groupDetails)).setText("Monthly case talk");
        activity.findViewById(R.id.loginbtn_outerlayout).performClick();
        TestSupport.waitFor(() -> memberList() != null && memberList().getAdapter().getCount() == 1);
        assertEquals("VIKRAM SHAH", text(row(memberList(), 0), R.id.memberName));
    }

    /** The member list fills the chat's member table from the server, as on every start. */
    private void loadMembers() {
        // Opening the member screen triggers the load; the wait ends when the adapter holds
        // exactly one member.
        activity.switchContent(new ChatMemberFragment());
        TestSupport.waitFor(() -> memberList() != null && memberList().getAdapter() != null
                && memberList().getAdapter().getCount() == 1);
    }

    /** Recent chats, then the groups, then a new group. */
    private void openNewGroup() {
        // Each click waits for the view it needs, because every screen is a fragment switched in
        // asynchronously.
        activity.switchContent(new RecentChats());
        TestSupport.waitFor(() -> activity.findViewById(R.id.recentGroups) != null);
        activity.findViewById(R.id.recentGroups).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.newGroup) != null);
        activity.findViewById(R.id.newGroup).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.groupDetails) != null);
    }

    private void confirmDialog() {
        // Clicks the positive button of the latest dialog, so it must be called only after the
        // expected dialog is showing.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.customDialogPositiveButton).performClick();
    }

    private void send(String text) {
        ((EditText) activity.findViewById(R.id.chatText)).setText(text);
        activity.findViewById(R.id.sendChat).performClick();
    }

    /**
     * Linear scan of the adapter; returns the first position whose view id holds exactly text, or
     * -1 when none does.
     */
    private static int rowWith(ListView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(text(row(list, i), id))) return i;
        }
        return -1;
    }

    private ListView chatList() {
        return (ListView) activity.findViewById(R.id.chatList);
    }

    private ListView memberList() {
        return (ListView) activity.findViewById(R.id.memberList);
    }

    private GridView grid() {
        return (GridView) activity.findViewById(R.id.gridview);
    }

    /**
     * Returns null when ChatDb has no group with this id, rather than asking for its name.
     */
    private String groupName(String groupId) {
        ChatDb db = new ChatDb(activity);
        db.open();
        String name = db.isGroupWithIdExists(groupId) ? db.getNameOfGroupWithWebId(groupId) : null;
        db.close();
        return name;
    }

    /** The texts ChatDb holds for a conversation (a member's or a group's). */
    private List<String> chatsWith(String id) {
        ChatDb db = new ChatDb(activity);
        db.open();
        // Only "102" is treated as a member conversation; any other id is read as a group seen by
        // member 101. Either fetch fills the IndividualChatList singleton, which is read after the
        // database is closed.
        if (id.equals("102")) {
            db.fetchChatsForFromOrToWithId(id);
        } else {
            db.fetchChatsForFromOrToWithGroupId(id, "101");
        }
        db.close();
        List<String> texts = new ArrayList<>();
        IndividualChatList chats = IndividualChatList.getInstance();
        for (int i = 0; i < chats.getNumberOfChatsInList(); i++) {
            texts.add(chats.getChatAtPositionInList(i).getChatContentText());
        }
        return texts;
    }

    private static List<String> occupants(MultiUserChat room) {
        List<String> nicks = new CopyOnWriteArrayList<>();
        // If an occupant has no '/', indexOf returns -1 and the whole string is kept.
        for (Iterator<String> it = room.getOccupants(); it.hasNext(); ) {
            String occupant = it.next();
            nicks.add(occupant.substring(occupant.indexOf('/') + 1));
        }
        return nicks;
    }

    private boolean memberOnServer(String groupId, String userId) {
        synchronized (backend.store) {
            JSONArray members = backend.store.list("chat_group_users");
            for (int i = 0; i < members.length(); i++) {
                JSONObject member = members.optJSONObject(i);
                // optString gives "" for a missing key, so rows without groupid or userid never
                // match.
                if (member.optString("groupid").equals(groupId) && member.optString("userid").equals(userId)) return true;
            }
        }
        return false;
    }

    private boolean copyOnServer(String groupId, String content) {
        synchronized (backend.store) {
            // Looks for a stored group message with exactly this content in this group; a partial
            // match does not count.
            JSONArray chats = backend.store.list("chat_group_chats");
            for (int i = 0; i < chats.length(); i++) {
                JSONObject chat = chats.optJSONObject(i);
                if (chat.optString("groupid").equals(groupId) && chat.optString("content").equals(content)) return true;
            }
        }
        return false;
    }
}
