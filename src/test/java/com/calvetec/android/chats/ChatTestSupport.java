package com.calvetec.android.chats;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.slidingmenu.MainActivity;
import com.calvetec.android.R;
import com.calvetec.android.TestSupport;
import com.calvetec.android.chats.db.ChatDb;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.calvetec.android.chats.utils.ChatListener;
import com.calvetec.android.chats.utils.Cts;
import com.dorterex.android.AppController;
import com.dorterex.android.controller.LoginPasscodeController;
import com.dorterex.android.controller.SuperActivity;
import com.dorterex.android.passcode.PasscodeWrapper;

import java.lang.reflect.Field;
import java.time.Duration;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.AccountManager;
import org.robolectric.Robolectric;

/**
 * What the chat tests share: the chat identity the sign-in leaves, members' XMPP connections made
 * with Smack directly (the peer), and reading list rows. The XMPP server is the prosody of
 * stubs/prosody, reached through the chat host name mapped in the hosts file.
 */
final class ChatTestSupport {

    private ChatTestSupport() {
    }

    /** The chat side of member 101's session, as the sign-in leaves it. */
    static void signInToChat(Context context) throws Exception {
        ChatDataUtils chat = new ChatDataUtils(context);
        chat.setMyUserId("101");
        chat.setUserFirstName("Asha");
        chat.setUserLastName("Rao");
        chat.setUserEmail("asha.rao@members.example");
        // ChatListener is one per process; each test has a new application for it.
        Field instance = ChatListener.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A member's own connection, with his chat account made on first use. */
    static XMPPConnection login(String userId) throws Exception {
        XMPPConnection connection = connect();
        try {
            connection.login(userId, Cts.PASSWORD);
            return connection;
        } catch (XMPPException e) {
            new AccountManager(connection).createAccount(userId, Cts.PASSWORD);
            connection.disconnect();
        }
        connection = connect();
        connection.login(userId, Cts.PASSWORD);
        return connection;
    }

    /** Makes sure a member has a chat account, and leaves him offline. */
    static void registered(String userId) throws Exception {
        login(userId).disconnect();
    }

    /** Makes sure a member has no chat account yet. */
    static void unregistered(String userId) throws Exception {
        new AccountManager(login(userId)).deleteAccount();
    }

    /**
     * Member 101 signs in with his passcode; the start he is handed to lands him (chat login, the
     * member list stored) and opens the main screen, which is returned.
     */
    static MainActivity freshSignIn() {
        PasscodeWrapper.getInstance().setUsername(TestSupport.USER_EMAIL);
        Activity passcode = Robolectric.buildActivity(LoginPasscodeController.class).setup().get();
        for (int key : new int[]{R.id.padOneLayout, R.id.padTwoLayout, R.id.padThreeLayout, R.id.padFourLayout}) {
            passcode.findViewById(key).performClick();
        }
        Intent[] start = new Intent[1];
        TestSupport.waitFor(() -> (start[0] = shadowOf(passcode).getNextStartedActivity()) != null);
        assertEquals(SuperActivity.class.getName(), start[0].getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SuperActivity.class, start[0]).setup().get();
        TestSupport.waitFor(() -> {
            ChatDb db = new ChatDb(splash);
            db.open();
            int members = db.getCountOfMembersList();
            db.close();
            return members > 0;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    private static XMPPConnection connect() throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration(Cts.HOST, Integer.parseInt(Cts.PORT), Cts.SERVICE);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        // closed by the server (an account deleted, a session replaced), it stays closed
        config.setReconnectionAllowed(false);
        XMPPConnection connection = new XMPPConnection(config);
        connection.connect();
        return connection;
    }

    /** Ends the app's connection, so the next test's application starts without it. */
    static void disconnectApp() {
        if (AppController.getInstance() != null && AppController.getInstance().connection != null) {
            AppController.getInstance().connection.disconnect();
        }
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void click(ListView list, int position) {
        list.performItemClick(TestSupport.row(list, position), position, 0);
    }
}
