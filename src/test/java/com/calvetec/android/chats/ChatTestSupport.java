package com.calvetec.android.chats;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calvetec.android.TestSupport;
import com.calvetec.android.chats.utils.ChatDataUtils;
import com.calvetec.android.chats.utils.ChatListener;
import com.calvetec.android.chats.utils.Cts;
import com.dorterex.android.AppController;

import java.lang.reflect.Field;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.AccountManager;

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

    private static XMPPConnection connect() throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration(Cts.HOST, Integer.parseInt(Cts.PORT), Cts.SERVICE);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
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
